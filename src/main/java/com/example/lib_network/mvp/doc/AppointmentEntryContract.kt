/*
 * Callbacks the appointment entry screen gets from AppointmentEntryPresenter: the page data or a
 * bare failure, the Plus membership, or a failure message.
 */
package com.example.lib_network.mvp.doc

import com.example.lib_network.bean.AppointmentEntryBean
import com.example.lib_network.bean.VipInfoBean
import com.example.lib_network.mvp.BasePresenter

interface AppointmentEntryContract {
    interface View {
        fun getDataSuccess(bean: AppointmentEntryBean?)
        fun getDataFail()
        fun getVipInfo(t: VipInfoBean?)
        fun onFailure(msg: String?)
    }

    abstract class Presenter : BasePresenter<View>()
}
