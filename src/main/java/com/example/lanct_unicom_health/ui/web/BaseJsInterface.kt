/*
 * The bridge a page of the H5 container calls as javaHandler: picking and uploading photos
 * (showPhoto), saving an image it hands over as base64 (saveFile) and sharing (share, whose bean
 * keeps the callback that AddShareNum answers), paying (wxPay(json, callBack): json holds WeChat's
 * PayReq fields appId, partnerId, prepayId, packageValue, nonceStr, timeStamp and sign; callBack is
 * kept as payCallBack), choosing a family member (chooseMember(json): the member's JSON becomes
 * Protocols.FAMILY_INFO) and buyPlus (the home tab's Plus purchase); the last two close the page.
 * refresh calls a page's JavaScript callback, e.g. payCallBack once a payment finished.
 */
package com.example.lanct_unicom_health.ui.web

import android.app.Activity
import android.os.Environment
import android.util.Base64
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.example.lanct_unicom_health.util.WeChatShareManager
import com.example.lib_network.base.Protocols
import com.example.lib_network.bean.H5Bean
import com.gartaro.mingjiaonline_patient.dialog.ShareDialog
import com.google.gson.Gson
import com.tencent.mm.opensdk.modelpay.PayReq
import org.greenrobot.eventbus.EventBus
import java.io.File

open class BaseJsInterface(val context: Activity, val wb: WebView) {
    var payCallBack = ""
    var h5Bean = H5Bean()

    fun refresh(callBack: String) {
        if (callBack.isNotEmpty()) wb.post { wb.loadUrl("javascript:$callBack()") }
    }

    @JavascriptInterface
    fun showPhoto(fileNum: Int, type: String, callBack: String) {
        context.runOnUiThread { (context as? CommonWebViewActivity)?.showPhoto(fileNum, type, callBack) }
    }

    @JavascriptInterface
    fun saveFile(base64: String, callBack: String) {
        val file = File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "h5_${System.currentTimeMillis()}.png")
        val saved = try {
            file.writeBytes(Base64.decode(base64.substringAfter("base64,"), Base64.DEFAULT))
            true
        } catch (e: Exception) {
            false
        }
        context.runOnUiThread {
            (context as? CommonWebViewActivity)?.saveFileCallBack(callBack, if (saved) "1" else "0", if (saved) file.path else "")
        }
    }

    @JavascriptInterface
    fun share(json: String) {
        h5Bean = Gson().fromJson(json, H5Bean::class.java)
        context.runOnUiThread { ShareDialog(context, "1").apply { setTitle(h5Bean) }.show() }
    }

    @JavascriptInterface
    fun wxPay(json: String, callBack: String) {
        payCallBack = callBack
        WeChatShareManager.getInstance().wxApi.sendReq(Gson().fromJson(json, PayReq::class.java))
    }

    @JavascriptInterface
    fun chooseMember(json: String) {
        Protocols.FAMILY_INFO = json
        context.finish()
    }

    @JavascriptInterface
    fun buyPlus() {
        EventBus.getDefault().post("jumpToBugVip")
        context.finish()
    }
}
