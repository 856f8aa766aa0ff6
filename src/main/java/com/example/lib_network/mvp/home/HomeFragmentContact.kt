/*
 * Callbacks a home screen implements and the presenter base bound to them: home data, archive
 * articles, the unread-article count and its failure, a signature result, and a generic success
 * and failure.
 */
package com.example.lib_network.mvp.home

import com.example.lib_network.bean.ArticleData
import com.example.lib_network.bean.BaseResponse
import com.example.lib_network.bean.HomeDataBean
import com.example.lib_network.bean.SignatureBean
import com.example.lib_network.mvp.BasePresenter

interface HomeFragmentContact {
    interface View {
        fun getSuccess(msg: HomeDataBean?)
        fun getArticleData(data: ArrayList<ArticleData>?)
        fun getSignatureSuccess(data: SignatureBean?)
        fun getSignatureFail(data: String?)
        fun getUpdatedArticlesCount(count: Int?)
        fun getUpdatedArticlesCountFail()
        fun onSuccess(msg: BaseResponse)
        fun onFailure(msg: String?)
    }

    abstract class Presenter : BasePresenter<View>()
}
