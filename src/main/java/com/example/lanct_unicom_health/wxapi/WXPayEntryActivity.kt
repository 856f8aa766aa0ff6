/*
 * The app's WeChat pay-result screen: WeChat opens it with a payment's answer, which it posts to
 * the H5 container by errCode (0 success, -2 cancel, other fail).
 */
package com.example.lanct_unicom_health.wxapi

import com.example.lib_network.base.RxManager
import com.tencent.mm.opensdk.modelbase.BaseResp
import org.greenrobot.eventbus.EventBus

class WXPayEntryActivity : WXEntryActivity() {
    override fun onResp(resp: BaseResp) {
        EventBus.getDefault().post("wxPayCallBack_" + when (resp.errCode) { BaseResp.ErrCode.ERR_OK -> "success"; BaseResp.ErrCode.ERR_USER_CANCEL -> "cancel"; else -> "fail" })
        RxManager().post("from_wxpay_finish", if (resp.errCode == BaseResp.ErrCode.ERR_OK) "from_wxpay_finish_success" else "from_wxpay_finish")
    }
}
