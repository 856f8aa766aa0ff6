/*
 * Builds the home screen list from mixed beans, picking a layout for each item type and binding
 * each type through its own helper. The banner row shows the current city and a scan icon, and it
 * reports taps on them to a registered OnClick with fixed string codes. The tool, news and feature
 * rows each build a nested RecyclerView with its own adapter. Their item taps go to activities, to
 * string events on the EventBus, or to ChannelIntentFactory. funSetCity and setOnClick hold the
 * only state shared across binds.
 */
package com.example.lanct_unicom_health.adapter

import android.Manifest
import android.content.Intent
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.lanct_unicom_health.R
import com.example.lanct_unicom_health.ui.activity.HulianwangYiyuan
import com.example.lanct_unicom_health.ui.factory.ChannelIntentFactory
import com.example.lanct_unicom_health.ui.fragment.HomeFragment
import com.example.lanct_unicom_health.ui.web.CommonWebViewActivity
import com.example.lib_network.bean.BaseMultiBean
import com.example.lib_network.bean.HomeArticleBean
import com.example.lib_network.bean.HomeBannerBean
import com.example.lib_network.bean.HomeNJZQBean
import com.example.lib_network.bean.HomeToolsBean
import com.example.lib_network.ui.BaseActivity
import com.example.lib_network.util.LocalManageUtil
import com.stx.xhb.xbanner.XBanner

import org.greenrobot.eventbus.EventBus

import pub.devrel.easypermissions.EasyPermissions

