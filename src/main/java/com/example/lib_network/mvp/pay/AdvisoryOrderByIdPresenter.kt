/*
 * Sends consultation-order and health-authorization requests through the shared Network client and
 * reports outcomes to the attached view. Each method builds a request object or JSON body,
 * composes the observable with RxSchedulersUtils.io_main, and subscribes with an
 * HttpResultSubscriber. Success data goes to a view callback, and error messages go to onFailure.
 * Because view is read with ?., results that arrive after the view is gone are dropped. No state
 * is kept between calls, so the methods can run in any order.
 */
package com.example.lib_network.mvp.pay

import com.example.lib_network.base.HttpResultSubscriber
import com.example.lib_network.base.Network
import com.example.lib_network.base.NetworkForDrug
import com.example.lib_network.base.RxSchedulersUtils
import com.example.lib_network.bean.HttpResult
import com.example.lib_network.bean.ImOrderIdInfo
import com.example.lib_network.bean.ImOrderIdInfo2
import com.example.lib_network.bean.OrderDocId
import com.example.lib_network.bean.OrderDocId2
import com.example.lib_network.bean.OrderDocIdStatus
import com.example.lib_network.bean.PayDataResp
import com.example.lib_network.util.ToastUtil
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject
import java.util.HashMap

class AdvisoryOrderByIdPresenter: AdvisoryOrderByIdContanct.Presenter() {


    /**
     * Asks for the order status tied to one doctor account. The response data is passed to
     * getOrdersByIdAndUserId even when it is null.
     */
    fun getMaxOrderByUserIdGoodsCode2(doctorAccid: String) {
        val orderStatus = OrderDocIdStatus(doctorAccid)
        val observable =
            Network.getInstance().getOrderInfo2("https://api.example/api/takeWith/orderStatus", orderStatus)
                .compose(RxSchedulersUtils.io_main())
        observable.subscribe(object : HttpResultSubscriber<ImOrderIdInfo2>() {
            override fun success(t: HttpResult<ImOrderIdInfo2>) {
                view?.getOrdersByIdAndUserId(t.data)
            }

            override fun onError(code: Int, msg: String) {
                // Runs the base subscriber's error handling first, then hands the message to the
                // view.
                super.onError(code, msg)
                view?.onFailure(msg)
            }
        })
    }


    fun getOrderId2(
        businessType: Int,
        doctorId: String,
        familyPhone: String,
        familyRelations: Int,
        familyUserId: Int,
        userId: Int
    ) {
        // Passes the six arguments in declaration order. The three trailing fields are fixed by
        // this method and never come from the caller.
        val order = OrderDocId2(
            businessType,
            doctorId,
            familyPhone,
            familyRelations,
            familyUserId,
            userId,
            "",
            "",
            ""
        )
        val orderIdObservable =
            Network.getInstance().getOrderId2("https://api.example/api/order/create", order)
                .compose(RxSchedulersUtils.io_main())

        orderIdObservable.subscribe(object : HttpResultSubscriber<PayDataResp>() {
            override fun success(t: HttpResult<PayDataResp>) {
                // A successful response with no data reaches no callback, so the view gets neither
                // addOrder nor onFailure.
                if (t.data != null) {
                    view?.addOrder(t.data!!)
                }
            }

            override fun onError(code: Int, msg: String) {
                view?.onFailure(msg)
            }

        })
    }

    /**
     * 授权查看健康信息
     */
    fun authorizeViewHealth(authorize: Int, doctorAccId: String, userId: String) {
        // The values are put in a map and then serialized as a JSON body. For example, 1, "a", "5"
        // becomes {"authorize":1,"doctorAccId":"a","userId":"5"}, with its keys in any order.
        val params = HashMap<String, Any>()
        params["authorize"] = authorize
        params["doctorAccId"] = doctorAccId
        params["userId"] = userId

        NetworkForDrug.resetNetWork()

        val jsonObject = JSONObject(params)
        val body = RequestBody.create(
            MediaType.parse("application/json"),
            jsonObject.toString()
        )

        Network.getInstance().authorizeViewHealth("https://api.example/api/takeWith/authorizeViewHealth", body)
            .compose(RxSchedulersUtils.io_main())
            .subscribe(object : HttpResultSubscriber<Any>() {
                override fun success(t: HttpResult<Any>) {
                    // Only 1 shows the success toast; 0 or any other value shows the refusal
                    // toast. The view itself is not told about success.
                    if (authorize == 1) {
                        ToastUtil.showToast("授权成功")
                    } else {
                        ToastUtil.showToast("拒绝授权")
                    }
                }

                override fun onError(code: Int, msg: String) {
                    view?.onFailure(msg)
                }

            })
    }

    fun getPreOrderId(doctorId: Int) {
        // Only the doctor id is sent; the other two fields are null. The endpoint comes from
        // getPreOrderId, not from this class.
        val order = OrderDocId(doctorId, null, null)
        val orderIdObservable = Network.getInstance().getPreOrderId(order).compose(RxSchedulersUtils.io_main())
        orderIdObservable.subscribe(object : HttpResultSubscriber<ImOrderIdInfo>() {
            override fun success(t: HttpResult<ImOrderIdInfo>) {
                if (t.data != null) {
                    view?.addPreOrder(t.data!!)
                }
            }

            override fun onError(code: Int, msg: String) {
                view?.onFailure(msg)
            }

        })
    }

}
