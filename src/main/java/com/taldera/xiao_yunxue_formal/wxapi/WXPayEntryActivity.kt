/*
 * Receives WeChat Pay results and reports them to the user and to EventBus. onCreate builds the
 * IWXAPI, registers the app id and hands the launching intent to handleIntent with this activity
 * as the handler. onNewIntent does the same for later intents, so onResp sees each result.
 */
package com.taldera.xiao_yunxue_formal.wxapi

import android.content.Intent
import android.os.Bundle

import cn.jiguang.share.wechat.WeChatHandleActivity

import com.taldera.base_common.widget.utils.ToastUtils
import com.taldera.xiao_yunxue_formal.App
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import org.greenrobot.eventbus.EventBus

class WXPayEntryActivity : WeChatHandleActivity(), IWXAPIEventHandler {

    private lateinit var wxApi: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        wxApi = WXAPIFactory.createWXAPI(App.instance, null)
        wxApi.registerApp("WECHAT_APP_ID")
        wxApi.handleIntent(intent, this)

    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        wxApi.handleIntent(intent, this)
    }

    override fun onReq(baseReq: BaseReq?) {}

    /**
     * Only pay responses are handled. errCode 0 posts the string WX_PAY_SUCCESS on the default
     * EventBus for String subscribers and then shows a toast. -2 shows a cancel message, and any
     * other code shows errStr.
     */
    override fun onResp(baseResp: BaseResp?) {
        if (baseResp != null && baseResp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            when (baseResp.errCode) {
                0 -> {
                    EventBus.getDefault().post("WX_PAY_SUCCESS")
                    ToastUtils.showToast("支付成功", this)
                }
                -2-> {
                    ToastUtils.showToast("用户取消支付", this)
                }

                else -> {
                    ToastUtils.showToast(baseResp.errStr, this)
                }
            }
        }
    }
}
