/*
 * One tool entry with the same four nullable fields as HomeBannerItemBean.
 */
package com.example.lib_network.bean

import java.io.Serializable

data class HomeToolsItemBean(
    var bannerUrl: String? = null,
    var bannerName: String? = null,
    var linkUrl: String? = null,
    var targetPageCode: String? = null
) : Serializable
