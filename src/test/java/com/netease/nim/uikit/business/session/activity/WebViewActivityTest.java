/*
 * Opens the web page screen with no extras and checks that it loads the fixed report page and that
 * its back container finishes it.
 */
package com.netease.nim.uikit.business.session.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.netease.nim.uikit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /** The chat's report menu gives URL_PATH (P2PDocMessageActivityTest); without it the fixed report page loads. */
    @Test
    public void withoutAnAddressTheReportPageLoadsAndBackCloses() {
        // setup() runs the lifecycle through resume with an empty intent, so no address extra is
        // present.
        WebViewActivity a = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        assertEquals("https://report.example/report/report.html?from=随身行", shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl());
        a.findViewById(R.id.v_back_container).performClick();
        assertTrue(a.isFinishing());
    }
}
