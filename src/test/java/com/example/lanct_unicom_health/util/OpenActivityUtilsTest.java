/*
 * Checks that each starter in OpenActivityUtils opens the expected screen and hands it the right
 * extras and web address. The first test runs each starter through ServerTest's launch. launch
 * asserts the class of the intent the host recorded and then builds that screen, so the assertions
 * read the real screen's views and intent. loaded reads the URL the screen's WebView last loaded.
 * The second test walks the location starter through its permission gate: first an explanation
 * dialog, then a request for both location permissions, and a launch only once both are granted.
 */
package com.example.lanct_unicom_health.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.lanct_unicom_health.MainActivity;
import com.example.lanct_unicom_health.R;
import com.example.lanct_unicom_health.ui.activity.AboutUsActivity;
import com.example.lanct_unicom_health.ui.activity.AppointmentListActivity;
import com.example.lanct_unicom_health.ui.activity.CenterActivity;
import com.example.lanct_unicom_health.ui.activity.CommonBannerActivity;
import com.example.lanct_unicom_health.ui.activity.FaceIDActivity;
import com.example.lanct_unicom_health.ui.activity.LoginAndRegisterActivity;
import com.example.lanct_unicom_health.ui.activity.SystemInfoActivity;
import com.example.lanct_unicom_health.ui.activity.address.AddressOutActivity;
import com.example.lanct_unicom_health.ui.web.ImmersionWebViewActivity;
import com.example.lanct_unicom_health.ui.web.SubEntryWebViewActivity;
import com.example.lanct_unicom_health.ui.web.YYLocationCommonWebActivity;
import com.example.lanct_unicom_health.ui.web.YZLocationCommonWebActivity;
import com.example.lanct_unicom_health.ui.web.YZWJWCommonWebActivity;
import com.example.lib_network.ServerTest;
import com.example.lib_network.ui.BaseActivity;
import com.netease.nim.uikit.business.session.activity.WebViewActivity;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class OpenActivityUtilsTest extends ServerTest {
    private static final OpenActivityUtils OPEN = OpenActivityUtils.INSTANCE;

    /**
     * Assumes the screen has a WebView with id webView, and returns the last URL the Robolectric
     * shadow saw it load.
     */
    private static String loaded(Activity a) {
        return shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void eachLauncherOpensItsScreenWithItsExtras() throws Exception {
        launch(FaceIDActivity.class, () -> OPEN.startFaceIDAc(host()));
        launch(LoginAndRegisterActivity.class, () -> OPEN.startLoginAc(host()));
        launch(MainActivity.class, () -> OPEN.startMainAc(host()));
        launch(CenterActivity.class, () -> OPEN.startCenterAc(host()));
        launch(AboutUsActivity.class, () -> OPEN.startAboutAc(host()));
        launch(AddressOutActivity.class, () -> OPEN.startSelectAddressAc(host()));
        launch(AppointmentListActivity.class, () -> OPEN.startOrder(host()));
        launch(SystemInfoActivity.class, () -> OPEN.startSystemMsgAc(host()));
        // The common list starter uses its title argument twice, as the text of tv_name and as the
        // common_type extra, so both are asserted.
        CommonBannerActivity list = launch(CommonBannerActivity.class, () -> OPEN.startCommonListAc(host(), "健康科普"));
        assertEquals("健康科普", ((TextView) list.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("健康科普", list.getIntent().getStringExtra("common_type"));

        // The sign screen's WebView id is webview in lower case, unlike the webView that loaded()
        // looks up, so its URL is read directly here.
        WebViewActivity sign = launch(WebViewActivity.class, () -> OPEN.startSignWebView(host()));
        assertTrue(sign.getIntent().getBooleanExtra("isSign", false));
        assertEquals("file:///android_asset/Sign/index.html", shadowOf((WebView) sign.findViewById(R.id.webview)).getLastLoadedUrl());
        try (InputStream page = sign.getAssets().open("Sign/index.html")) { // the page ships: a pad and its clear button
            // Reads the whole page as UTF-8 and only looks for two markers, the canvas with id pad
            // and a clearRect call, rather than comparing the full file.
            String html = new String(page.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html.contains("<canvas id=\"pad\">") && html.contains("clearRect"));
        }

        assertEquals("https://h5.example/sub?language=zh", loaded(launch(SubEntryWebViewActivity.class, () -> OPEN.startSubH5tAc(host(), "https://h5.example/sub"))));
        // The four-argument overload keeps an existing query and joins with &, so ?a=1 becomes
        // ?a=1&language=zh. It passes its two ints as the forwardType and forwardFlag extras.
        // Reading them with default 0 makes a missing extra fail.
        SubEntryWebViewActivity sub = launch(SubEntryWebViewActivity.class, () -> OPEN.startSubH5tAc(host(), "https://h5.example/sub?a=1", 2, 5));
        assertEquals("https://h5.example/sub?a=1&language=zh", loaded(sub));
        assertEquals(2, sub.getIntent().getIntExtra("forwardType", 0));
        assertEquals(5, sub.getIntent().getIntExtra("forwardFlag", 0));
        assertEquals("https://h5.example/yy?language=zh", loaded(launch(YYLocationCommonWebActivity.class, () -> OPEN.startYYH5LocationAc(host(), "https://h5.example/yy"))));
        assertEquals("https://h5.example/wjw?language=zh", loaded(launch(YZWJWCommonWebActivity.class, () -> OPEN.startYZWJWH5tAc(host(), "https://h5.example/wjw"))));
        // The immersion starter passes its colour and screen type unchanged, as the string extras
        // sp_title_color and sp_screen_type.
        ImmersionWebViewActivity im = launch(ImmersionWebViewActivity.class, () -> OPEN.startImmersionWBAC(host(), "https://h5.example/im", "#00CECC", "1"));
        assertEquals("https://h5.example/im?language=zh", loaded(im));
        assertEquals("#00CECC", im.getIntent().getStringExtra("sp_title_color"));
        assertEquals("1", im.getIntent().getStringExtra("sp_screen_type"));
    }

    @Test
    public void theLocationPagesOpenOnlyWithBothLocationPermissions() {
        // The location starter is called with a BaseActivity. Its shadow records both the intents
        // started and the permission request checked below.
        BaseActivity from = Robolectric.buildActivity(BaseActivity.class).setup().get();
        OPEN.startYZH5LocationtAc(from, "https://h5.example/nearby");
        // With neither permission granted nothing is started. Instead the starter shows an
        // explanation dialog, found as the latest dialog through its desc view.
        assertNull(shadowOf(from).getNextStartedActivity());
        TextView desc = ShadowDialog.getLatestDialog().findViewById(com.netease.nim.uikit.R.id.desc);
        assertEquals("请求定位权限，获取位置信息,用于提供个性化服务", desc.getText().toString());
        // Tapping confirm is what asks for the permissions. The request carries code 100 and both
        // coarse and fine location, in that order.
        ShadowDialog.getLatestDialog().findViewById(com.netease.nim.uikit.R.id.confirm).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(from).getLastRequestedPermission();
        assertEquals(100, asked.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, asked.requestedPermissions);
        // Drops any intents queued so far, so the null check below sees only what the next call
        // starts.
        shadowOf(from).clearNextStartedActivities();

        // Coarse location alone is not enough: with fine still missing, the three-argument call
        // starts nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        OPEN.startYZH5LocationtAc(from, "https://h5.example/nearby", "附近医院");
        assertNull(shadowOf(from).getNextStartedActivity());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        OPEN.startYZH5LocationtAc(from, "https://h5.example/nearby", "附近医院");
        // Once both are granted the recorded intent is built into the real screen. That screen
        // loads the address with language=zh and shows the third argument as its title.
        YZLocationCommonWebActivity page = Robolectric.buildActivity(YZLocationCommonWebActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        assertEquals("https://h5.example/nearby?language=zh", loaded(page));
        assertEquals("附近医院", ((TextView) page.findViewById(R.id.tv_name)).getText().toString());
        // The two-argument overload reaches the same screen once both permissions are in place.
        OPEN.startYZH5LocationtAc(from, "https://h5.example/nearby");
        assertEquals(YZLocationCommonWebActivity.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }
}
