/*
 * Sends the evaluation of a follow-up (its order number, the star rating and the text) for
 * FollowUpEvaluateActivity.
 */
package com.example.lanct_unicom_health.ui.activity.presenter

import com.example.lib_network.base.HttpResultSubscriber
import com.example.lib_network.base.Network
import com.example.lib_network.base.RxSchedulersUtils
import com.example.lib_network.bean.HttpResult
import com.example.lib_network.mvp.BasePresenter
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject

class FollowUpEvaluatePresenter : BasePresenter<FollowUpEvaluatePresenter.View>() {

    /**
     * These are the screen's callbacks. onSuccess carries nothing because the server's reply data
     * is ignored. onFail gets either the server's message or an exception's message.
     */
    interface View {
        fun onFail(msg: String?)
        fun onSuccess()
    }

    fun addFollowEvaluation(orderNo: String?, rating: String, content: String) {
        // rating is passed as text, so the body carries it as a JSON string (for example "4"), not
        // as a number.
        val params = mapOf("orderNo" to orderNo, "rating" to rating, "content" to content)
        val body = RequestBody.create(MediaType.parse("application/json"), JSONObject(params).toString())
        // The absolute URL replaces Retrofit's base URL. Network's interceptor still adds the
        // token header and may move the host to Protocols.SERVER.
        Network.getInstance().addFollowEvaluation("https://mp.example/patient-api/follow/addFollowEvaluation", body)
            .compose(RxSchedulersUtils.io_main())
            .subscribe(object : HttpResultSubscriber<Any>() {
                // This runs only when the envelope's code is 0, as HttpResultSubscriber.onNext
                // decides.
                override fun success(t: HttpResult<Any>) {
                    view?.onSuccess()
                }

                // This override replaces the base method, so a non-zero code is not logged. The
                // server's message goes straight to the screen.
                override fun onError(code: Int, msg: String?) {
                    view?.onFail(msg)
                }

                override fun onError(e: Throwable?) {
                    // super logs the error and shows the network toast. The screen then gets the
                    // exception's message, which may be null.
                    super.onError(e)
                    view?.onFail(e?.message)
                }
            })
    }
}
