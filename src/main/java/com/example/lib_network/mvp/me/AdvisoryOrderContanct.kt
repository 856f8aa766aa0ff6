/*
 * Advisory-order callbacks: a page of orders, an error message and a success with no data, with
 * their presenter base.
 */
package com.example.lib_network.mvp.me

import com.example.lib_network.bean.OrderIdInfo2
import com.example.lib_network.mvp.BasePresenter

interface AdvisoryOrderContanct {
    interface View {
        fun advisoryOrderSuccess(data: OrderIdInfo2)
        fun advisoryOrderError(msg: String?)
        fun advisoryOrderInfoSuccess()
    }

    abstract class Presenter : BasePresenter<View>()
}
