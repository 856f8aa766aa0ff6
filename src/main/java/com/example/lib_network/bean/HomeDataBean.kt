/*
 * Home page data: the banner groups by area code (HEADER banners, TOOLS, NJZQ cards).
 */
package com.example.lib_network.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class HomeDataBean(var banners: Banners? = null) : Serializable {
    class Banners(
        @SerializedName("HEADER") private val header: List<HomeBannerItemBean>? = null,
        @SerializedName("TOOLS") private val tools: List<HomeToolsItemBean>? = null,
        @SerializedName("NJZQ") private val njzq: List<HomeNJZQItemBean>? = null
    ) : Serializable {
        fun getHEADER() = header
        fun getTOOLS() = tools
        fun getNJZQ() = njzq
    }
}
