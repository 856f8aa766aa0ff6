/*
 * The app's WeChat result screen: WeChat opens it with the answer to a share; a share that went
 * through posts "AddShareNum".
 */
package com.example.lanct_unicom_health.wxapi

import android.app.Activity
import android.os.Bundle
import com.example.lanct_unicom_health.util.WeChatShareManager
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import org.greenrobot.eventbus.EventBus

open class WXEntryActivity : Activity(), IWXAPIEventHandler {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WeChatShareManager.getInstance().wxApi.handleIntent(intent, this)
        finish()
    }

    override fun onReq(req: BaseReq?) {}

    override fun onResp(resp: BaseResp) {
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) EventBus.getDefault().post("AddShareNum")
    }
}
