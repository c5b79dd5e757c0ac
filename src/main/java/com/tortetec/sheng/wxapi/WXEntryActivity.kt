/*
 * Receives WeChat SDK callbacks and passes sign-in results to WeChatAuthBridge. Both the launching
 * intent and any later intent go to the SDK's handleIntent, which calls back onReq or onResp. Auth
 * responses become a code, a cancel or an error on the bridge. A failed handleIntent ends the
 * activity.
 */
package com.tortetec.sheng.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.tortetec.sheng.WeChatAuthBridge
import com.tortetec.sheng.util.Const
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * WeChat SDK callback entry.
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {
    private lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before any handleIntent call, since api is lateinit and onNewIntent uses it.
        api = WXAPIFactory.createWXAPI(this, Const.WEIXIN_APP_ID, false)
        try {
            api.handleIntent(intent, this)
        } catch (e: Throwable) {
            finish()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Keeps getIntent returning the newest intent.
        setIntent(intent)
        try { api.handleIntent(intent, this) } catch (e: Throwable) { finish() }
    }

    override fun onReq(req: BaseReq) {}

    override fun onResp(resp: BaseResp) {
        if (resp.type == ConstantsAPI.COMMAND_SENDAUTH) {
            // The cast holds only because of the type check above.
            val r = resp as SendAuth.Resp
            when (r.errCode) {
                BaseResp.ErrCode.ERR_OK -> {
                    val code = r.code
                    if (code.isNullOrEmpty()) {
                        WeChatAuthBridge.emitError("empty_code")
                    } else if (r.state != WeChatAuthBridge.oauthState) {
                        WeChatAuthBridge.emitError("state_mismatch")
                    } else {
                        // Stays (translucent) until the server has answered, so LoginActivity resumes
                        // with the user stored and closes.
                        WeChatAuthBridge.emitCode(code) { finish() }
                        // Skips the finish below; the activity ends only when emitCode invokes its
                        // callback.
                        return
                    }
                }
                BaseResp.ErrCode.ERR_USER_CANCEL -> WeChatAuthBridge.emitCancel()
                else -> WeChatAuthBridge.emitError(r.errStr?.takeIf { it.isNotBlank() } ?: "err_${r.errCode}")
            }
        }
        // Every other response, including non-auth types, finishes at once.
        finish()
    }
}
