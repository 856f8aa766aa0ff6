/*
 * View callbacks for escort applications and orders: a cancel success, an application page or its
 * failure, an order page, and failures; the Presenter adds nothing to BasePresenter.
 */
package com.example.lib_network.mvp.doc

import com.example.lib_network.bean.ApplicationFormBean
import com.example.lib_network.bean.OrderBean
import com.example.lib_network.mvp.BasePresenter

interface AppointmentContanct {
    interface View {
        fun cancelSuccess()
        fun onFailure(msg: String?)
        fun applyOrderSuccess(data: ApplicationFormBean?)
        fun applyOrderFailed(msg: String?)
        fun getOrderSuccess(data: OrderBean?)
    }

    abstract class Presenter : BasePresenter<View>()
}
