/*
 * Drives the home screen: a multi-type list (banner, tools, an optional NJZQ block, a tip row and
 * articles) is loaded through HomeFragmentPresenter, and string events posted on EventBus start
 * the other flows. Loading is chained: initView or pull-to-refresh asks for the updated-article
 * count, and the first count callback after each, success or failure, calls getHomeData, whose
 * callback rebuilds allList. Location is a one-shot AMap fix posted to MyHandler, which picks a
 * city, resolves it with getCity and reloads home data. Plus purchases go from a popup to
 * getUserVipInfo, then createVipOrder, then an H5 checkout page, with shared state kept in SPUtils
 * keys.
 */
package com.example.lanct_unicom_health.ui.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.example.lanct_unicom_health.MainActivity
import com.example.lanct_unicom_health.R
import com.example.lanct_unicom_health.adapter.HomeMultiAdapter
import com.example.lanct_unicom_health.adapter.PicAdapter
import com.example.lanct_unicom_health.ui.activity.CityActivity
import com.example.lanct_unicom_health.ui.activity.FamilyDoctorActivity
import com.netease.nim.uikit.business.session.dialog.OperateDialog
import com.example.lanct_unicom_health.util.OpenActivityUtils
import com.example.lanct_unicom_health.widget.EmptyView
import com.example.lanct_unicom_health.widget.PlusDescPopWindow
import com.example.lanct_unicom_health.widget.PlusVipPopWindow
import com.example.lib_network.base.HttpResultSubscriber
import com.example.lib_network.base.Network
import com.example.lib_network.base.Protocols
import com.example.lib_network.base.RxSchedulersUtils.io_main
import com.example.lib_network.bean.AppointmentEntryBean
import com.example.lib_network.bean.ArticleData
import com.example.lib_network.bean.BaseMultiBean
import com.example.lib_network.bean.BaseResponse
import com.example.lib_network.bean.CityBean
import com.example.lib_network.bean.CreateVipSeq
import com.example.lib_network.bean.FamilyBean
import com.example.lib_network.bean.FamilyBeanItem
import com.example.lib_network.bean.HomeArticleBean
import com.example.lib_network.bean.HomeBannerBean
import com.example.lib_network.bean.HomeBannerItemBean
import com.example.lib_network.bean.HomeDataBean
import com.example.lib_network.bean.HomeNJZQBean
import com.example.lib_network.bean.HomeNJZQItemBean
import com.example.lib_network.bean.HomeToolsBean
import com.example.lib_network.bean.HomeToolsItemBean
import com.example.lib_network.bean.HttpResult
import com.example.lib_network.bean.QuickCreateBean
import com.example.lib_network.bean.ScanBean
import com.example.lib_network.bean.SignatureBean
import com.example.lib_network.bean.TipBean
import com.example.lib_network.bean.VipInfoBean
import com.example.lib_network.mvp.doc.AppointmentEntryContract
import com.example.lib_network.mvp.doc.AppointmentEntryPresenter
import com.example.lib_network.mvp.home.HomeFragmentContact
import com.example.lib_network.mvp.home.HomeFragmentPresenter
import com.example.lib_network.util.PermissionUtils
import com.example.lib_network.util.SPUtils
import com.example.lib_network.util.ToastUtil
import com.google.gson.Gson
import com.netease.nim.uikit.api.NimUIKit
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import okhttp3.MediaType
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import pub.devrel.easypermissions.EasyPermissions
import razerdp.basepopup.BasePopupWindow

/**
 * Suppresses the lint warning for text built by concatenation, such as the price labels in the
 * Plus popup.
 */
@SuppressLint("SetTextI18n")
class HomeFragment : BaseFragment(), HomeFragmentContact.View, HomeMultiAdapter.OnClick,AppointmentEntryContract.View {

    private var tipsDialog: Dialog? = null
    /**
     * Stays true until the first updated-article-count callback after the start or a pull to
     * refresh; after that, a count callback only re-renders the list instead of reloading home data.
     */
    private var isFirst = true
    private lateinit var adapter: HomeMultiAdapter
    /**
     * Current family member, set in onResume from cached Protocols.FAMILY_INFO JSON or from the
     * getFamily request; the FAMILY_DOCTOR and getVipInfo events read it and can see null if that
     * request has not returned yet.
     */
    var familyBean :FamilyBeanItem? =null
    /**
     * Last updated-article count, also stored in SPUtils under SP_Articles.
     */
    var count: Int? = 0

