/*
 * The H5 container for location-based pages opened without the location check: it opens its url extra as CommonWebViewActivity does.
 */
package com.example.lanct_unicom_health.ui.web

class YYLocationCommonWebActivity : CommonWebViewActivity()
