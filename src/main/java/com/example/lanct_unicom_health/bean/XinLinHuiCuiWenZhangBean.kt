/*
 * A page of the health-teaching list: its articles (ArticlesBean), with the author's hospital and
 * the article's tags.
 */
package com.example.lanct_unicom_health.bean

import java.io.Serializable

/**
 * Every nested class is Serializable too, as Java serialization needs of each object it reaches,
 * so a whole page can travel in an Intent.
 */
class XinLinHuiCuiWenZhangBean : Serializable {
    var articles: List<ArticlesBean>? = null

    /**
     * Defaults let a parser set only the fields present: text stays null, isLike false, likes and
     * shares 0.
     */
    data class ArticlesBean(
        var id: String? = null,
        var cnTitle: String? = null,
        var type: String? = null,
        var doctorName: String? = null,
        var doctor: DoctorBean? = null,
        var createTime: String? = null,
        var isLike: Boolean = false,
        var likes: Int = 0,
        var shares: Int = 0,
        var coverUrl: String? = null,
        var shareUrl: String? = null,
        var tagList: List<DoctorBean.TagBean>? = null
    ) : Serializable {
        data class DoctorBean(var hospitalName: String? = null) : Serializable {
            /**
             * Tags are typed DoctorBean.TagBean because the class sits inside DoctorBean.
             */
            data class TagBean(var name: String? = null) : Serializable
        }
    }
}