    /**
     * The adapter holds this same list: getSuccess rebuilds it and getArticleData appends to it,
     * then each passes it back through setNewData.
     */
    private val allList = ArrayList<BaseMultiBean>()
    /**
     * Holds the HEADER banners from the home response; it is wrapped into the HomeBannerBean row.
     */
    private val bannerBean = ArrayList<HomeBannerItemBean>()
    private val toolsBean = ArrayList<HomeToolsItemBean>()
    /**
     * Holds NJZQ items; its size decides whether the NJZQ row is added at all.
     */
    private val njzqBean = ArrayList<HomeNJZQItemBean>()
    private val tipBean = ArrayList<HomeToolsItemBean>()
    /**
     * Handles the operation-page and user-sync requests; its results come back through
     * getDataSuccess and getDataFail.
     */
    private val entryPresenter = AppointmentEntryPresenter()
    /**
     * Created on first access, which happens in initView.
     */
    val presenter: HomeFragmentPresenter by lazy { HomeFragmentPresenter() }

    override fun getLayout(): Int {
        return R.layout.home_fragment
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // Both presenters get this fragment as their view before this method sends its first
        // request.
        presenter.setVM(this)
        entryPresenter.setVM(this)
        // The adapter wraps allList itself, so later setNewData(allList) calls pass the same
        // instance.
        adapter = HomeMultiAdapter(allList)
        requireView().findViewById<RecyclerView>(R.id.home_recycle_view).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.home_recycle_view).adapter = adapter
        // Pull-to-refresh repeats the initial call with isFirst set again, so the count callback
        // re-requests home data.
        requireView().findViewById<SmartRefreshLayout>(R.id.srl_refresh)
            .setOnRefreshListener { //刷新首页数据
                isFirst = true
                Network.resetNetWork()
                presenter.getUpdatedArticlesCount()
            }
        adapter.setOnClick(this)
        // The initial load starts with the article count; home data is requested from that count
        // callback.
        Network.resetNetWork()
        presenter.getUpdatedArticlesCount()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Delivers the string events to event() until onDestroy unregisters this fragment.
        EventBus.getDefault().register(this)
    }

    override fun onResume() {//初始化家庭信息
        super.onResume()
        // With no cached family JSON, the family is fetched from the network; otherwise the cached
        // JSON is parsed directly.
        if (TextUtils.isEmpty(Protocols.FAMILY_INFO)) {
            val userid = SPUtils.getString("pay_id")//查询家庭信息使用
            // pay_id is stored again as an Int under family_id, so it must hold a numeric string
            // or toInt throws.
            SPUtils.put("family_id", userid.toInt())
            Network.getInstance()
                .getFamily()
                .compose(io_main())
                .subscribe(object : HttpResultSubscriber<FamilyBean>() {
                    // Takes the user part of the response as the family member and caches its
                    // birthday under family_birthday (none when the response has no member).
                    override fun success(t: HttpResult<FamilyBean>) {
                        familyBean = t.data?.user
                        SPUtils.put("family_birthday", familyBean?.birthDay)
                    }
                })
        } else {
            // Cached path: Protocols.FAMILY_INFO is parsed with Gson into a FamilyBeanItem, and no
            // request is made.
            familyBean = Gson().fromJson(Protocols.FAMILY_INFO, FamilyBeanItem::class.java)
        }
    }


    /**
     * 弹窗
     * */
    fun showDialog() {
        // Shows the entry dialog without data, unlike getDataSuccess, which builds it with
        // newInstance(bean).
        val dialog = EntryDialogFragment()
        dialog.show(childFragmentManager, "android")
    }


    /**
     * 高德定位
     * */
    var mLocationOption: AMapLocationClientOption? = null
    private var mLocationClient: AMapLocationClient? = null

    // 检查定位权限，已授权则开始定位
    fun requestBasicPermission() {
        // Runs on the main looper after 100 ms and checks permissions only then, so a grant given
        // during the delay still counts.
        Handler(Looper.getMainLooper()).postDelayed(Runnable {
            if (ContextCompat.checkSelfPermission(
                    requireActivity(),
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(
                    requireActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                // Both coarse and fine location are granted, so a fix is started.
                gdDingWei()
            } else {
                // With permission missing, a 1002 message is posted, so MyHandler still resolves
                // the stored city and reloads home data.
                val handler = MyHandler()
                val msg: Message = Message.obtain()
                msg.obj = "失败了"
                msg.what = 1002
                handler.sendMessage(msg)
            }
        }, 100)
    }


    /**
     * Configures a single high-accuracy fix that includes address data and starts it; the result
     * arrives in mLocationListener.
     */
    private fun gdDingWei() {
        //初始化定位

        mLocationOption = AMapLocationClientOption()
        // The privacy-show and privacy-agree flags are set before the client is constructed, as
        // the AMap location SDK requires.
        AMapLocationClient.updatePrivacyShow(requireContext(), true, true)
        AMapLocationClient.updatePrivacyAgree(requireContext(), true)

        try {
            // The constructor can throw, so it is wrapped in a try and the error is only printed.
            // A client from an earlier fix is released first.
            mLocationClient?.onDestroy()
            mLocationClient = AMapLocationClient(requireContext())
        } catch (e: Exception) {
            e.printStackTrace()
        }

        //初始化定位参数
        mLocationOption!!.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy //可选，设置定位模式，可选的模式有高精度、仅设备、仅网络。默认为高精度模式
        mLocationOption!!.setOnceLocation(true) //可选，设置是否单次定位。默认是false
        mLocationOption!!.setOnceLocationLatest(true) //可选，设置是否等待wifi刷新，默认为false.如果设置为true,会自动变为单次定位，持续定位时不要使用
        mLocationOption!!.setNeedAddress(true) //可选，设置是否返回地址信息

        mLocationOption!!.setSensorEnable(true) //可选，设置是否使用传感器。默认是false
        // The listener is attached before startLocation so the first result is not missed.
        mLocationClient!!.setLocationListener(mLocationListener) //设置定位监听

        mLocationClient!!.setLocationOption(mLocationOption)
        // Stopping first makes a client that is still running restart with the new options.
        mLocationClient!!.stopLocation()
        mLocationClient!!.startLocation()

    }

    /**
     * Turns a location result into a message for MyHandler: 1001 with the city name on success,
     * 1002 when the location or its city is null.
     */
    var mLocationListener: AMapLocationListener = AMapLocationListener { location -> //处理定位结果
        if (location != null) { //解析定位结果
            val handler: MyHandler = MyHandler()
            val msg: Message = Message.obtain()
            // A fix without a city name, for example one with no address data, counts as a failure
            // (1002).
            if (location.city == null) {
                msg.obj = "失败了"
                msg.what = 1002
            } else {
                msg.obj = location.city
                msg.what = 1001
            }

            handler.sendMessage(msg)
            // The client is stopped after a usable result, so later results do not post more
            // reloads.
            mLocationClient!!.stopLocation()
        } else {
            // A null location is also reported as 1002, and the client is left as it is.
            val handler: MyHandler = MyHandler()
            val msg: Message = Message.obtain()
            msg.obj = "失败了"
            msg.what = 1002
            handler.sendMessage(msg)
        }
    }

    /**
     * 清空列表数据
     */
    private fun cleanList() {
        // Runs before each rebuild so a refresh replaces rows instead of appending duplicates to
        // the shared lists.
        allList.clear()
        bannerBean.clear()
        toolsBean.clear()
        tipBean.clear()
        njzqBean.clear()
    }

    /**
     * 获取首页数据回调
     * @param msg：服务器返回的数据
     */
    override fun getSuccess(msg: HomeDataBean?) {
        // The refresh spinner stops whether or not data arrived.
        requireView().findViewById<SmartRefreshLayout>(R.id.srl_refresh)?.finishRefresh()
        if (msg == null) {//请求出错
            // A null response switches the empty view to state 251 and leaves the current rows
            // untouched.
            requireView().findViewById<EmptyView>(R.id.ev_empty)
                .setState(251)
            return
        }
        //将数据添加到列表中
        cleanList()//刷新首页先清空列表数据
        // Each group is added only when the getter returns non-null; a null group leaves that list
        // empty.
        msg.banners?.getHEADER()?.let { bannerBean.addAll(it) }
        msg.banners?.getTOOLS()?.let { toolsBean.addAll(it) }
        msg.banners?.getNJZQ()?.let { njzqBean.addAll(it) }
        // The first constructor argument is the row type. With no NJZQ items the list becomes
        // banner(0), tools(1), tip(2); with NJZQ items, row 3 sits between tools and tip.
        allList.add(HomeBannerBean(0, bannerBean))
        allList.add(HomeToolsBean(1, toolsBean))
        if (njzqBean.size != 0)
            allList.add(HomeNJZQBean(3, njzqBean))

        allList.add(TipBean(2))
        // The archive request is sent before setNewData; any articles arrive later in
        // getArticleData, which appends after the tip row.
        presenter.getArchive()//获取所有健康信息
        adapter.setNewData(allList)

        // Caches the linkUrl of the first tool whose targetPageCode is CLOUD_DRUG under
        // SP_CLOUD_DRUG; if no tool matches, the earlier cached value stays.
        if (msg.banners?.getTOOLS()?.isEmpty() == false) {
            if ((msg.banners?.getTOOLS()?.size ?: 0) > 0) {
                //缓存云药房跳转链接
                msg.banners?.getTOOLS()?.let { res ->
                    for (v in res) {
                        if (v.targetPageCode == "CLOUD_DRUG") {
                            SPUtils.put("SP_CLOUD_DRUG", v.linkUrl)
                            break
                        }
                    }
                }
            }
        }

    }

    override fun getVipInfo(t: VipInfoBean?) {
        // Presenter callback: it asks for the operation-page info, and the result is shown as a
        // dialog by getDataSuccess.
        entryPresenter.getOperaPageInfo()
    }
    /**
     * 专家介绍
     * */
    @SuppressLint("SetTextI18n")
    internal fun showPlusDesc(t: AppointmentEntryBean?) {
        // Builds the Plus description popup: the area entry's images go in a list, and the button
        // starts the order flow.
        val popupWindow = PlusDescPopWindow(activity)
        // 建议使用此方法进行popupwindow的模式设置，不使用setAutoMirror让其内部判断，因为大部分的布局模式都是从下往上
        // setPopupGravityMode的解释
        // 左右模式：水平方向对齐的模式
        // 上下模式：垂直方向对齐的模式
        // RELATIVE_TO_ANCHOR：相对于参照物的方向（需要尽量避免压到参照物）
        // ABSOLUTE：绝对的方向（不需要考虑参照物，就是上面，就是下面）
        popupWindow.setPopupGravityMode(
            BasePopupWindow.GravityMode.ALIGN_TO_ANCHOR_SIDE,
            BasePopupWindow.GravityMode.RELATIVE_TO_ANCHOR
        )
        // 此处以anchorView为top或为bottom为例
        popupWindow.setPopupGravity(Gravity.BOTTOM)

        //将布局加到底部的popupwindow上
        val contentView = popupWindow.contentView
        val rvPic = contentView.findViewById<RecyclerView>(R.id.rvPic)
        rvPic.layoutManager = LinearLayoutManager(activity)
        /**
         * 加载差异化banner图
         * */
        val mAdapter = PicAdapter()
        rvPic.adapter = mAdapter
        // Uses the first area whose module_type is 2 and area_code is home; if none matches, the
        // image list stays empty. t must not be null here.
        for (i in t!!.area_list.indices) {
            if (t.area_list.get(i).module_type == 2) {
                if (t.area_list.get(i).area_code == "home") {
                    mAdapter.setNewData(t.area_list.get(i).area_content_list)
                    break
                }
            }
        }

        contentView.findViewById<ImageView>(R.id.imgClose).setOnClickListener {
            popupWindow.dismiss()
        }

        // Button flow: dismiss the popup, fetch VIP info for pay_id, then create the order from
        // the returned price id.
        contentView.findViewById<Button>(R.id.btn_cancel_open_firstD).setOnClickListener {
            popupWindow.dismiss()
            //此处需要跳转h5
            showProgressDialog("")
            Network.getInstance()
                .getUserVipInfo("https://medical-api.example/api/vipUser/getUserVipInfo/" + SPUtils.getString("pay_id"))
                .compose(io_main())
                .subscribe(object : HttpResultSubscriber<VipInfoBean>() {
                    override fun success(t: HttpResult<VipInfoBean>) {
                        if (t.data != null) {
                            hideProgressDialog()
                            // Order arguments: card_no from SP id, card_type 1, the stored name
                            // and phone, source 1, user_id from pay_id, and vip_price_info.id as
                            // the price.
                            createVipOrder(SPUtils.getString("id"),1,SPUtils.getString("sp_user_name"),SPUtils.getString(
                                "user_phone"),1,SPUtils.getString("pay_id"),t.data.vip_price_info.id)
                        } else {
                            hideProgressDialog()
                        }

                    }

                    // On failure a tip with the server message is shown and the progress dialog is
                    // closed.
                    override fun onError(code: Int, msg: String) {
                        baseOpenFailTip(msg)
                        hideProgressDialog()
                    }
                })
        }
        // The popup opens with the gravity set above (below the anchor side).
        popupWindow.showPopupWindow()
    }


    /**
     * plus跳转页
     * */
    internal fun showplusWindow(vipInfoBean: VipInfoBean?) {
        // Builds the Plus purchase popup: a price label, a protocol link and a pay button that
        // calls openVip.
        val popupWindow = PlusVipPopWindow(context)
        // 建议使用此方法进行popupwindow的模式设置，不使用setAutoMirror让其内部判断，因为大部分的布局模式都是从下往上
        // setPopupGravityMode的解释
        // 左右模式：水平方向对齐的模式
        // 上下模式：垂直方向对齐的模式
        // RELATIVE_TO_ANCHOR：相对于参照物的方向（需要尽量避免压到参照物）
        // ABSOLUTE：绝对的方向（不需要考虑参照物，就是上面，就是下面）
        popupWindow.setPopupGravityMode(
            BasePopupWindow.GravityMode.ALIGN_TO_ANCHOR_SIDE,
            BasePopupWindow.GravityMode.RELATIVE_TO_ANCHOR
        )
        // 此处以anchorView为top或为bottom为例
        popupWindow.setPopupGravity(Gravity.BOTTOM)

        //将布局加到底部的popupwindow上
        val contentView = popupWindow.contentView
        contentView.findViewById<ImageView>(R.id.imgClose).setOnClickListener {
            popupWindow.dismiss()
        }

        val txtSeeDesc = contentView.findViewById<TextView>(R.id.txtSeeDesc)
        val price = contentView.findViewById<TextView>(R.id.tvPrice)
        val btnOpen = contentView.findViewById<Button>(R.id.btn_cancel_open_firstD)

        if (vipInfoBean != null) {
            // Price labels are filled only when VIP info is present; for a price of 99 they read
            // ¥99 and 确认协议并支付¥99.
            price.setText("¥" + vipInfoBean.vip_price_info?.price)
            btnOpen.setText("确认协议并支付¥" + vipInfoBean.vip_price_info?.price)
        }
        txtSeeDesc.setOnClickListener {
            popupWindow.dismiss()
            // Opening the protocol needs vipInfoBean and its protocol_url to be non-null; the
            // popup is dismissed first.
            OpenActivityUtils.startYZH5LocationtAc(requireActivity(), vipInfoBean!!.vip_price_info?.protocol_url!!, "PLUS会员服务协议")
        }
        btnOpen.setOnClickListener {
            //此处需要跳转h5
            popupWindow.dismiss()
            showProgressDialog("")
            // The progress dialog shown just above is closed by openVip or by createVipOrder's
            // callbacks.
            openVip()

        }

        popupWindow.showPopupWindow()
    }
    /**
     * Fetches VIP info for pay_id and turns it into an order; this matches the button flow in
     * showPlusDesc.
     */
    private fun openVip() {
        Network.getInstance()
            .getUserVipInfo("https://medical-api.example/api/vipUser/getUserVipInfo/" + SPUtils.getString("pay_id"))
            .compose(io_main())
            .subscribe(object : HttpResultSubscriber<VipInfoBean>() {
                override fun success(t: HttpResult<VipInfoBean>) {
                    // With data, closing the progress dialog is left to createVipOrder's
                    // callbacks; with no data it is closed here.
                    if (t.data != null) {
                        /**
                         * h5跳转
                         * */
                        createVipOrder(
                            SPUtils.getString("id"),1,SPUtils.getString("sp_user_name"),
                            SPUtils.getString("user_phone"),1,
                            SPUtils.getString("pay_id"),
                            t.data.vip_price_info.id
                        )
                    } else {
                        hideProgressDialog()
                    }

                }

                override fun onError(code: Int, msg: String) {
                    hideProgressDialog()
                }
            })
    }

    //接口创建订单
    fun createVipOrder(
        card_no: String?,
        card_type: Int?,
        name: String?,
        phone: String?,
        source: Int?,
        user_id: String?,
        vip_price_id: Int?
    ) {
        // Puts the order fields into a map that becomes a JSON object, for example
        // {"card_type":1,"source":1,"vip_price_id":7,...}, sent as an application/json body.
        val params: MutableMap<String?, Any?> = HashMap()
        params["card_no"] = card_no
        params["card_type"] = card_type
        params["name"] = name
        params["phone"] = phone
        params["source"] = source
        params["user_id"] = user_id
        params["vip_price_id"] = vip_price_id
        //参数封包
        val jsonParams = JSONObject(params as MutableMap<String, Any?>)
        // The JSON string is the raw request body, with no form encoding.
        val requestBody = RequestBody.create(
            MediaType.parse("application/json"),
            jsonParams.toString()
        )

        Network.getInstance()
            .createVipOrder("https://medical-api.example/api/vipUser/createVipOrder", requestBody)
            .compose(io_main())
            .subscribe(object : HttpResultSubscriber<CreateVipSeq>() {

                override fun success(t: HttpResult<CreateVipSeq>) {
                    hideProgressDialog()
                    // Opens the checkout page as check_out_url?orderType=<type>&orderId=<id>; for
                    // example type 2 and id 99 give .../pay?orderType=2&orderId=99.
                    OpenActivityUtils.startH5tAc(activity!!, t.data?.check_out_url.plus("?orderType=").plus(t.data?.order_type).plus("&orderId=").plus(t.data?.order_id))
                }

                override fun onError(code: Int, msg: String) {
                    // On failure the progress dialog is closed and no page is opened.
                    hideProgressDialog()
                }

            })
    }

    /**
     * 获取精彩推荐文章数据回调
     * @param data：服务器返回的数据
     */
    override fun getArticleData(data: ArrayList<ArticleData>?) {
        // Only a non-empty list is appended, as row type 4 at the end of whatever getSuccess
        // built; an article row from an earlier answer is replaced, so it shows once.
        if (data != null) {
            if (data.size > 0) {
                allList.removeAll { it is HomeArticleBean }
                allList.add(HomeArticleBean(4, data))
                adapter.setNewData(allList)
            }
        }
    }

    /**
     * 获取签名成功回调
     * @param data：服务器返回的数据
     */
    override fun getSignatureSuccess(data: SignatureBean?) {
        // Caches the returned signature under SP_SIGNATURE for use elsewhere.
        SPUtils.put("SP_SIGNATURE", data?.signature)
    }

    /**
     * 获取签名失败回调
     * @param data：错误信息
     */
    override fun getSignatureFail(data: String?) {
        // On failure the cached signature is replaced with an empty string.
        SPUtils.put("SP_SIGNATURE", "")
    }

    /**
     * 获取更新的文章数量成功回调
     * @param count：文章数量
     */
    override fun getUpdatedArticlesCount(count: Int?) {
        // Stops the refresh spinner started by pull-to-refresh or by the initial load.
        requireView().findViewById<SmartRefreshLayout>(R.id.srl_refresh).finishRefresh()
        this.count = count
        // The count must be non-null here, since it is unwrapped before it is saved under
        // SP_Articles.
        SPUtils.put("SP_Articles", count!!)
        // The first callback after the start or a pull loads home data; later ones only re-render
        // the rows with the new count.
        if (isFirst) {
            presenter.getHomeData()
        } else {
            adapter.notifyDataSetChanged()
        }
        isFirst = false
    }

    /**
     * 获取更新的文章数量失败回调
     */
    override fun getUpdatedArticlesCountFail() {
        // Even when the count fails, the first attempt still loads home data; later failures only
        // keep isFirst false.
        if (isFirst) {
            presenter.getHomeData()
        }
        isFirst = false
    }


    /**
     * 请求失败回调
     */

    override fun onFailure(msg: String?) {
        // Shared failure path: the spinner stops and the message is shown as a centered toast.
        requireView().findViewById<SmartRefreshLayout>(R.id.srl_refresh)?.finishRefresh()
        ToastUtil.showCenterToast(msg)
    }

    /**
     * 触发弹窗
     * @param bean：数据
     */
    override fun getDataSuccess(bean: AppointmentEntryBean?) {
        // Shows the entry dialog built from the returned operation-page data.
        EntryDialogFragment.newInstance(bean).show(childFragmentManager, "android")
    }



    override fun getDataFail() {
        // Without the operation page there is no entry dialog to show.
    }

    /**
     * 首页按钮点击：0扫码，1选择城市
     */
    override fun onClick(code: String) {
        // Adapter button codes: 0 opens the scanner, and 1 opens city selection.
        if (code == "0") {
            if (context != null) {
                // The scanner starts only with camera permission; otherwise an explanation dialog
                // asks for it.
                if (EasyPermissions.hasPermissions(requireContext(),Manifest.permission.CAMERA)) {
                    (context as MainActivity).startScanAc()
                } else {
                    // The explanation text is passed as tips; the permission request itself is
                    // made in the dialog's confirm action.
                    createEndDialog(requireActivity(), Manifest.permission.CAMERA, "获取摄像头权限，用于扫码拍照")
                }
            }
        } else if (code == "1") {
            val intent = Intent()
            // Opens the city list screen.
            intent.setClass(context!!, CityActivity::class.java)
            startActivity(intent)
        }
    }

    /**
     * Receives string events on the main thread; each name starts one of the flows below.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(name: String) {
        when (name) {
            "FAMILY_DOCTOR" -> {
                val intent = Intent(activity, FamilyDoctorActivity::class.java)
                // Passes the current family member, which may be null, to the family doctor
                // screen.
                intent.putExtra("familyBean", familyBean)

                startActivity(intent)
            }
            "resetNetWork" -> {
                // Shows the stored city at once, then reloads home data directly, without the
                // isFirst gate.
                adapter.funSetCity(SPUtils.getString("sp_user_city")) //重置网络时刷新首页定位数据
                Network.resetNetWork()
                presenter.getHomeData()
            }
            "UpdatedArticlesCount" -> {
                // Asks the presenter to update the article-enter time.
                presenter.updatedArticleEnterTime()
            }
            "NOVEL_CONSULTATION" -> {

                /*获取问诊医生信息*/
                Network.getInstance().getNovelDoctor("https://consult-api.example/api/doctor/getNovelDoctor")
                    .compose(io_main())
                    .subscribe(object :HttpResultSubscriber<ScanBean>(){
                        // Builds a quick-create consultation from the returned doctor data when
                        // data is present, and opens the chat once it is created.
                        override fun success(t: HttpResult<ScanBean>) {
                            if (t.data!=null){
                                //获取请求接口
                                var params: MutableMap<String?, Any?> = HashMap()
                                // Body fields: businessType 1 and familyRelations 0, with both
                                // familyUserId and userId set to pay_id and empty text fields.
                                params["businessType"] = 1
                                params["comment"] = ""
                                params["scene"] = t.data?.scene

                                params["doctorId"] = t.data?.doctorid
                                params["drugstoreId"] = t.data?.drugstoreId
                                params["familyPhone"] = SPUtils.getString("user_phone")
                                params["familyRelations"] = 0

                                params["familyUserId"] = SPUtils.getString("pay_id")
                                params["pastHistory"] = ""
                                params["picUrl"] = ""
                                params["userId"] = SPUtils.getString("pay_id")
                                val jsonParams = JSONObject(params as MutableMap<String, Any?>)
                                // Sent as a raw application/json body, the same way as the VIP
                                // order.
                                val requestBody = RequestBody.create(MediaType.parse("application/json"), jsonParams.toString())
                                //创建问诊
                                Network.getInstance()
                                    .quickCreate("https://consult-api.example/api/order/quickCreate",requestBody)
                                    .compose(io_main())
                                    .subscribe(object:HttpResultSubscriber<QuickCreateBean>(){
                                        // A refused consultation is told, and no chat opens.
                                        override fun onError(code: Int, msg: String) {
                                            baseOpenFailTip(msg)
                                        }

                                        // The chat opens once the consultation is created.
                                        override fun success(quick: HttpResult<QuickCreateBean>) {
                                            //打开云信会话
                                            SPUtils.put("SP_HEADER_IMG_LEFT", t.data?.headImg)
                                            // Keys the doctor's accId to hospitalId_doctorid; for example,
                                            // hospital 5 and doctor 12 store 5_12.
                                            SPUtils.put(t.data?.accId, t.data?.hospitalId.toString() + "_" + t.data?.doctorid)
                                            // Opens a one-to-one NIM chat with the doctor's accId.
                                            NimUIKit.startP2PSession(activity, t.data?.accId, null)
                                        }

                                    })

                            }
                        }

                        // A failed doctor lookup does nothing.
                        override fun onError(code: Int, msg: String) {

                        }
                    })
            }
            "getVipInfo" -> {
                //家庭信息同步
                entryPresenter.syncUserInfo(familyBean?.cardNo,
                    1, familyBean?.name, familyBean?.mobile, SPUtils.getString(
                        "pay_id"))
            }
            "jumpToBugVip" -> {
                // Confirm dialog: on confirm it shows progress, fetches the vip_desc operation
                // page and opens showPlusDesc with the result.
                OperateDialog.build(activity, resources.getString(R.string.app_sms_dialog_tip), "Plus会员才能享受专家直通车服务，您还不是Plus会员，请先购买Plus会员", "确认") {
                    showProgressDialog("加载中")

                    Network.getInstance()
                        .getOperaPageInfo("https://medical-api.example/api/operaPage/getOperaPageInfo/vip_desc")
                        .compose(io_main())
                        .subscribe(object : HttpResultSubscriber<AppointmentEntryBean>() {
                            // The progress dialog closes before the popup; a null response is skipped.
                            override fun success(t: HttpResult<AppointmentEntryBean>?) {
                                hideProgressDialog()
                                if (t!=null){
                                    showPlusDesc(t.data)
                                }

                            }

                            override fun onError(code: Int, msg: String?) {
                                // On error the progress dialog is closed.
                                hideProgressDialog()
                            }

                        })

                }
            }
            "请求定位权限"->{
                // Without both location permissions, a dialog explains the need and requests them
                // with code 100; otherwise the delayed check and fix start.
                if (!EasyPermissions.hasPermissions(requireActivity(),
                        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {//权限没申请通过
                    OperateDialog.build(activity,"权限请求","请求定位权限，获取位置信息,用于提供个性化服务","确定"){
                        PermissionUtils.checkAndApplyfPermissionActivity(requireActivity(),arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION),100)

                    }
                }else{
                    requestBasicPermission()
                }

            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops EventBus delivery to this fragment once it is destroyed, and releases the location
        // client.
        EventBus.getDefault().unregister(this)
        mLocationClient?.onDestroy()
    }

    override fun onSuccess(msg: BaseResponse) {
    }


    /**
     * Bound to the main looper, so handleMessage runs on the UI thread; a new instance is made for
     * each message.
     */
    private inner class MyHandler : Handler(Looper.getMainLooper()) {

        @SuppressLint("SetTextI18n")
        override

        fun handleMessage(msg: Message) {
            // Only 1001 changes the city: a name containing 扬州 or anything not matched selects the
            // yangzhou resource, and 黔南 selects qiannan. Each choice is saved in sp_user_city.
            if (msg.what == 1001) {
                if (msg.obj.toString().contains("扬州")) {
                    adapter.funSetCity(context!!.resources.getString(R.string.yangzhou))
                    SPUtils.put("sp_user_city", context!!.resources.getString(R.string.yangzhou))
                } else if (msg.obj.toString().contains("黔南")) {
                    adapter.funSetCity(context!!.resources.getString(R.string.qiannan))
                    SPUtils.put("sp_user_city", context!!.resources.getString(R.string.qiannan))
                } else {
                    adapter.funSetCity(context!!.resources.getString(R.string.yangzhou))
                    SPUtils.put("sp_user_city", context!!.resources.getString(R.string.yangzhou))
                }
            }
            // Both success and failure messages get here, so the stored city is always resolved
            // and the home data reloaded.
            getCity()
        }
    }

    /*获取城市列表*/
    fun getCity(){
        // Reconciles sp_user_city with the server city list and stores the matching city code.
        Network.getInstance()
            .getCityList()
            .compose(io_main())
            .subscribe(object:HttpResultSubscriber<List<CityBean>>(){
                override fun success(t: HttpResult<List<CityBean>>) {

                    if (t.data != null) {
                        // 查找与当前城市匹配的项，结果未被使用
                        for (v in t.data) {
                            if (TextUtils.isEmpty(SPUtils.getString("sp_user_city"))) {
                                break
                            }
                            if (v.areaName.contains(SPUtils.getString("sp_user_city")) || SPUtils.getString(
                                    "sp_user_city"
                                ).contains(v.areaName)
                            ) {
                                break
                            }
                        }


                        // With no stored city, the first item whose isDefault is 1 is taken;
                        // otherwise the first item whose simpleName the stored city contains is
                        // taken, so a stored "Xcity" matching simpleName "X" is saved as "X" with
                        // its areaCode.
                        for (i in 0 until t.data.size) {
                            if (TextUtils.isEmpty(
                                    SPUtils.getString(
                                        "sp_user_city"
                                    )
                                )
                            ) {
                                if (t.data[i].isDefault == 1) {
                                    SPUtils.put("sp_user_city", t.data[i].simpleName)
                                    SPUtils.put("sp_user_city_code", t.data[i].areaCode)
                                    break
                                }
                            } else {
                                if (SPUtils.getString("sp_user_city").contains(t.data[i].simpleName)) {
                                    SPUtils.put("sp_user_city_code", t.data[i].areaCode)
                                    SPUtils.put("sp_user_city", t.data[i].simpleName)
                                    break
                                }
                            }

                        }

                        // Shows the resolved, or unchanged, stored city in the list header.
                        adapter.funSetCity(SPUtils.getString("sp_user_city"))
                    }
                    // Home data is reloaded once the city code is stored, so it is the resolved city's.
                    Network.resetNetWork()
                    presenter.getHomeData()
                }

                override fun onError(code: Int, msg: String) {
                    Network.resetNetWork()
                    presenter.getHomeData()
                }

            })


    }

    /**
     * 提示授权摄像头权限
     * */
    private fun createEndDialog(activity: Activity, permission: String, tips: String) {
        // The confirm action asks for CAMERA with request code 100; only the tips text changes
        // between calls.
        OperateDialog.build(requireActivity(), "权限请求", tips, "确定") {
            PermissionUtils.checkAndApplyfPermissionActivity(activity, arrayOf(Manifest.permission.CAMERA), 100)
        }
    }

}
