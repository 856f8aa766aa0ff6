/*
 * Sends order requests for two services on behalf of AppointmentContanct's view: cancelling an
 * order or an application, and listing orders or applications page by page. Each method fills a
 * HashMap, wraps it in a JSONObject and posts it as an application/json RequestBody. It then
 * composes the call with RxSchedulersUtils.io_main() and turns the response into a view callback.
 * Both cancel methods report through cancelSuccess and onFailure. Both list methods report failure
 * through applyOrderFailed, so that callback alone does not show which list failed.
 */
package com.alvovan.network.mvp.order

import com.example.lib_network.base.HttpResultSubscriber
import com.example.lib_network.base.Network
import com.example.lib_network.base.RxSchedulersUtils
import com.example.lib_network.bean.ApplicationFormBean
import com.example.lib_network.bean.HttpResult
import com.example.lib_network.bean.OrderBean
import com.example.lib_network.mvp.doc.AppointmentContanct

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONObject

class ApponimentPresenter : AppointmentContanct.Presenter() {

    /**
     * The id is sent under the key order_code with a fixed reason text. It uses the same
     * Network.cancelApplyOrder call as cancelApplyOrder, but with a different URL.
     */
    fun cancel(id: String) {
        val params = HashMap<String, Any>()
        params["order_code"] = id
        params["reason"] = "取消订单"
        val json = JSONObject(params)
        val requestBody = RequestBody.create(MediaType.parse("application/json"), json.toString())
        val url = "https://escort.example/api/order/cancelOrder"
        Network.getInstance().cancelApplyOrder(url, requestBody)
            .compose(RxSchedulersUtils.io_main())
            .subscribe(object : HttpResultSubscriber<Any?>() {

                override fun success(t: HttpResult<Any?>) {
                    view?.cancelSuccess()
                }

                // Server-reported failures forward the server's message unchanged. Throwable
                // failures below show a fixed retry prompt instead of the exception text.
                override fun onError(code: Int, msg: String) {
                    view?.onFailure(msg)

                }

                override fun onError(e: Throwable?) {
                    super.onError(e)
                    view?.onFailure("网络异常，请重试")

                }
            })


    }

    /**
     * The application id is sent as id and the user as apply_user_id. cancel is the string "1",
     * not a number. Any successful response counts as cancelled, and its data is not read.
     */
    fun cancelApplyOrder(userId: String, id: String) {
        val params = HashMap<String, Any>()
        params["id"] = id
        params["apply_user_id"] = userId
        // The value is quoted, so it is serialized as a JSON string.
        params["cancel"] = "1"
        params["reason"] = "取消订单"
        val json = JSONObject(params)
        val requestBody = RequestBody.create(MediaType.parse("application/json"), json.toString())
        val url = "https://escort.example/api/applyOrder/cancelApplyOrder"
        Network.getInstance().cancelApplyOrder(url, requestBody)
            .compose(RxSchedulersUtils.io_main())
            .subscribe(object : HttpResultSubscriber<Any?>() {

                override fun success(t: HttpResult<Any?>) {
                    view?.cancelSuccess()
                }

                override fun onError(code: Int, msg: String) {
                    view?.onFailure(msg)

                }

                override fun onError(e: Throwable?) {
                    super.onError(e)
                    view?.onFailure("网络异常，请重试")

                }
            })
    }

    /**
     * pageNum and pageSize are sent as page_index and page_size, and status may be null.
     */
    fun getApplyOrderList(userid: String, pageNum: Int, pageSize: Int, status: Int?) {
        val params = HashMap<String, Any?>()
        params["apply_user_id"] = userid
        params["page_index"] = pageNum
        params["page_size"] = pageSize
        params["status"] = status
        val json = JSONObject(params)
        val requestBody = RequestBody.create(MediaType.parse("application/json"), json.toString())
        val url = "https://escort.example/api/applyOrder/getApplyOrderList"
        Network.getInstance().getApplyOrderList(url, requestBody)
            .compose(RxSchedulersUtils.io_main())
            .subscribe(object : HttpResultSubscriber<ApplicationFormBean?>() {

                // A null payload counts as a failure and carries the server's msg, so
                // applyOrderSuccess is reached only when data is present.
                override fun success(t: HttpResult<ApplicationFormBean?>) {
                    if (t.data != null) {
                        view?.applyOrderSuccess(t.data)
                    } else {
                        view?.applyOrderFailed(t.msg)
                    }

                }

                // Only the code-and-message error path is overridden here, so Throwable failures
                // are left to HttpResultSubscriber's own handling.
                override fun onError(code: Int, msg: String) {
                    view?.applyOrderFailed(msg)

                }
            })

    }

    /**
     * Differs from getApplyOrderList only in the keys user_id and order_status, the endpoint and
     * the payload type. Success goes to getOrderSuccess, but failures reuse applyOrderFailed.
     */
    fun getOrderList(userid: String, pageNum: Int, pageSize: Int, status: Int?) {
        val params = HashMap<String, Any?>()
        params["user_id"] = userid
        params["page_index"] = pageNum
        params["page_size"] = pageSize
        params["order_status"] = status
        val json = JSONObject(params)
        val requestBody = RequestBody.create(MediaType.parse("application/json"), json.toString())
        val url = "https://escort.example/api/order/selectOrderList4User"
        Network.getInstance().selectOrderList4User(url, requestBody)
            .compose(RxSchedulersUtils.io_main())
            .subscribe(object : HttpResultSubscriber<OrderBean?>() {

                override fun success(t: HttpResult<OrderBean?>) {
                    if (t.data != null) {
                        view?.getOrderSuccess(t.data)
                    } else {
                        view?.applyOrderFailed(t.msg)
                    }

                }

                override fun onError(code: Int, msg: String) {
                    view?.applyOrderFailed(msg)
                }
            })
    }

    /**
     * The order id goes into the URL path, with no request body.
     */
    fun getClosedOrder2(orderId: String) {
        val url = "https://consult.example/api/order/cancelOrder/$orderId"
        Network.getInstance()
            .getClosedOrder2(url)
            .compose(RxSchedulersUtils.io_main())
            .subscribe(object : HttpResultSubscriber<Any?>() {
                override fun success(t: HttpResult<Any?>) {

                }

                override fun onError(e: Throwable?) {
                    super.onError(e)

                }
            })

    }
}
