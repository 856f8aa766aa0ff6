/*
 * The expert-appointment entry: syncs the member to the medical service (which answers with the
 * Plus membership) and loads the entry's operation page.
 */
package com.example.lib_network.mvp.doc

import com.example.lib_network.base.HttpResultSubscriber
import com.example.lib_network.base.Network
import com.example.lib_network.base.RxSchedulersUtils
import com.example.lib_network.bean.AppointmentEntryBean
import com.example.lib_network.bean.HttpResult
import com.example.lib_network.bean.VipInfoBean
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject

class AppointmentEntryPresenter : AppointmentEntryContract.Presenter() {

    /**
     * Loads the appointment_entry page; any failure, coded or thrown, ends in getDataFail without
     * a message.
     */
    fun getOperaPageInfo() {
        Network.getInstance().getOperaPageInfo("https://medical-api.example/api/operaPage/getOperaPageInfo/appointment_entry")
            .compose(RxSchedulersUtils.io_main())
            .subscribe(object : HttpResultSubscriber<AppointmentEntryBean>() {
                // t.data may be null; the view gets it as it is.
                override fun success(t: HttpResult<AppointmentEntryBean>) {
                    view?.getDataSuccess(t.data)
                }

                // A failing code is treated like a thrown error: msg is dropped and getDataFail is
                // called.
                override fun onError(code: Int, msg: String?) {
                    view?.getDataFail()
                }

                // Runs the base handling first, then tells the view.
                override fun onError(e: Throwable?) {
                    super.onError(e)
                    view?.getDataFail()
                }
            })
    }

    /**
     * Sends the member's identity; the answer carries the Plus membership, which goes to
     * getVipInfo.
     */
    fun syncUserInfo(cardNo: String?, cardType: Int, name: String?, phone: String?, userId: String) {
        // Values may be null; JSONObject built from a map leaves out entries whose value is null.
        val params = HashMap<String, Any?>()
        params["card_no"] = cardNo
        params["card_type"] = cardType
        params["name"] = name
        params["phone"] = phone
        params["user_id"] = userId
        // For example cardNo null, cardType 1, name "A" gives JSON with card_type 1 and name "A"
        // but no card_no key.
        val body = RequestBody.create(MediaType.parse("application/json"), JSONObject(params).toString())
        Network.getInstance().syncUserInfo("https://medical-api.example/api/vipUser/syncUserInfo", body)
            .compose(RxSchedulersUtils.io_main())
            .subscribe(object : HttpResultSubscriber<VipInfoBean>() {
                override fun success(t: HttpResult<VipInfoBean>) {
                    view?.getVipInfo(t.data)
                }

                // Only coded failures reach the view here; a thrown error gets the base onError
                // alone.
                override fun onError(code: Int, msg: String?) {
                    view?.onFailure(msg)
                }
            })
    }
}
