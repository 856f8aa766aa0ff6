/*
 * Shows a web page in a full-screen WebView with a back control that closes the activity. All
 * setup happens in onCreate: it inflates the layout, configures scrolling and WebSettings, applies
 * version-specific adjustments, then loads the URL_PATH extra of the launching Intent, or a fixed
 * report address when none is given.
 */
package com.netease.nim.uikit.business.session.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.example.lib_network.ui.BaseActivity;
import com.netease.nim.uikit.R;

/**
 * 展示报告网页
 */
public class WebViewActivity extends BaseActivity {
    public static String WEB_TITLE = "web_title";
    public static String URL_PATH = "url_path";
    public static String PDF_URL = "pdf_url";




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        // The back container only finishes the activity; it does not try to navigate back within
        // the WebView's history.
        findViewById(R.id.v_back_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = findViewById(R.id.webview);
        webView.setVerticalFadingEdgeEnabled(false);
        webView.setFadingEdgeLength(0);
        webView.setHorizontalFadingEdgeEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        WebSettings webSettings = webView.getSettings();
        // A later call in this method sets file access again, so this value does not last.
        webSettings.setAllowFileAccess(false);
        webSettings.setSavePassword(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        // Setting PluginState is deprecated. Recent Android versions ignore it.
        webSettings.setPluginState(WebSettings.PluginState.ON);   //启用或禁用插件
        webSettings.setSupportZoom(true); // 支持缩放
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);// 设置默认缩放级别
        webSettings.setLoadWithOverviewMode(true);  //是否允许WebView度超出以概览方式载入页面
        webSettings.setGeolocationEnabled(true);
        webSettings.setDomStorageEnabled(true);
        //LayoutAlgorithm,布局算法,有4个值NARROW_COLUMNS,NORMAL,SINGLE_COLUMN,TEXT_AUTOSIZING
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);   //设置适应屏幕
        webSettings.setUseWideViewPort(true); //将图片调整到适合webVIew的大小
        webSettings.setDatabaseEnabled(true);   //开启数据库存储
        webSettings.setDomStorageEnabled(true);
        // This overrides the setAllowFileAccess(false) call above, so file access ends up enabled.
        webSettings.setAllowFileAccess(true);
        // 开启 Application Caches 功能
        webSettings.setAppCacheEnabled(true);
        // The size is 8 × 1024 × 1024 = 8,388,608 bytes. The cache mode below skips the cache when
        // loading pages, so this size does not affect page fetches.
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024); // 设置缓冲大小，8M
        // 不使用缓存，只从网络上获取
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Only devices below API 19 get an explicit database path. It is built from the parent of
        // the app's files directory plus "/databases/".
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
            // 设置数据库缓存路径
            // API 18 及其以下  API 19+在新建WebView的时候已经初始化
            webSettings.setDatabasePath(getFilesDir().getParent() + "/databases/");
        }
        // On API 11 through 16, these three interface names are removed from the WebView before
        // any page loads, so page script cannot reach them.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1 && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            // 其他安全漏洞
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
        String url = getIntent().getStringExtra(URL_PATH);
        webView.loadUrl(url == null || url.isEmpty() ? "https://report.example/report/report.html?from=随身行" : url);

    }
}
