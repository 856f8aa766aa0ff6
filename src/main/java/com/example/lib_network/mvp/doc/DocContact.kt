/*
 * Callbacks of the doctor-list screen from DocPresenter: the doctor list, the family header, two
 * order results (successOrder from getOrderId22, successOrder2 from getOrderId2), order errors as
 * errorData, list failures as onFailure, and the application callbacks.
 */
package com.example.lib_network.mvp.doc

import com.example.lib_network.bean.ApplyOrderResult
import com.example.lib_network.bean.DocBean2
import com.example.lib_network.bean.FamilyBean
import com.example.lib_network.bean.PayDataResp
import com.example.lib_network.mvp.BasePresenter

interface DocContact {
    interface View {
        fun successData(data: MutableList<DocBean2>?)
        fun successFamilyData(data: FamilyBean?)
        fun successOrder(data: PayDataResp?)
        fun successOrder2(data: PayDataResp?)
        fun errorData(data: String)
        fun applyOrderSuccess(data: ApplyOrderResult?)
        fun applyOrderFailed(msg: String?)
        fun onFailure(msg: String?)
    }

    abstract class Presenter : BasePresenter<View>()
}
