/*
 * Shows the doctor list for the currently selected family member, lets the user open a doctor's
 * checkout page or place an order, and fades a collapsing header as the list scrolls. The fragment
 * registers itself as the view of a DocPresenter, which reports back through successData,
 * successFamilyData, successOrder, successOrder2, errorData and onFailure. onResume picks the
 * active member, either from the cached Protocols.FAMILY_INFO JSON or from the stored pay_id,
 * writes it to SPUtils as family_id, then reloads the list. Order requests later read that same
 * family_id, and allList is the single list shared with the adapter.
 */
package com.example.lanct_unicom_health.ui.fragment

import android.Manifest
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.example.lanct_unicom_health.MainActivity
import com.example.lanct_unicom_health.R
import com.example.lanct_unicom_health.adapter.CommonDocAdapter
import com.netease.nim.uikit.business.session.dialog.OperateDialog
import com.example.lanct_unicom_health.ui.factory.ChannelIntentFactory
import com.example.lanct_unicom_health.util.OpenActivityUtils
import com.example.lanct_unicom_health.widget.EmptyView
import com.example.lib_network.base.Protocols
import com.example.lib_network.bean.ApplyOrderResult
import com.example.lib_network.bean.DocBean2
import com.example.lib_network.bean.FamilyBean
import com.example.lib_network.bean.FamilyBeanItem
import com.example.lib_network.bean.PayDataResp
import com.example.lib_network.mvp.doc.DocContact
import com.example.lib_network.mvp.doc.DocPresenter
import com.example.lib_network.ui.BaseActivity
import com.example.lib_network.util.DeviceUtil
import com.example.lib_network.util.LocalManageUtil
import com.example.lib_network.util.NoFastClickUtils
import com.example.lib_network.util.PhoneUtil
import com.example.lib_network.util.SPUtils
import com.example.lib_network.util.ToastUtil
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import pub.devrel.easypermissions.EasyPermissions

class DoctorFragment : BaseFragment(), DocContact.View {
    /**
     * Set from the family response in successFamilyData; the change-member button appends the
     * current family_id to it as a userId query parameter.
     */
    var url: String? = null
    /**
     * Lazily created, so the presenter first exists when initView calls setVM.
     */
    private val docPresenter: DocPresenter by lazy { DocPresenter() }
    /**
     * Passed to the adapter by reference; successData clears and refills this same instance rather
     * than replacing it.
     */
    private val allList = ArrayList<DocBean2>()
    /**
     * Assigned in initView; reading it before initView runs throws
     * UninitializedPropertyAccessException.
     */
    lateinit var docAdapter: CommonDocAdapter

