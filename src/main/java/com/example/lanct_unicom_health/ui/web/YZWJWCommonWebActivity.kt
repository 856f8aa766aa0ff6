/*
 * The H5 container for the health commission's pages: it opens its url extra as CommonWebViewActivity does.
 */
package com.example.lanct_unicom_health.ui.web

class YZWJWCommonWebActivity : CommonWebViewActivity()
