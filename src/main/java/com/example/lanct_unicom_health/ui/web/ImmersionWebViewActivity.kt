/*
 * The H5 container for pages drawn under the status bar (opened with sp_title_color and sp_screen_type): it opens its url extra as CommonWebViewActivity does.
 */
package com.example.lanct_unicom_health.ui.web

class ImmersionWebViewActivity : CommonWebViewActivity()
