/*
 * Loads the home tab: the count of articles updated since the user last entered them, the home
 * data of the stored city (a failure answers getSuccess(null)) and the archive articles.
 */
package com.example.lib_network.mvp.home

import com.example.lib_network.base.HttpResultSubscriber
import com.example.lib_network.base.Network
import com.example.lib_network.base.RxSchedulersUtils
import com.example.lib_network.bean.ArticleData
import com.example.lib_network.bean.BaseResponse
import com.example.lib_network.bean.HomeDataBean
import com.example.lib_network.bean.HttpResult
import com.example.lib_network.util.SPUtils

/**
 * Each request runs through RxSchedulersUtils.io_main() and answers through view's safe call, so a
 * result is dropped when the presenter has no view.
 */
class HomeFragmentPresenter : HomeFragmentContact.Presenter() {

    fun getUpdatedArticlesCount() {
        Network.getInstance().getUpdatedArticlesCount("https://gateway.example/hospital/api/patient/article/getUpdatedArticlesCount")
            .compose(RxSchedulersUtils.io_main())
            .subscribe(object : HttpResultSubscriber<Int>() {
                override fun success(t: HttpResult<Int>) {
                    // t.data goes on as it is and may be null, which the Int? parameter allows.
                    view?.getUpdatedArticlesCount(t.data)
                }

                // Both failure routes, a server code and a thrown error, end in
                // getUpdatedArticlesCountFail, so the view gets one failure signal whichever way
                // the call fails.
                override fun onError(code: Int, msg: String?) {
                    view?.getUpdatedArticlesCountFail()
                }

                override fun onError(e: Throwable?) {
                    super.onError(e)
                    view?.getUpdatedArticlesCountFail()
                }
            })
    }

    fun getHomeData() {
        // With no city code stored, SPUtils.getString gives an empty string and the url ends in
        // areaCode= with nothing after it.
        Network.getInstance()
            .getHomeData("https://medical-api.example/api/home/getHomeData?areaCode=" + SPUtils.getString("sp_user_city_code"))
            .compose(RxSchedulersUtils.io_main())
            .subscribe(object : HttpResultSubscriber<HomeDataBean>() {
                override fun success(t: HttpResult<HomeDataBean>) {
                    view?.getSuccess(t.data)
                }

                override fun onError(code: Int, msg: String?) {
                    // A success whose data is null also reaches getSuccess(null), so the view sees
                    // that case and a failure the same way.
                    view?.getSuccess(null)
                }

                override fun onError(e: Throwable?) {
                    super.onError(e)
                    view?.getSuccess(null)
                }
            })
    }

    fun getArchive() {
        Network.getInstance().getArchive("https://gateway.example/hospital/api/patient/article/archive")
            .compose(RxSchedulersUtils.io_main())
            .subscribe(object : HttpResultSubscriber<ArrayList<ArticleData>>() {
                // Only success is overridden, so nothing here tells the view when the archive
                // request fails.
                override fun success(t: HttpResult<ArrayList<ArticleData>>) {
                    view?.getArticleData(t.data)
                }
            })
    }

    /** Marks the articles as seen now; the unread count starts again from zero. */
    fun updatedArticleEnterTime() {
        Network.getInstance().updatedArticleEnterTime("https://gateway.example/hospital/api/patient/article/updatedArticleEnterTime")
            .compose(RxSchedulersUtils.io_main())
            .subscribe(object : HttpResultSubscriber<BaseResponse>() {
                override fun success(t: HttpResult<BaseResponse>) {
                    // A null body is replaced by an empty BaseResponse, since onSuccess takes a
                    // non-null one.
                    view?.onSuccess(t.data ?: BaseResponse())
                }
            })
    }
}