    override fun getLayout(): Int {
        return R.layout.doctor_fragment
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // Must run before any presenter request so that callbacks reach this fragment.
        docPresenter.setVM(this)
        requireView().findViewById<RecyclerView>(R.id.recycle_view).isNestedScrollingEnabled = false
        requireView().findViewById<RecyclerView>(R.id.recycle_view).setHasFixedSize(false)
        docAdapter = CommonDocAdapter(allList, requireActivity(), R.layout.doc_item_layout)
        requireView().findViewById<RecyclerView>(R.id.recycle_view).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recycle_view).adapter = docAdapter
        // The family response fills the header card and sets url.
        docPresenter.getFamily()
        docAdapter.setonDocOnClick(object : CommonDocAdapter.DocOnClick {
            override fun onClick(position: Int) {
                // Ignores a tap that follows the previous one too quickly, so one tap cannot start
                // two orders.
                if (NoFastClickUtils.isFastOneClick()) {
                    return
                }

                // inquiry is forced non-null and selects the action: 0 opens the doctor's
                // checkoutUrl, 3 and 4 request an order through two different presenter calls, and
                // any other value does nothing.
                val inquiry = allList.get(position).inquiry!!
                Log.e("aaaaaaaaaaaaa", "-----" + inquiry)
                when (inquiry) {
                    0 -> {
                        // TextUtils.isEmpty is true for both null and an empty string, so either
                        // case shows a retry toast instead of opening the page.
                        if (TextUtils.isEmpty(allList.get(position).checkoutUrl)) {
                            ToastUtil.showCenterToast("请重新尝试")
                            return
                        }
                        OpenActivityUtils.startH5tAc(context!!,
                            allList.get(position).checkoutUrl!!)
                    }
                    3 -> {
                        // Unlike case 4, no progress dialog is shown here; both calls send the
                        // same arguments, with family_id and SP_main_ID read from SPUtils at tap
                        // time.
                        docPresenter.getOrderId22(
                            1, allList.get(position).doctorId.toString(), "", 0,
                            SPUtils.getInt("family_id"), SPUtils.getInt("SP_main_ID")
                        )
                    }
                    4 -> {

                        // Dismissed by successOrder, successOrder2 or errorData, whichever the
                        // presenter calls.
                        showProgressDialog(resources.getString(R.string.wait_for_load))
                        docPresenter.getOrderId2(
                            1, allList.get(position).doctorId.toString(), "", 0,
                            SPUtils.getInt("family_id"), SPUtils.getInt("SP_main_ID")
                        )
                    }
                }
            }
        })
        // Pull-to-refresh reloads only the doctor list; successData or onFailure ends the refresh
        // animation.
        requireView().findViewById<SmartRefreshLayout>(R.id.rel_refresh).setOnRefreshListener {
            docPresenter.getDocListData()
        }
        requireView().findViewById<TextView>(R.id.tv_scan).setOnClickListener {
            // With camera permission granted, the host activity is cast to MainActivity to start
            // scanning.
            if (EasyPermissions.hasPermissions(requireContext(), Manifest.permission.CAMERA)) {
                (context as MainActivity).startScanAc()
            } else {
                // Without permission, an explanatory dialog is shown first, and confirming it asks
                // the system for CAMERA with request code 1.
                OperateDialog.build(BaseActivity.activity, resources.getString(R.string.app_sms_dialog_tip), "获取摄像头权限，用于扫码拍照", "确定") {
                    ActivityCompat.requestPermissions(
                        requireActivity(),
                        arrayOf(Manifest.permission.CAMERA),
                        1
                    )
                }
            }
        }
        // The header fades over this 36dp distance converted to pixels. For example, at density 3
        // it is 108px, so a scrollY of 54 gives an alpha of 1 - 54/108 = 0.5.
        var offset: Int = DeviceUtil.dp2px(activity, 36f)
        // Running total of dy deltas, captured by both the scroll listener and the change-member
        // click so they share one value.
        var scrollY = 0
        // The layout params are fetched once and mutated in place; assigning them back to top_root
        // makes the new height take effect.
        val layoutParams = requireView().findViewById<RelativeLayout>(R.id.top_root).layoutParams
        val params = requireView().findViewById<RelativeLayout>(R.id.rl_doc_change).layoutParams as RelativeLayout.LayoutParams
        requireView().findViewById<RecyclerView>(R.id.recycle_view).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Fades the header image and shows the toolbar title as the list scrolls past the header
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Clamped to 0 so that a negative running total cannot delay the fade on later
                // scrolls.
                scrollY += dy
                // At the top, the header is fully restored: the title is hidden, the image is
                // opaque, the margin is 12dp and the height is 208dp.
                if (scrollY <= 0) {
                    scrollY = 0
                    requireView().findViewById<TextView>(R.id.toolbar_title).visibility = View.GONE
                    requireView().findViewById<RelativeLayout>(R.id.rl_img_bg).alpha = 1f
                    params.topMargin = DeviceUtil.dp2px(context, 12f)
                    layoutParams.height = DeviceUtil.dp2px(context, 208f)
                    requireView().findViewById<RelativeLayout>(R.id.top_root).layoutParams = layoutParams
                } else if (scrollY < offset) {
                    requireView().findViewById<TextView>(R.id.toolbar_title).visibility = View.GONE
                    requireView().findViewById<RelativeLayout>(R.id.rl_img_bg).alpha =
                        1f - scrollY.toFloat() / offset
                } else {
                    requireView().findViewById<TextView>(R.id.toolbar_title).visibility = View.VISIBLE
                    requireView().findViewById<RelativeLayout>(R.id.rl_img_bg).alpha = 0f
                }
            }
        })

        // Opens the member page, then resets scrollY and the header to their top state so the next
        // fade starts from zero.
        requireView().findViewById<LinearLayout>(R.id.ll_change).setOnClickListener {
            ChannelIntentFactory.createIntent(context, "FAMILY_MEMBER", url + "?userId=" + SPUtils.getInt("family_id"), "")
            scrollY = 0
            requireView().findViewById<TextView>(R.id.toolbar_title).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.rl_img_bg).alpha = 1f
            params.topMargin =  DeviceUtil.dp2px(context, 12f)
            layoutParams.height =    DeviceUtil.dp2px(context, 208f)
            requireView().findViewById<RelativeLayout>(R.id.top_root).layoutParams=layoutParams

        }

    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }
    override fun onResume() {
        super.onResume()
        // A language value of 2 loads the alternate title image; every other value loads the
        // default one.
        when (LocalManageUtil.getRealdisplayLanguageStr(requireContext())) {
            2 -> {
                Glide.with(requireActivity()).load(R.mipmap.icon_title_doctor_zangyu)
                    .into(requireView().findViewById<ImageView>(R.id.title_img))
            }
            else -> {
                Glide.with(requireActivity()).load(R.mipmap.icon_title_doctor)
                    .into(requireView().findViewById<ImageView>(R.id.title_img))
            }
        }
        // With no cached member JSON, pay_id is converted to Int and stored as family_id, and the
        // family data is fetched again.
        if (TextUtils.isEmpty(Protocols.FAMILY_INFO)){
            val userId = SPUtils.getString("pay_id")
            SPUtils.put("family_id", userId.toInt())
            docPresenter.getFamily()
        }else{
            // The cached member's userId and birthDay are stored so that later order requests use
            // this member.
            val person = Gson().fromJson(Protocols.FAMILY_INFO, FamilyBeanItem::class.java)
            SPUtils.put("family_id", person.userId)
            SPUtils.put("family_birthday", person.birthDay)
            requireView().findViewById<TextView>(R.id.tv_doc_name).text = person?.name
            requireView().findViewById<TextView>(R.id.tv_doc_phone).text =
                PhoneUtil.changePhone(person?.mobile)
            // A relationName equal to the fixed literal shows the tips54 string instead of the raw
            // value.
            if(TextUtils.equals(person.relationName,"本人")){
                requireView().findViewById<TextView>(R.id.tv_relation).text =
                    resources.getString(R.string.tips54)
            }else{
                requireView().findViewById<TextView>(R.id.tv_relation).text =
                    person?.relationName
            }
        }

        // Reloaded on every resume, after family_id has been updated above.
        docPresenter.getDocListData()
    }

    override fun successData(data: MutableList<DocBean2>?) {
        // Stops both the refresh and load-more animations before the list changes.
        if (requireView().findViewById<SmartRefreshLayout>(R.id.rel_refresh) != null) {
            requireView().findViewById<SmartRefreshLayout>(R.id.rel_refresh).finishRefresh()
            requireView().findViewById<SmartRefreshLayout>(R.id.rel_refresh).finishLoadmore(true)
        }
        // A null or empty result puts the empty view in state 249 and clears the list; otherwise
        // state 0 is set and the data is copied in.
        if (data == null || data.isEmpty()) {
            requireView().findViewById<EmptyView>(R.id.ev_empty).setState(249)
            allList.clear()
            // The adapter is handed the same allList instance in both branches.
            docAdapter.setNewData(allList)
        } else {
            allList.clear()
            allList.addAll(data)
            requireView().findViewById<EmptyView>(R.id.ev_empty).setState(0)
            docAdapter.setNewData(allList)
        }

    }

    override fun successFamilyData(data: FamilyBean?) {
        // Assigned even when data is null, which leaves url null.
        url = data?.linkUrl
        data?.let {
            it.user?.let {
                requireView().findViewById<TextView>(R.id.tv_doc_name).text = it.name
                requireView().findViewById<TextView>(R.id.tv_doc_phone).text =
                    PhoneUtil.changePhone(it.mobile)
                // The change-member button and the relation label are visible only when the
                // returned user is the main account.
                if (it.isMain) {
                    requireView().findViewById<LinearLayout>(R.id.ll_change).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_relation).visibility =
                        View.VISIBLE
                } else {
                    requireView().findViewById<LinearLayout>(R.id.ll_change).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tv_relation).visibility = View.GONE
                }
                if(TextUtils.equals(it.relationName,"本人")){
                    requireView().findViewById<TextView>(R.id.tv_relation).text =
                        resources.getString(R.string.tips54)
                }else{
                    requireView().findViewById<TextView>(R.id.tv_relation).text =
                        it.relationName
                }

            }
        }
    }

    /**
     * Opens the returned checkoutUrl in the web channel; a null response shows a failure toast
     * instead.
     */
    override fun successOrder(data: PayDataResp?) {
        hideProgressDialog()
        data?.let {
            ChannelIntentFactory.createIntent(context, "START_WEB", data.checkoutUrl, "")
        } ?: ToastUtil.showCenterToast("下单失败")


    }

    /**
     * Handles the case-4 order the same way successOrder handles its order, and also dismisses the
     * dialog opened at tap time.
     */
    override fun successOrder2(data: PayDataResp?) {
        hideProgressDialog()
        data?.let {
            ChannelIntentFactory.createIntent(context, "START_WEB", data.checkoutUrl, "")
        } ?: ToastUtil.showCenterToast("下单失败")


    }

    /**
     * Dismisses any progress dialog and shows the presenter's message as a toast.
     */
    override fun errorData(data: String) {
        hideProgressDialog()
        ToastUtil.showCenterToast(data)
    }

    override fun applyOrderSuccess(data: ApplyOrderResult?) {
        TODO("Not yet implemented")
    }

    override fun applyOrderFailed(msg: String?) {
        TODO("Not yet implemented")
    }

    /**
     * Shows the empty state and ends the pull-to-refresh; it leaves the current list contents and
     * the load-more state unchanged.
     */
    override fun onFailure(msg: String?) {
        requireView().findViewById<EmptyView>(R.id.ev_empty).setState(249)
        if (requireView().findViewById<SmartRefreshLayout>(R.id.rel_refresh) != null) {
            requireView().findViewById<SmartRefreshLayout>(R.id.rel_refresh).finishRefresh()
        }

    }

}
