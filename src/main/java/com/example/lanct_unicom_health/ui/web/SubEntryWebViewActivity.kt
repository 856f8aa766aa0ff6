/*
 * The H5 container for a sub-entry's page: it opens its url extra as CommonWebViewActivity does.
 */
package com.example.lanct_unicom_health.ui.web

class SubEntryWebViewActivity : CommonWebViewActivity()
