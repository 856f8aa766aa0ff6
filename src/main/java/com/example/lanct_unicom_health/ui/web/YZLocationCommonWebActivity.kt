/*
 * The H5 container for location-based pages (opened once both location permissions are granted): it opens its url extra as CommonWebViewActivity does.
 */
package com.example.lanct_unicom_health.ui.web

class YZLocationCommonWebActivity : CommonWebViewActivity()
