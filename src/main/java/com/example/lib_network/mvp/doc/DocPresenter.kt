/*
 * Loads the member's family header and doctor list, and creates consultation orders; the doctor
 * list is the one of the member stored as family_id.
 */
package com.example.lib_network.mvp.doc

import com.example.lib_network.base.HttpResultSubscriber
import com.example.lib_network.base.Network
import com.example.lib_network.base.RxSchedulersUtils
import com.example.lib_network.bean.DocBean2
import com.example.lib_network.bean.FamilyBean
import com.example.lib_network.bean.HttpResult
import com.example.lib_network.bean.OrderDocId2
import com.example.lib_network.bean.PayDataResp
import com.example.lib_network.util.SPUtils

class DocPresenter : DocContact.Presenter() {

    /**
     * Results go to successFamilyData; with no onError override, failures get only the base
     * handling.
     */
    fun getFamily() {
        Network.getInstance().getFamily()
            .compose(RxSchedulersUtils.io_main())
            .subscribe(object : HttpResultSubscriber<FamilyBean>() {
                override fun success(t: HttpResult<FamilyBean>) {
                    view?.successFamilyData(t.data)
                }
            })
    }

    fun getDocListData() {
        // family_id is read anew on each call, so the member stored last is used; for example 12
        // makes the query end in userId=12.
        Network.getInstance()
            .getDocList("https://consult-api.example/api/doctor/getFamilyDoctorList?userId=" + SPUtils.getInt("family_id"))
            .compose(RxSchedulersUtils.io_main())
            .subscribe(object : HttpResultSubscriber<List<DocBean2>>() {
                override fun success(t: HttpResult<List<DocBean2>>) {
                    // Copied into a mutable list for the view; null data stays null.
                    view?.successData(t.data?.toMutableList())
                }

                // Coded failures pass their message to onFailure.
                override fun onError(code: Int, msg: String?) {
                    view?.onFailure(msg)
                }

                // Thrown failures also end in onFailure, with the throwable's message, which may
                // be null.
                override fun onError(e: Throwable?) {
                    super.onError(e)
                    view?.onFailure(e?.message)
                }
            })
    }

    /** Creates the order; the result goes to successOrder. */
    fun getOrderId22(businessType: Int, doctorId: String, familyPhone: String, familyRelations: Int, familyUserId: Int, userId: Int) {
        // Sends comment, pastHistory and picUrl as empty strings.
        createOrder(OrderDocId2(businessType, doctorId, familyPhone, familyRelations, familyUserId, userId, "", "", "")) {
            view?.successOrder(it)
        }
    }

    /** Creates the order; the result goes to successOrder2. */
    fun getOrderId2(businessType: Int, doctorId: String, familyPhone: String, familyRelations: Int, familyUserId: Int, userId: Int) {
        // Same request as getOrderId22; only the view callback differs.
        createOrder(OrderDocId2(businessType, doctorId, familyPhone, familyRelations, familyUserId, userId, "", "", "")) {
            view?.successOrder2(it)
        }
    }

    /**
     * Shared by both order calls: posts the order, hands the answer's data to done, which picks
     * the view callback, and routes every failure to errorData.
     */
    private fun createOrder(order: OrderDocId2, done: (PayDataResp?) -> Unit) {
        Network.getInstance().getOrderId2("https://api.example/api/order/create", order)
            .compose(RxSchedulersUtils.io_main())
            .subscribe(object : HttpResultSubscriber<PayDataResp>() {
                override fun success(t: HttpResult<PayDataResp>) {
                    // done runs on the main thread, since io_main delivers results there.
                    done(t.data)
                }

                override fun onError(code: Int, msg: String) {
                    view?.errorData(msg)
                }

                override fun onError(e: Throwable?) {
                    super.onError(e)
                    // Kotlin's toString on a null message, or a null e, gives the text "null", so
                    // errorData always gets a non-null string.
                    view?.errorData(e?.message.toString())
                }
            })
    }
}
