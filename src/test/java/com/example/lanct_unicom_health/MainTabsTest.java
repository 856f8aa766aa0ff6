/*
 * Drives MainActivity's home and doctor tabs against the test server's JSON tables under
 * Robolectric. Each test signs in through start(), then edits server rows or taps views and checks
 * the shown texts, the intents main starts, dialogs, popups, toasts and the server's request log.
 * Rows are tapped by finding a shown text and climbing to its RecyclerView item. started()
 * consumes main's started intents in order, so each expected page must be taken before the next is
 * checked. Protocols.FAMILY_INFO is static and is cleared after each test.
 */
package com.example.lanct_unicom_health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.example.lanct_unicom_health.ui.web.CommonWebViewActivityTest.bridge;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.example.lanct_unicom_health.adapter.HomeMultiAdapter;
import com.example.lanct_unicom_health.adapter.PicAdapter;
import com.example.lanct_unicom_health.ui.activity.CityActivity;
import com.example.lanct_unicom_health.ui.activity.FamilyDoctorActivity;
import com.example.lanct_unicom_health.ui.activity.HulianwangYiyuan;
import com.example.lanct_unicom_health.ui.fragment.HomeFragment;
import com.example.lanct_unicom_health.ui.web.CommonWebViewActivity;
import com.example.lanct_unicom_health.ui.web.YZLocationCommonWebActivity;
import com.example.lanct_unicom_health.util.OpenActivityUtils;
import com.example.lib_network.ServerTest;
import com.example.lib_network.base.Protocols;
import com.example.lib_network.bean.FamilyBeanItem;
import com.example.lib_network.bean.HomeArticleBean;
import com.example.lib_network.bean.HomeDataBean;
import com.example.lib_network.bean.VipInfoBean;
import com.example.lib_network.util.DeviceUtil;
import com.example.lib_network.util.SPUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.nim.uikit.business.session.activity.P2PDocMessageActivity;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.common.Constant;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home and doctor tabs as MainActivity hosts them, signed in as StartApp does. */
@Config(qualifiers = StartApp.SCREEN)
public class MainTabsTest extends ServerTest {
    /**
     * Tests that want location-gated taps to go straight through grant both of these together.
     * Tests that leave them ungranted see the rationale dialog instead.
     */
    private static final String COARSE = Manifest.permission.ACCESS_COARSE_LOCATION, FINE = Manifest.permission.ACCESS_FINE_LOCATION;
    /**
     * Each finished home load ends with a request to this path, so its count in the log shows that
     * a reload has completed. StartApp.start waits on the same count.
     */
    private static final String ARCHIVE = "/hospital/api/patient/article/archive";
    /**
     * Set only by start(), which every test calls first. All the helpers below read it.
     */
    private MainActivity main;

    @After
    public void forgetMember() {
        // The field is static and outlives the test instance, so a member stored by one test would
        // otherwise carry into the next.
        Protocols.FAMILY_INFO = "";
    }

    private void start() {
        main = StartApp.start("13800000001");
    }

