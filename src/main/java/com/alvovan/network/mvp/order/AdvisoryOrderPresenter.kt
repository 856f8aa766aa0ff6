/*
 * Fetches a page of consultation orders and cancels a single order, each with one network call
 * built by Network and composed with RxSchedulersUtils.io_main(). The result then goes to the
 * attached view. Every callback goes through view?., so results that arrive while no view is
 * attached are dropped.
 */
package com.alvovan.network.mvp.order

import com.example.lib_network.base.HttpResultSubscriber
import com.example.lib_network.base.Network
import com.example.lib_network.base.RxSchedulersUtils
import com.example.lib_network.bean.HttpResult
import com.example.lib_network.bean.OrderIdInfo2
import com.example.lib_network.bean.OrderVoReq2
import com.example.lib_network.mvp.me.AdvisoryOrderContanct

class AdvisoryOrderPresenter : AdvisoryOrderContanct.Presenter() {

    /**
     * status may be null and is passed into OrderVoReq2 as given. A response whose data is null is
     * reported as an error with the server's msg, so advisoryOrderSuccess only ever receives a
     * non-null OrderIdInfo2.
     */
    fun getOrdersData2(pageNum: Int, pageSize: Int, status: Int?) {
        val url = "https://consult.example/api/order/patientOrderList"
        val orderVoReq2 = OrderVoReq2(pageNum, pageSize, status)
        Network.getInstance()
            .getOrderReq2(url, orderVoReq2)
            .compose(RxSchedulersUtils.io_main())
            .subscribe(object : HttpResultSubscriber<OrderIdInfo2?>() {
                override fun success(t: HttpResult<OrderIdInfo2?>) {
                    if (t.data != null) {
                        view?.advisoryOrderSuccess(t.data!!)
                    } else {
                        view?.advisoryOrderError(t.msg)
                    }
                }

                // Failures that arrive as a code and a message use the same error callback as a
                // null payload, and the code is not passed on.
                override fun onError(code: Int, msg: String) {
                    view?.advisoryOrderError(msg)
                }
            })
    }

    /**
     * The order id goes into the URL path rather than a request body, and any successful response
     * counts as a closed order whatever its data.
     */
    fun getClosedOrder2(orderId: String) {
        val url = "https://consult.example/api/order/cancelOrder/$orderId"
        Network.getInstance()
            .getClosedOrder2(url)
            .compose(RxSchedulersUtils.io_main())
            .subscribe(object : HttpResultSubscriber<Any?>() {
                override fun success(t: HttpResult<Any?>) {
                    view?.advisoryOrderInfoSuccess() //关闭订单
                }

                // The base handling runs first, then the exception message goes to the view.
                // Because toString is called on the nullable message, a null exception or message
                // shows as the text "null".
                override fun onError(e: Throwable?) {
                    super.onError(e)
                    view?.advisoryOrderError(e?.message.toString())
                }
            })

    }

}