class HomeMultiAdapter(data: List<BaseMultiBean>) :
    BaseMultiItemQuickAdapter<BaseMultiBean, BaseViewHolder>(data) {

    /**
     * Set by setOnClick; while it is null, taps on the scan icon and the city label do nothing.
     */
    private var mOnClick: OnClick? = null

    /**
     * Starts empty, so the banner shows no city until funSetCity runs.
     */
    private var mCityName: String = ""

    /**
     * Only the banner row reads mCityName, but notifyDataSetChanged rebinds every row, so the
     * nested lists are rebuilt too.
     */
    fun funSetCity(cityName: String){
        mCityName = cityName
        notifyDataSetChanged()

    }
    interface OnClick {
        fun onClick(code: String)
    }

    /**
     * Maps item types to layouts; type 2 gets home_tip_layout, which convert does not bind, so it
     * shows as inflated.
     */
    init {
        addItemType(0, R.layout.banner_layout)
        addItemType(1, R.layout.home_tool_layout)
        addItemType(3, R.layout.home_njzq_layout)
        addItemType(2, R.layout.home_tip_layout)
        addItemType(4, R.layout.home_news_layout)
    }

    /**
     * Each cast requires a bean's item type to match its class, for example type 0 must be a
     * HomeBannerBean, or a ClassCastException is thrown.
     */
    override fun convert(helper: BaseViewHolder, item: BaseMultiBean?) {
        when (helper.itemViewType) {
            0 -> {
                bindBanner(helper, item as HomeBannerBean)
            }
            4 -> {
                bindNews(helper,item as HomeArticleBean)
            }
            1 -> {
                bindTools(helper, item as HomeToolsBean)
            }
            3 -> {
                bindNJZQ(helper,item as HomeNJZQBean)
            }

        }
    }

    private fun bindBanner(helper: BaseViewHolder, item: HomeBannerBean) {
        val banner = helper.getView<XBanner>(R.id.home_banner)

        val cityTv = helper.getView<TextView>(R.id.home_tv_name)
        cityTv.text = mCityName
        // A language code of 2 loads icon_img_scan_zangwen; every other value loads icon_img_scan.
        if (LocalManageUtil.getRealdisplayLanguageStr(mContext) == 2){
            Glide.with(mContext)
                    .load(R.mipmap.icon_img_scan_zangwen)
                    .into(helper.getView<ImageView>(R.id.home_edit))
        }else{
            Glide.with(mContext)
                    .load(R.mipmap.icon_img_scan)
                    .into(helper.getView<ImageView>(R.id.home_edit))
        }


        banner.setBannerData(R.layout.xbanner_layout, item.items)
        helper.getView<ImageView>(R.id.home_edit).setOnClickListener {
            // The value passed is a code, not a position: "0" for the scan icon and "1" for the
            // city label.
            mOnClick?.onClick("0")
        }
        cityTv.setOnClickListener {

            mOnClick?.onClick("1")
        }
        // The position given here indexes the same items list passed to setBannerData,
        // and each image gets corners rounded with a 16-pixel radius.
        banner.loadImage { _, model, view, position ->
            val bannerImage = view.findViewById<ImageView>(R.id.fl_iv)
            Glide.with(banner.context)
                .load(item.items[position]?.bannerUrl)
                .apply(RequestOptions.bitmapTransform(RoundedCorners(16)))
                .into(bannerImage)
        }
    }


    private fun bindTools(helper: BaseViewHolder, item: HomeToolsBean) {
        val recyclerView = helper.getView<RecyclerView>(R.id.home_tool_rv)
        recyclerView.isNestedScrollingEnabled = false
        // A four-column grid; a new layout manager and a new HomeToolsAdapter are built each time
        // this row is bound.
        recyclerView.layoutManager = GridLayoutManager(BaseActivity.activity, 4, RecyclerView.VERTICAL, false)
        val adapter = HomeToolsAdapter(item.items, BaseActivity.activity)
        recyclerView.adapter = adapter
        // Both location permissions must be granted. If either is missing, only a string event is
        // posted and the tapped tool is not opened.
        adapter.setOnItemClickListener { adapter, view, position ->
            //权限请求
            if (!EasyPermissions.hasPermissions(
                    BaseActivity.activity,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            ) {
                EventBus.getDefault().post("请求定位权限")

            } else {
                // Tools are chosen by targetPageCode; a null code matches none of the named cases
                // and falls through to the factory.
                if (TextUtils.equals(item.items[position]?.targetPageCode, "INTERNET_HOSPITAL")){
                    val intent = Intent(BaseActivity.activity, HulianwangYiyuan::class.java)
                    BaseActivity.activity.startActivity(intent)
                } else if (TextUtils.equals(item.items[position]?.targetPageCode, "NOVEL_CONSULTATION")){
                    EventBus.getDefault().post("NOVEL_CONSULTATION")
                } else if (TextUtils.equals(item.items[position]?.targetPageCode, "HELP_CENTER")){
                    // HELP_CENTER first posts an event, then opens CommonWebViewActivity with the
                    // tool's link and the type HEALTH_SCIENCE.
                    EventBus.getDefault().post("UpdatedArticlesCount")
                    //帮助中心
                    val intent = Intent(BaseActivity.activity, CommonWebViewActivity::class.java)
                    intent.putExtra("url", item.items[position]?.linkUrl)
                    intent.putExtra("type", "HEALTH_SCIENCE")
                    BaseActivity.activity.startActivity(intent)
                }else if (TextUtils.equals(item.items[position]?.targetPageCode, "EXPERT_APPOINTMENT")){
                EventBus.getDefault().post("getVipInfo")
            } else {
                    // Any code not listed above is handed to ChannelIntentFactory with its link
                    // and an empty last argument.
                    ChannelIntentFactory.createIntent(
                        BaseActivity.activity,
                        item.items[position]?.targetPageCode,
                        item.items[position]?.linkUrl,
                        ""
                    )
                }
            }
        }

    }

    private fun bindNJZQ(helper: BaseViewHolder, item: HomeNJZQBean) {
        val recyclerView = helper.getView<RecyclerView>(R.id.rvData)
        recyclerView.isNestedScrollingEnabled = false
        val layoutManager: LinearLayoutManager = LinearLayoutManager(BaseActivity.activity)
        // Feature cards scroll sideways in a single row.
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView.layoutManager = layoutManager
        val adapter = NJZQAdapter(item.items)
        recyclerView.adapter = adapter
        adapter.setNewData(item.items)
        adapter.setOnItemClickListener { adapter, view, position ->
            when{
                // APP cards act only when targetPageCode is FAMILY_DOCTOR, and a null code becomes
                // an empty string that matches nothing. H5 cards open their link under the fixed
                // code HEALTH_RECORD, and any other type is ignored.
                TextUtils.equals(item.items[position]?.type, "APP") -> {
                    when{
                        TextUtils.equals(item.items[position]?.targetPageCode?:"", "FAMILY_DOCTOR") ->{
                            EventBus.getDefault().post("FAMILY_DOCTOR")
                        }
                    }

                }
                TextUtils.equals(item.items[position]?.type, "H5") ->{
                    ChannelIntentFactory.createIntent(
                        BaseActivity.activity,
                        "HEALTH_RECORD",
                        item.items[position]?.linkUrl,
                        ""
                    )
                }


            }

        }
    }

    private fun bindNews(helper: BaseViewHolder, item: HomeArticleBean) {
        val recyclerView = helper.getView<RecyclerView>(R.id.home_new_rv)
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.layoutManager = LinearLayoutManager(BaseActivity.activity)
        val adapter = HomeNewsSingleItemAdapter(item.items, BaseActivity.activity)
        recyclerView.adapter = adapter
        // News taps open the article's url through the factory under the same fixed code
        // HEALTH_RECORD that H5 cards use.
        adapter.setOnItemClickListener { adapter, view, position ->
            ChannelIntentFactory.createIntent(
                BaseActivity.activity,
                "HEALTH_RECORD",
                item.items[position]?.url ,
                ""
            )

        }

    }

    /**
     * Only a HomeFragment can be registered, so that fragment must implement OnClick to receive
     * the banner codes.
     */
    fun setOnClick(onClick: HomeFragment) {
        this.mOnClick = onClick
    }
}
