/*
 * Shows a share dialog anchored at the bottom of the screen, spanning its full width, that shares
 * a title, subtitle, link, cover image and id through WeChatShareManager. Callers supply these
 * values through the secondary constructor or one of the setTitle overloads. The click handlers
 * read the fields only when tapped, so later setTitle calls still take effect. The ll_wechat
 * option shares a mini program using miniProgramId, and the ll_pyq option shares url as a web page. Both
 * take the cover from coverUrl through Picasso when it is set, and otherwise use the bundled logo
 * drawable. The remaining options and cancel only dismiss.
 */
package com.gartaro.mingjiaonline_patient.dialog

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import com.example.lanct_unicom_health.base.OperationCallback
import com.example.lanct_unicom_health.util.UIUtil
import com.example.lanct_unicom_health.util.WeChatShareManager
import com.example.lib_network.bean.H5Bean
import com.example.lib_network.dialog.BaseDialog
import com.squareup.picasso.Picasso
import com.yzq.zxinglibrary.R
import java.io.IOException

 /**
  * type is set only through the primary constructor, and the secondary constructor fixes it to
  * "1".
  */
 class ShareDialog(activity: Activity, val type: String) : BaseDialog(activity) {

    private var h5Bean: H5Bean? = null
    private var listener: OnClickListener? = null
    private  var mCallBack: OperationCallback<Any>? = null
    /**
     * These defaults stay in use when neither the secondary constructor nor a setTitle call
     * supplies text.
     */
    private var mTitle: String = "安心医护"
    private var subTitle: String = "这一刻•爱就在眼前"
    private var url = ""
    /**
     * coverUrl and miniProgramId stay empty unless setTitle(H5Bean) runs. An empty coverUrl makes both
     * share handlers fall back to the logo drawable.
     */
    private var coverUrl = ""
    private var miniProgramId = ""

    fun setOnClickListener(listener: OnClickListener) {
        this.listener = listener
    }

    /**
     * Sets full screen width and wrap-content height. A null argument skips both assignments and
     * then throws at the !!.
     */
    override fun getWidthHeight(windowParams: WindowManager.LayoutParams?): WindowManager.LayoutParams {
        if (windowParams != null) {
            windowParams.width = UIUtil.getScreenWidth(context)
        }
        if (windowParams != null) {
            windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        }
        return windowParams!!
    }

    /**
     * Replaces the text and link but leaves coverUrl and miniProgramId as they were. After
     * setTitle(H5Bean), the earlier bean's cover and id still apply to shares.
     */
    fun setTitle(title: String, subTitle: String, url: String) {
        mTitle = title
        this.subTitle = subTitle
        this.url = url
    }
    /**
     * Property initializers run before this body, so the given title, subtitle and url replace the
     * defaults.
     */
    constructor(activity: Activity, title: String, subTitle: String, url: String):this(activity,"1"){
        this.mTitle = title
        this.subTitle = subTitle
        this.url = url
    }


    interface OnClickListener {
        fun clickOk()
    }

    override fun getLayoutRes(): Int {
        return com.example.lanct_unicom_health.R.layout.share_layout
    }

    /**
     * Copies every share field from the bean, including the cover and id that only this overload
     * sets.
     */
    fun setTitle(h5Bean: H5Bean){
        this.h5Bean = h5Bean
        this.mTitle = h5Bean.title
        this.subTitle = h5Bean.subTitle
        this.url = h5Bean.url
        this.coverUrl =h5Bean.coverUrl
        this.miniProgramId = h5Bean.id
    }
    override fun initCreateData() {
        val mainHandler = Handler(Looper.getMainLooper())
        // 设置弹窗显示在底部
        window!!.setGravity(Gravity.BOTTOM)
        // 设置动画
        window!!.setWindowAnimations(R.style.BottomDialog)

        // The dialog closes at once; the bitmap is produced on a worker thread (Picasso's get()
        // refuses the main thread), by get() or by decoding the logo (also when the cover can't be
        // fetched), and the mini-program share then starts on the main thread.
        findViewById<LinearLayout>(com.example.lanct_unicom_health.R.id.ll_wechat).setOnClickListener {
            Thread {
            var bitmap:Bitmap
            if (!TextUtils.isEmpty(coverUrl)){
                bitmap  = try { Picasso.get().load(coverUrl).get() } catch (e: IOException) { BitmapFactory.decodeResource(context.resources,com.example.lanct_unicom_health.R.drawable.icon_logo) }
            }else{
                bitmap = BitmapFactory.decodeResource(context.resources,com.example.lanct_unicom_health.R.drawable.icon_logo)
            }
            mainHandler.post {
            WeChatShareManager.getInstance().shareMiniProgram(mTitle, subTitle,bitmap,miniProgramId)
            }
            }.start()
            dismiss()
        }
        // Uses the same image choice but shares url as a web page, and miniProgramId is not used.
        findViewById<LinearLayout>(com.example.lanct_unicom_health.R.id.ll_pyq).setOnClickListener {
            Thread {
            var bitmap:Bitmap
            if (!TextUtils.isEmpty(coverUrl)){
                bitmap  = try { Picasso.get().load(coverUrl).get() } catch (e: IOException) { BitmapFactory.decodeResource(context.resources,com.example.lanct_unicom_health.R.drawable.icon_logo) }
            }else{
                bitmap = BitmapFactory.decodeResource(context.resources,com.example.lanct_unicom_health.R.drawable.icon_logo)
            }
            mainHandler.post {
            WeChatShareManager.getInstance().shareWebPage(url, mTitle, subTitle,bitmap)
            }
            }.start()
            dismiss()
        }
        // These three options only close the dialog.
        findViewById<LinearLayout>(com.example.lanct_unicom_health.R.id.ll_qq_z).setOnClickListener {
            dismiss()
        }
        findViewById<LinearLayout>(com.example.lanct_unicom_health.R.id.ll_qq).setOnClickListener {
            dismiss()
        }
        findViewById<LinearLayout>(com.example.lanct_unicom_health.R.id.ll_qr_code).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(com.example.lanct_unicom_health.R.id.tv_cancel).setOnClickListener {
            dismiss()
        }

    }

    fun setCallBack(callBack: OperationCallback<Any>){
        this.mCallBack = callBack
    }

}
