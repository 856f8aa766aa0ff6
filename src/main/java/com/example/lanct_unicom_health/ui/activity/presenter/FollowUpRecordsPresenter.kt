/*
 * Loads a page of the patient's follow-up records (status -1 = all) for FollowUpRecordsActivity.
 */
package com.example.lanct_unicom_health.ui.activity.presenter

import com.example.lib_network.base.HttpResultSubscriber
import com.example.lib_network.base.Network
import com.example.lib_network.base.RxSchedulersUtils
import com.example.lib_network.bean.FamilyTaskBean
import com.example.lib_network.bean.HttpResult
import com.example.lib_network.mvp.BasePresenter
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject

class FollowUpRecordsPresenter : BasePresenter<FollowUpRecordsPresenter.View>() {

    interface View {
        fun onFail(msg: String?)
        fun onSuccess(data: FamilyTaskBean?)
    }

    /**
     * The four arguments become the JSON keys pageNum, pageSize, status and userId. For example,
     * patientFollowList(2, 10, -1, uid) asks for page 2, ten per page, of every status.
     */
    fun patientFollowList(page: Int, pageSize: Int, status: Int, userId: String) {
        val params = mapOf("pageNum" to page, "pageSize" to pageSize, "status" to status, "userId" to userId)
        val body = RequestBody.create(MediaType.parse("application/json"), JSONObject(params).toString())
        Network.getInstance().patientFollowList("https://mp.example/patient-api/follow/patientFollowList", body)
            .compose(RxSchedulersUtils.io_main())
            .subscribe(object : HttpResultSubscriber<FamilyTaskBean>() {
                override fun success(t: HttpResult<FamilyTaskBean>) {
                    // data may be null even though the code is 0, and the View accepts a null.
                    view?.onSuccess(t.data)
                }

                // A non-zero envelope code. The base class's log is skipped and only the server's
                // message reaches the screen.
                override fun onError(code: Int, msg: String?) {
                    view?.onFail(msg)
                }

                override fun onError(e: Throwable?) {
                    // super logs the error and shows the network toast before the screen sees the
                    // exception's message, which may be null.
                    super.onError(e)
                    view?.onFail(e?.message)
                }
            })
    }
}
