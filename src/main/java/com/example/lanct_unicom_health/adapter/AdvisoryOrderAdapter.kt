/*
 * Binds each consultation order to a row showing doctor, department and hospital, order time and
 * number, and paid amount, then decides which action buttons appear. Two fields drive the row. The
 * status name text picks the label and whether the evaluate and complaint buttons show, while the
 * numeric inquirystatus picks the label color and the pay, close or consult buttons. Pay, close
 * and consult taps go to the imOnClick listener, which setImOnClick must install before any of
 * them fires. Evaluate and complaint open their screens directly, passing the row's displayed text
 * as extras.
 */
package com.example.lanct_unicom_health.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.lanct_unicom_health.R
import com.example.lanct_unicom_health.ui.activity.PingJiaActivity
import com.example.lanct_unicom_health.ui.activity.ReportActivity
import com.example.lib_network.bean.OrderIdInfoItem2
import com.shehuan.niv.NiceImageView
import java.text.DecimalFormat

/**
 * 订单列表适配器
 * 有三种状态：
 * 1、刚开始是 关闭订单、去支付
 * 2、第二种状态： 直接接入图文问诊
 * 3、第三种状态： 评价、投诉、暂不开放
 */
class AdvisoryOrderAdapter(
    data: ArrayList<OrderIdInfoItem2>,
    val activity: Activity
) :
    BaseQuickAdapter<OrderIdInfoItem2, BaseViewHolder>(
        R.layout.advisory_order_item_layout,
        data
    ) {
    /**
     * Set only through setImOnClick. Because it is lateinit, reading it before that call throws,
     * so a click reaching it first would fail.
     */
    private lateinit var mClick: imOnClick

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: OrderIdInfoItem2?) {
        val headView: NiceImageView = helper.getView(R.id.head_view)
        val doctor_name: TextView = helper.getView(R.id.tv_name)
        val desc: TextView = helper.getView(R.id.tv_desc)
        val status: TextView = helper.getView(R.id.tv_play_status)
        val moneyTv: TextView = helper.getView(R.id.tv_refund_money)
        val playTime: TextView = helper.getView(R.id.tv_order_time)
        val orderNoTv: TextView = helper.getView(R.id.tv_ad_status)
        val play: TextView = helper.getView(R.id.tv_play) //立即支付
        val advisory: TextView = helper.getView(R.id.tv_advisory) //接入视频问诊
        val delete: TextView = helper.getView(R.id.tv_delete_order) //关闭订单
        val hostion: TextView = helper.getView(R.id.tv_hostion) //暂未开放
        val tousu: TextView = helper.getView(R.id.tv_tousu) //投诉
        val pingjia: TextView = helper.getView(R.id.tv_pingjia) //评价

        // Rows are recycled, so every action button is hidden first and each branch below turns on
        // only what it needs. Without this, a row could keep the pay or complaint button of the
        // order previously bound to it.
        delete.visibility = View.GONE
        play.visibility = View.GONE
        advisory.visibility = View.GONE
        hostion.visibility = View.GONE
        tousu.visibility = View.GONE
        pingjia.visibility = View.GONE
        if (item != null) {
            doctor_name.text = item.doctorName
            desc.text = item.deptName + " · " + item.hospitalName
            // Known status names are swapped for string resources, and any other name is shown as
            // received. Only the 已问诊 branch reveals the complaint and evaluate buttons,
            // independent of inquirystatus.
            if (TextUtils.equals(item.statusName, "待接诊")) {
                status.text = mContext.resources.getString(R.string.menu_daijiezhen)
            } else if (TextUtils.equals(item.statusName, "待支付")) {
                status.text = mContext.resources.getString(R.string.menu_daifukuan)
            } else if (TextUtils.equals(item.statusName, "已关闭")) {
                status.text = mContext.resources.getString(R.string.menu_yiguanbi)
            } else if (TextUtils.equals(item.statusName, "已问诊")) {
                tousu.visibility = View.VISIBLE
                pingjia.visibility = View.VISIBLE
                status.text = mContext.resources.getString(R.string.menu_yiwenzhen)
            } else if (TextUtils.equals(item.statusName, "问诊中")) {
                status.text = mContext.resources.getString(R.string.menu_wenzhenzhong)
            } else {
                status.text = item.statusName
            }

            /**
             * inquirystatus 0 、待支付
             * 1、待接诊
             * 2、接诊中
             * 3、已接诊
             */

            if (!TextUtils.isEmpty(item.doctorPhoto))
                Glide.with(activity).load(item.doctorPhoto).into(headView)
            // Time and order number are stored with a leading space, and that same text, space
            // included, is what the evaluate and complaint intents later send as time and orderno.
            playTime.text = " " + item.orderTime
            orderNoTv.text = " " + item.orderNo
            // The amount color is reset to the default on every bind because the unpaid branch
            // below changes it.
            moneyTv.setTextColor(Color.parseColor("#242424"))
            if (item.payPrice != null) {
                // For a payPrice of 12.5, format yields 12.50, which is inserted into the
                // refund-money string resource and then prefixed with a space.
                val decimal = DecimalFormat("0.00")
                val userMoney = String.format(
                    mContext.getString(R.string.string_refund_money_show),
                    decimal.format(item.payPrice!!)
                )
                moneyTv.text = " " + userMoney
            } else {
                moneyTv.text = ""
            }
            // Following the legend above, 0 shows close and pay, 1 and 2 show the consult button,
            // and 3 shows the not-yet-open button. Any other value, including null, only greys the
            // status label.
            when (item.inquirystatus) {
                0 -> {
                    /**待支付**/
                    status.setTextColor(Color.parseColor("#FF5040"))
                    moneyTv.setTextColor(Color.parseColor("#FE7F40"))
                    delete.visibility = View.VISIBLE
                    play.visibility = View.VISIBLE
                }
                1 -> {
                    /**待接诊  接入视频问诊**/
                    status.setTextColor(Color.parseColor("#00CECC"))
                    moneyTv.setTextColor(Color.parseColor("#242424"))
                    advisory.visibility = View.VISIBLE
                }
                2 -> {
                    /**接诊中**/
                    status.setTextColor(Color.parseColor("#00CECC"))
                    advisory.visibility = View.VISIBLE
                }
                3 -> {
                    /**已接诊**/
                    status.setTextColor(Color.parseColor("#B3B3B3"))
                    hostion.visibility = View.VISIBLE
                }
                else -> {
                    status.setTextColor(Color.parseColor("#B3B3B3"))
                }
            }
        }
        // Listeners are attached even when item is null, so every click handler assumes a non-null
        // item at its !!.
        delete.setOnClickListener {
            mClick.toClosedOrder(item!!)
        }
        // Extras are read back from the bound TextViews rather than the item, so they carry
        // formatted text such as the spaced order number and formatted amount. Only the photo URL
        // comes from the item.
        pingjia.setOnClickListener {
            val intent = Intent(mContext, PingJiaActivity::class.java)
            intent.putExtra("name", doctor_name.text.toString())
            intent.putExtra("desc", desc.text.toString())
            intent.putExtra("orderno", orderNoTv.text.toString())
            intent.putExtra("time", playTime.text.toString())
            intent.putExtra("money", moneyTv.text.toString())
            intent.putExtra("headUrl", item!!.doctorPhoto)
            mContext.startActivity(intent)
        }
        tousu.setOnClickListener {
            val intent = Intent(mContext, ReportActivity::class.java)
            intent.putExtra("name", doctor_name.text.toString())
            intent.putExtra("desc", desc.text.toString())
            intent.putExtra("orderno", orderNoTv.text.toString())
            intent.putExtra("time", playTime.text.toString())
            intent.putExtra("money", moneyTv.text.toString())
            intent.putExtra("headUrl", item!!.doctorPhoto)
            mContext.startActivity(intent)
        }
        // The tapped pay TextView is passed along with the order.
        play.setOnClickListener {
            mClick.toPay(item!!, play)
        }
        // The not-yet-open and consult buttons share the onClick callback, so the listener has to
        // tell them apart from the order itself.
        hostion.setOnClickListener {
            mClick.onClick(item!!)
        }
        advisory.setOnClickListener {
            mClick.onClick(item!!)
        }
    }


    fun setImOnClick(onClick: imOnClick) {
        this.mClick = onClick
    }

    /**
     * Callbacks implemented by the host screen; the adapter never pays, closes or starts a
     * consultation itself.
     */
    interface imOnClick {
        fun onClick(item: OrderIdInfoItem2)
        fun toClosedOrder(item: OrderIdInfoItem2)
        fun toPay(item: OrderIdInfoItem2, view: TextView)
    }
}
