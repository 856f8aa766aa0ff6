/*
 * One article, all fields nullable; HomeArticleBean carries a list of these as one home-list row.
 */
package com.example.lib_network.bean

import java.io.Serializable

data class ArticleData(
    var id: String? = null,
    var title: String? = null,
    var tip: String? = null,
    var time: String? = null,
    var img: String? = null,
    var url: String? = null
) : Serializable
