/*
 * Payment callbacks: an order found by id and user (nullable), the pay data of an added order, a
 * pre-order's info, or a failure message.
 */
package com.example.lib_network.mvp.pay

import com.example.lib_network.bean.ImOrderIdInfo
import com.example.lib_network.bean.ImOrderIdInfo2
import com.example.lib_network.bean.PayDataResp
import com.example.lib_network.mvp.BasePresenter

interface AdvisoryOrderByIdContanct {
    interface View {
        fun onFailure(msg: String?)
        fun getOrdersByIdAndUserId(data: ImOrderIdInfo2?)
        fun addOrder(resp: PayDataResp)
        fun addPreOrder(info: ImOrderIdInfo)
    }

    abstract class Presenter : BasePresenter<View>()
}