    private HomeFragment home() {
        // Null if no fragment with the "home" tag has been added, in which case callers fail on
        // the first method call.
        return (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("home");
    }

    /** The view of the tab shown. */
    private View tab() {
        // The hidden tab's fragment fails isVisible, so only the shown tab remains. get() throws
        // if no fragment is visible.
        return main.getSupportFragmentManager().getFragments().stream().filter(f -> f.isVisible()).findFirst().get().requireView();
    }

    private List<String> texts() {
        return StartApp.shownTexts(tab());
    }

    private String text(int id) {
        // The id must belong to a TextView in the shown tab. An id that exists only in the other
        // tab gives null and a NullPointerException.
        return ((TextView) tab().findViewById(id)).getText().toString();
    }

    private static void grant(String... permissions) {
        // The grant is on the application's shadow, so later permission checks made through main
        // see it. It does not undo a request already made.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    private long requests(String path) {
        // Exact path match over every logged request, in contrast with StartApp's endsWith filter.
        return server.log.stream().filter(r -> r.path.equals(path)).count();
    }

    private JsonObject row(String table, String key, int value) {
        // The table must have a row with that int value. A row missing the key would throw on
        // getAsInt.
        return server.find(table, o -> o.get(key).getAsInt() == value);
    }

    /** The shown text view under root whose text is text. */
    private static View find(View root, String text) {
        // A depth-first, pre-order search that returns the first shown match in tree order. The
        // match is exact, so a label such as "极速\n问诊" must include its newline.
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View v = find(((android.view.ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** Taps the list row under root that shows text. */
    private static void tapRow(View root, String text) {
        // Precondition: the text must be shown and sit inside a RecyclerView item. Otherwise v is
        // null or the climb passes the window's root.
        View v = find(root, text);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        // The climb stops at the direct child of the RecyclerView, the item view that receives the
        // row's click.
        v.performClick();
    }

    /** Taps the consult button of the doctor's row. */
    private void consult(String doctor) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // taps closer than 500 ms count once
        View v = find(tab(), doctor);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        // The click goes to the row's consult button, not the whole row, which opens the doctor
        // differently.
        v.findViewById(R.id.tvConsult).performClick();
    }

    private Intent started() {
        // peek waits without consuming. The following get removes the intent, so the next call
        // sees the activity started after it.
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    private Intent started(Class<? extends Activity> type) {
        Intent i = started();
        // Compares only the explicit component's class name. Extras are checked by callers.
        assertEquals(type.getName(), i.getComponent().getClassName());
        return i;
    }

    private void assertWeb(String url, String type) {
        Intent i = started(CommonWebViewActivity.class);
        assertEquals(url, i.getStringExtra("url"));
        // type is null for pages that open with no type extra, such as a doctor's checkout page or
        // a scanned link.
        assertEquals(type, i.getStringExtra("type"));
    }

    private static Dialog dialog(String desc) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // Checks that the newest dialog is showing and that its message matches. Callers then tap
        // its confirm button to go on.
        assertEquals(desc, ((TextView) d.findViewById(R.id.desc)).getText().toString());
        return d;
    }

    private void assertAsked(int code, String... permissions) {
        ShadowActivity.PermissionsRequest p = shadowOf(main).getLastRequestedPermission();
        assertEquals(code, p.requestCode);
        // List equality is order-sensitive, so the permissions must be requested in the given
        // order.
        assertEquals(List.of(permissions), List.of(p.requestedPermissions));
        Intent asking = shadowOf(main).peekNextStartedActivity(); // the system's permission screen, when none is open yet
        // The permission screen is consumed here so a following started() or null check sees only
        // the app's own activities.
        if (asking != null && asking.getAction().endsWith("REQUEST_PERMISSIONS")) shadowOf(main).getNextStartedActivity();
    }

    private static PopupWindow popup() {
        // The newest popup from any test step. Tests compare identities to tell whether a new
        // popup has opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** A pull down on a refresh layout whose list is at its top. */
    private void pull(int layout) {
        View v = tab().findViewById(layout);
        // A drag at x 100 from y 10 through 110 to 700, then release at 700: a 690 px downward
        // pull. The event times 0 to 3 ms come from the loop index.
        int[] ys = {10, 110, 700, 700}, actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) v.dispatchTouchEvent(MotionEvent.obtain(0, i, actions[i], 100, ys[i], 0));
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs the activity through create, start and resume before it is returned.
        return keep(Robolectric.buildActivity(type, intent).setup()).get();
    }

    private void doctorTab() {
        main.findViewById(R.id.tv_tab_doctor).performClick();
        // The doctor list arrives after the click, so the tab counts as ready once a doctor's name
        // shows.
        await(() -> texts().contains("陈华"));
    }

    @Test
    public void homeLoadsItsRowsAndRefreshesTheUnreadBadge() {
        start();
        // indexOf gives each path's first request, so the next two assertions check the order of
        // the first count, home-data and archive calls.
        List<String> paths = server.log.stream().map(r -> r.path).collect(Collectors.toList());
        assertTrue(paths.indexOf("/hospital/api/patient/article/getUpdatedArticlesCount") < paths.indexOf("/api/home/getHomeData"));
        assertTrue(paths.indexOf("/api/home/getHomeData") < paths.indexOf(ARCHIVE));
        // No location permission is granted here, so home falls back to the stored or default city
        // and stores it.
        assertEquals("扬州 321000", SPUtils.getString("sp_user_city") + " " + SPUtils.getString("sp_user_city_code"));
        // "2" sits right after "帮助中心" and is the unread count shown on that card.
        assertEquals(List.of("扬州", "互联网医院", "极速\n问诊", "帮助中心", "2", "专家预约", "云药房", "家庭医生", "健康档案", "精彩推荐",
                "冬季如何预防流感"), texts().subList(0, 11));
        assertEquals("https://h5.example/drug", SPUtils.getString("SP_CLOUD_DRUG"));

        // 100 newer articles raise the unread count past what the badge shows, so it shows the
        // capped "99+".
        for (int i = 0; i < 100; i++) server.table("articles").add(JsonParser.parseString("{\"updateTime\": 1800000000000}"));
        pull(R.id.srl_refresh);
        await(() -> texts().contains("99+"));
        // An entry time later than every added article's update time; after the next pull the
        // badge must be gone.
        row("users", "id", 1001).addProperty("articlesEnterTime", 1900000000000L);
        pull(R.id.srl_refresh);
        await(() -> !texts().contains("99+"));
        // With the badge hidden, "专家预约" follows "帮助中心" directly.
        assertEquals("专家预约", texts().get(texts().indexOf("帮助中心") + 1));
        // Three count requests: one during start and one for each of the two pulls.
        assertEquals(3, requests("/hospital/api/patient/article/getUpdatedArticlesCount"));
        await(() -> texts().contains("冬季如何预防流感")); // the reload brings the articles back after the archive
    }

    @Test
    public void aFamilyWithNoMemberLeavesNoBirthday() {
        // Removing user 1001's family row leaves the account with no member.
        server.table("family").remove(row("family", "userId", 1001));
        // A birthday seeded before start, so the test can see home clear it.
        SPUtils.put("family_birthday", "1990-01-01");
        start();
        await(() -> SPUtils.getString("family_birthday").isEmpty());
        assertNull(home().getFamilyBean());
    }

    @Test
    public void theArticleRowShowsOnceWhenBothHomeLoadsAnswerBeforeTheArticles() {
        start();
        // The baseline archive count, taken after start's own loads.
        long archives = requests(ARCHIVE);
        HomeDataBean data = new Gson().fromJson(server.table("home").get(0), HomeDataBean.class);
        home().getSuccess(data); // the article count's load and the city's load
        home().getSuccess(data);
        long end = System.currentTimeMillis() + 500;
        // Both calls must add an archive request, and the extra 500 ms gives a late duplicate row
        // time to appear before the rows are counted.
        await(() -> requests(ARCHIVE) == archives + 2 && System.currentTimeMillis() > end);
        RecyclerView rows = tab().findViewById(R.id.home_recycle_view);
        // Exactly one article row, however many loads answered before the articles.
        assertEquals(1, ((HomeMultiAdapter) rows.getAdapter()).getData().stream().filter(b -> b instanceof HomeArticleBean).count());
    }

    @Test
    public void theLocatedCityPicksTheHomeData() {
        grant(COARSE, FINE);
        start();
        // Each case is a located city and the expected shown name with stored code. The cases run
        // in order, so null keeps the previous case's 黔南. "南京市" is not a listed city and goes to
        // 扬州, not to the previous city.
        String[][] cases = {{"黔南布依族苗族自治州", "黔南 522700"}, {null, "黔南 522700"}, {"南京市", "扬州 321000"}, {"扬州市", "扬州 321000"}};
        for (String[] c : cases) {
            long before = requests(ARCHIVE);
            AMapLocation location = new AMapLocation("");
            location.setCity(c[0]);
            home().getMLocationListener().onLocationChanged(location);
            // Every case, the null one included, must finish a fresh home load, seen as a new
            // archive request and the article row shown again.
            await(() -> requests(ARCHIVE) > before && texts().contains("冬季如何预防流感"));
            assertEquals(c[1], text(R.id.home_tv_name) + " " + SPUtils.getString("sp_user_city_code"));
            assertEquals(c[1].startsWith("扬州"), texts().contains("家庭医生")); // 黔南 has no NJZQ cards
        }
    }

    @Test
    public void theCityListStoresTheChoiceAndReloadsHome() {
        start();
        // Start's load must have stored the default city code before the list is opened.
        await(() -> SPUtils.getString("sp_user_city_code").equals("321000"));
        // A third city with no home data on the server, used below for the failure case.
        server.table("cities").add(JsonParser.parseString("{\"areaName\": \"南京市\", \"simpleName\": \"南京\", \"areaCode\": \"320100\", \"isDefault\": 0}"));
        tab().findViewById(R.id.home_tv_name).performClick();
        CityActivity cities = open(CityActivity.class, started(CityActivity.class));
        View list = cities.findViewById(R.id.rv);
        // The list shows the cities' simple names in table order.
        await(() -> StartApp.shownTexts(list).equals(List.of("扬州", "黔南", "南京")));
        assertTrue(((RecyclerView) list).getChildAt(0).findViewById(R.id.iv_right_select).isShown());
        // Only the current city's row shows the check mark.
        assertFalse(((RecyclerView) list).getChildAt(1).findViewById(R.id.iv_right_select).isShown());
        tapRow(list, "黔南");
        // Picking a city finishes the list at once and stores both its name and code.
        assertTrue(cities.isFinishing());
        assertEquals("黔南 522700", SPUtils.getString("sp_user_city") + " " + SPUtils.getString("sp_user_city_code"));
        // Exact texts for 黔南: its home data has no tool cards, only the internet hospital row and
        // the articles.
        await(() -> texts().equals(List.of("黔南", "互联网医院", "精彩推荐", "冬季如何预防流感", "健康科普", "2026-12-01",
                "高血压患者的饮食建议", "慢病管理", "2026-11-20", "儿童疫苗接种须知", "儿童健康", "2023-10-01")));

        // a city the service has no home page for: the failure shows and the rows stay
        tab().findViewById(R.id.home_tv_name).performClick();
        cities = open(CityActivity.class, started(CityActivity.class));
        View list2 = cities.findViewById(R.id.rv);
        await(() -> StartApp.shownTexts(list2).size() == 3);
        tapRow(list2, "南京");
        // The failed load shows the empty view's message, while the rows from 黔南 stay and the
        // header already reads 南京.
        await(() -> tab().findViewById(R.id.ev_empty).isShown());
        assertEquals("加载失败，请下拉刷新重试", text(R.id.ev_empty));
        assertEquals(List.of("南京", "互联网医院", "精彩推荐"), texts().subList(0, 3));
    }

    @Test
    public void toolTapsAskForLocationThenOpenTheirPages() {
        start();
        tapRow(tab(), "互联网医院");
        // Without permission, a tap first shows the rationale dialog. Confirming it only requests
        // the permissions.
        dialog("请求定位权限，获取位置信息,用于提供个性化服务").findViewById(R.id.confirm).performClick();
        assertAsked(100, COARSE, FINE);
        // The denied path started nothing besides the permission screen that assertAsked consumed.
        assertNull(shadowOf(main).getNextStartedActivity());

        grant(COARSE, FINE);
        tapRow(tab(), "互联网医院");
        started(HulianwangYiyuan.class);
        tapRow(tab(), "帮助中心");
        assertWeb("https://h5.example/help", "HEALTH_SCIENCE");
        // Opening the help center sends the user's article entry time to the server, which the row
        // picks up after the tap.
        await(() -> row("users", "id", 1001).get("articlesEnterTime").getAsLong() > 1700000000000L);
        tapRow(tab(), "云药房");
        assertWeb("https://h5.example/drug", "CLOUD_DRUG");
    }

    @Test
    public void novelConsultationCreatesTheOrderAndOpensTheChat() {
        start();
        grant(COARSE, FINE);
        tapRow(tab(), "极速\n问诊");
        // The chat is opened for account "d11", the doctor whose id 11 appears in the order below.
        assertEquals("d11", started(P2PDocMessageActivity.class).getStringExtra("account"));
        assertEquals("5_11", SPUtils.getString("d11"));
        // The order is written after the chat opens, so the test waits for it before reading it.
        await(() -> server.find("consultOrders", o -> o.get("orderNo").getAsString().equals("C1001")) != null);
        JsonObject order = server.find("consultOrders", o -> o.get("orderNo").getAsString().equals("C1001"));
        // Doctor 11, member 1001, inquiry status 1 and the signed-in phone.
        assertEquals("11 1001 1 13800000001", order.get("doctorId") + " " + order.get("familyUserId") + " "
                + order.get("inquirystatus") + " " + order.get("familyPhone").getAsString());
    }

    @Test
    public void expertAppointmentSyncsTheMemberAndShowsTheEntry() {
        start();
        grant(COARSE, FINE);
        // The tap needs the loaded family member, so the test waits for it first.
        await(() -> home().getFamilyBean() != null);
        tapRow(tab(), "专家预约");
        // The entry dialog is a DialogFragment added under the tag "android" in home's child
        // fragment manager.
        await(() -> home().getChildFragmentManager().findFragmentByTag("android") != null);
        assertEquals("张明", row("users", "id", 1001).get("name").getAsString());
        // The sync request must carry the member's card number and user id.
        assertTrue(server.log.stream().anyMatch(r -> r.path.equals("/api/vipUser/syncUserInfo")
                && r.s("card_no").equals("321002199001011234") && r.s("user_id").equals("1001")));
        DialogFragment entry = (DialogFragment) home().getChildFragmentManager().findFragmentByTag("android");
        // Runs pending main-thread work so the dialog's rows are laid out before the tap.
        shadowOf(Looper.getMainLooper()).idle();
        tapRow(entry.requireView(), "专家直通车");
        assertEquals("https://h5.example/expert", started(CommonWebViewActivity.class).getStringExtra("url"));
    }

    @Test
    public void cardsAndArticlesOpenTheirPages() {
        start();
        grant(COARSE, FINE);
        tapRow(tab(), "健康档案");
        assertWeb("https://h5.example/record", "HEALTH_RECORD");
        tapRow(tab(), "冬季如何预防流感");
        // Articles open with the same type as the health record card.
        assertWeb("https://h5.example/article/AR1", "HEALTH_RECORD");
        await(() -> home().getFamilyBean() != null);
        tapRow(tab(), "家庭医生");
        Intent i = started(FamilyDoctorActivity.class);
        // The family doctor page receives the loaded member as a serializable extra.
        assertEquals(1001, ((FamilyBeanItem) i.getSerializableExtra("familyBean")).getUserId());
        View teams = open(FamilyDoctorActivity.class, i).findViewById(R.id.rv);
        await(() -> StartApp.shownTexts(teams).contains("周丽  护士"));
        assertEquals(List.of("扬州市第一人民医院家庭医生团队", "家庭医生团队", "基础服务包"), StartApp.shownTexts(teams).subList(0, 3));
        // The contact area shows for this member's team; the member-switch test expects it hidden
        // for member 1002.
        assertTrue(teams.findViewById(R.id.llContact).isShown());
    }

    @Test
    public void plusPurchaseGoesFromTheDescriptionToAnUnpaidOrder() {
        start();
        OpenActivityUtils.INSTANCE.startH5tAc(main, "https://h5.example/expert");
        CommonWebViewActivity expert = open(CommonWebViewActivity.class, started(CommonWebViewActivity.class));
        bridge(expert).buyPlus(); // the page's answer to a user who isn't a Plus member
        // The bridge call finishes the web page and leaves main to show the purchase dialog.
        assertTrue(expert.isFinishing());
        dialog("Plus会员才能享受专家直通车服务，您还不是Plus会员，请先购买Plus会员").findViewById(R.id.confirm).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // Confirming shows a progress dialog while the description page loads.
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        await(() -> popup() != null);
        assertFalse(progress.isShowing());
        RecyclerView pics = popup().getContentView().findViewById(R.id.rvPic);
        // The popup's pictures come from the server's description page, in its order.
        assertEquals(List.of("https://img.example/vip-1.png", "https://img.example/vip-2.png"),
                ((PicAdapter) pics.getAdapter()).getData().stream().map(c -> c.getImg_url()).collect(Collectors.toList()));
        popup().getContentView().findViewById(R.id.btn_cancel_open_firstD).performClick();
        // The pay button creates order V1001 and opens its checkout page.
        assertEquals("https://pay.example/vip/checkout?orderType=2&orderId=V1001", started(CommonWebViewActivity.class).getStringExtra("url"));
        assertFalse(progress.isShowing());
        JsonObject order = server.table("vipOrders").get(0).getAsJsonObject();
        assertEquals("321002199001011234 张明 13800000001 99 false", order.get("card_no").getAsString() + " " + order.get("name").getAsString()
                + " " + order.get("phone").getAsString() + " " + order.get("price").getAsString() + " " + order.get("paid"));
        // The order stays unpaid and the user is still not a member, so only opening checkout is
        // tested.
        assertEquals(0, row("users", "id", 1001).get("isVip").getAsInt());

        // the purchase popup: its price, its protocol and its pay button
        home().showplusWindow$lanct_unicom_health(new VipInfoBean(0, new VipInfoBean.VipPriceInfo(7, "99", "https://h5.example/plus-protocol")));
        View pay = popup().getContentView();
        // The popup shows the price both in its price text and on the pay button.
        assertEquals("¥99 确认协议并支付¥99", ((TextView) pay.findViewById(R.id.tvPrice)).getText() + " "
                + ((TextView) pay.findViewById(R.id.btn_cancel_open_firstD)).getText());
        grant(COARSE, FINE);
        pay.findViewById(R.id.txtSeeDesc).performClick();
        // The protocol link opens the protocol page with its title in the sp_title_title extra.
        Intent protocol = started(YZLocationCommonWebActivity.class);
        assertEquals("https://h5.example/plus-protocol PLUS会员服务协议", protocol.getStringExtra("url") + " " + protocol.getStringExtra("sp_title_title"));
        home().showplusWindow$lanct_unicom_health(new VipInfoBean(0, new VipInfoBean.VipPriceInfo(7, "99", "")));
        popup().getContentView().findViewById(R.id.btn_cancel_open_firstD).performClick();
        // A second pay tap creates a new order, V1002.
        assertEquals("https://pay.example/vip/checkout?orderType=2&orderId=V1002", started(CommonWebViewActivity.class).getStringExtra("url"));
    }

    @Test
    public void plusFailuresCloseTheProgressDialog() {
        start();
        Runnable open = () -> {
            // Posting this string on the default EventBus makes main show the purchase dialog; the
            // runnable then confirms it.
            EventBus.getDefault().post("jumpToBugVip");
            ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        };
        // signed out while the description shows
        open.run();
        Dialog progress = ShadowDialog.getLatestDialog();
        await(() -> popup() != null);
        SPUtils.put("token", "");
        popup().getContentView().findViewById(R.id.btn_cancel_open_firstD).performClick();
        await(() -> !progress.isShowing());
        // With no token the pay tap stops, closes the progress dialog and asks the user to sign
        // in.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // a member can't order again
        SPUtils.put("token", "tk-1001");
        // The user is now a member, so the order request must be refused.
        row("users", "id", 1001).addProperty("isVip", 1);
        PopupWindow before = popup();
        open.run();
        await(() -> popup() != before);
        popup().getContentView().findViewById(R.id.btn_cancel_open_firstD).performClick();
        // Only one order request has been logged, and the progress dialog closes after the
        // refusal.
        await(() -> requests("/api/vipUser/createVipOrder") == 1 && !progress.isShowing());
        // no description page
        server.table("operaPages").remove(0);
        PopupWindow last = popup();
        open.run();
        assertTrue(progress.isShowing());
        await(() -> !progress.isShowing());
        // The same popup object shows no new popup opened, and no order or page follows.
        assertEquals(last, popup());
        assertEquals(0, server.table("vipOrders").size());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void scanNeedsTheCameraPermission() {
        start();
        View scan = tab().findViewById(R.id.home_edit);
        scan.performClick();
        dialog("获取摄像头权限，用于扫码拍照").findViewById(R.id.confirm).performClick();
        // Code 100 here, while the doctor tab's scan button asks with code 1.
        assertAsked(100, Manifest.permission.CAMERA);
        doctorTab();
        tab().findViewById(R.id.tv_scan).performClick();
        dialog("获取摄像头权限，用于扫码拍照").findViewById(R.id.confirm).performClick();
        assertAsked(1, Manifest.permission.CAMERA);

        grant(Manifest.permission.CAMERA);
        tab().findViewById(R.id.tv_scan).performClick();
        // With the permission granted, scanning starts the capture screen for a result.
        assertEquals(CaptureActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
        main.findViewById(R.id.tv_tab_home).performClick();
        scan.performClick();
        Intent capture = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), capture.getComponent().getClassName());
        // The scanned text is handed back as the capture result and opened as a web page with no
        // type.
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra(Constant.CODED_CONTENT, "https://h5.example/scan/d12"));
        assertWeb("https://h5.example/scan/d12", null);
    }

    @Test
    public void doctorTabShowsTheMemberAndTheirDoctors() {
        start();
        doctorTab();
        // Member name, masked phone and relation, read from the shown tab.
        assertEquals("张明 138****0001 本人", text(R.id.tv_doc_name) + " " + text(R.id.tv_doc_phone) + " " + text(R.id.tv_relation));
        assertTrue(tab().findViewById(R.id.ll_change).isShown() && tab().findViewById(R.id.tv_relation).isShown());
        assertFalse(tab().findViewById(R.id.ev_empty).isShown());
        assertEquals(List.of("陈华", "主任医师", "全科", "扬州市第一人民医院", "擅长：慢病管理", "问诊"), texts().subList(texts().indexOf("陈华"), texts().indexOf("陈华") + 6));
        assertTrue(texts().containsAll(List.of("刘洋", "赵静")));

        row("family", "userId", 1001).addProperty("isMain", false);
        // Pausing and resuming reloads the member, which now has isMain false, hiding the switch
        // and relation views.
        controller(main).pause().resume();
        await(() -> !tab().findViewById(R.id.ll_change).isShown());
        assertFalse(tab().findViewById(R.id.tv_relation).isShown());
    }

    @Test
    public void consultTapsFollowTheDoctorsInquiryState() {
        start();
        doctorTab();
        consult("陈华"); // 4: an order, with progress
        // A progress dialog shows while the order for 陈华 is created, and closes once its page
        // opens.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertWeb("https://pay.example/checkout?orderNo=C1001", "START_WEB");
        assertFalse(progress.isShowing());
        JsonObject order = server.find("consultOrders", o -> o.get("orderNo").getAsString().equals("C1001"));
        // Inquiry status 0 here, where the quick consultation stores 1.
        assertEquals("11 1001 0", order.get("doctorId") + " " + order.get("familyUserId") + " " + order.get("inquirystatus"));
        consult("刘洋"); // 0: the doctor's checkout page
        assertWeb("https://pay.example/doctor/12", null);
        consult("赵静"); // 3: an order
        assertWeb("https://pay.example/checkout?orderNo=C1002", "START_WEB");
        // Removes the third doctor row, 赵静's, as the pull test shows. Her later tap gets an error
        // toast and starts nothing.
        server.table("doctors").remove(2);
        consult("赵静");
        await(() -> "医生不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void pullToRefreshReloadsTheDoctorsAndShowsTheEmptyState() {
        start();
        doctorTab();
        // 刘洋, doctor 12, loses the checkout link his consult tap opens.
        row("doctors", "doctorId", 12).remove("checkoutUrl");
        server.table("doctors").remove(2);
        pull(R.id.rel_refresh);
        await(() -> !texts().contains("赵静"));
        consult("刘洋");
        assertEquals("请重新尝试", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Removing the two remaining rows empties the table, so the next pull shows the empty
        // state with no adapter items.
        server.table("doctors").remove(0);
        server.table("doctors").remove(0);
        pull(R.id.rel_refresh);
        await(() -> tab().findViewById(R.id.ev_empty).isShown());
        assertEquals("暂无数据", text(R.id.ev_empty));
        assertEquals(0, ((RecyclerView) tab().findViewById(R.id.recycle_view)).getAdapter().getItemCount());
    }

    @Test
    public void theHeaderFadesWhileScrollingAndChangeMemberOpensTheFamilyPage() {
        // Twelve copies of doctor 11 under new names make the list long enough to scroll.
        for (int i = 0; i < 12; i++) {
            JsonObject d = row("doctors", "doctorId", 11).deepCopy();
            d.addProperty("doctorName", "医生" + i);
            server.table("doctors").add(d);
        }
        start();
        doctorTab();
        RecyclerView list = tab().findViewById(R.id.recycle_view);
        View image = tab().findViewById(R.id.rl_img_bg), title = tab().findViewById(R.id.toolbar_title);
        // The scroll distance over which the header image fades.
        int offset = DeviceUtil.dp2px(main, 36f);
        list.scrollBy(0, offset / 2);
        // Half the distance gives half alpha, within 0.02.
        assertEquals(0.5f, image.getAlpha(), 0.02f);
        assertFalse(title.isShown());
        list.scrollBy(0, offset);
        // Past the distance the image is fully faded and the toolbar title shows.
        assertEquals(0f, image.getAlpha(), 0f);
        assertTrue(title.isShown());
        // Scrolling up by three distances stops at the top and restores full alpha.
        list.scrollBy(0, -3 * offset);
        assertEquals(1f, image.getAlpha(), 0f);
        assertFalse(title.isShown());

        list.scrollBy(0, 2 * offset);
        tab().findViewById(R.id.ll_change).performClick();
        assertWeb("https://h5.example/family/members?userId=1001", "FAMILY_MEMBER");
        // After scrolling down again, the change tap resets the header to full alpha, no title and
        // a 208 dp top area.
        assertEquals(1f, image.getAlpha(), 0f);
        assertFalse(title.isShown());
        assertEquals(DeviceUtil.dp2px(main, 208f), tab().findViewById(R.id.top_root).getLayoutParams().height);
    }

    @Test
    public void aMemberChosenOnTheFamilyPageIsUsedOnReturn() {
        start();
        doctorTab();
        tab().findViewById(R.id.ll_change).performClick();
        CommonWebViewActivity members = open(CommonWebViewActivity.class, started(CommonWebViewActivity.class));
        // The page hands back family row 1002 as JSON, which closes the page.
        bridge(members).chooseMember(row("family", "userId", 1002).toString());
        assertTrue(members.isFinishing());
        // Resuming reads the chosen member and reloads the doctors for them.
        controller(main).pause().resume();
        assertEquals("李秀兰 138****0002 母亲", text(R.id.tv_doc_name) + " " + text(R.id.tv_doc_phone) + " " + text(R.id.tv_relation));
        assertEquals("1002 1965-05-05", SPUtils.getInt("family_id") + " " + SPUtils.getString("family_birthday"));
        // Member 1002's doctor list has no 刘洋 but still has 陈华.
        await(() -> !texts().contains("刘洋"));
        assertTrue(texts().contains("陈华"));

        main.findViewById(R.id.tv_tab_home).performClick();
        grant(COARSE, FINE);
        tapRow(tab(), "家庭医生");
        View teams = open(FamilyDoctorActivity.class, started(FamilyDoctorActivity.class)).findViewById(R.id.rv);
        await(() -> StartApp.shownTexts(teams).contains("赵静  医生"));
        assertEquals(List.of("慢病专科团队", "专科医生团队", "慢病管理包"), StartApp.shownTexts(teams).subList(0, 3));
        // Member 1002's team shows no contact area.
        assertFalse(teams.findViewById(R.id.llContact).isShown());
    }
}
