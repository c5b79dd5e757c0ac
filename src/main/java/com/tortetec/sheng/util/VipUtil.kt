/*
 * Converts a destination URL and optional ad code into VIP links by POSTing them to a server
 * endpoint with OkHttp, then opens the result. It tries a deep link first, then a WeChat mini
 * program, then WebViewActivity. generateUrl posts a ProgressHUD to the main thread, both network
 * callbacks post its hiding back, and onResponse passes the parsed links to openByUrl.
 * loginIfNeeded runs a callback immediately when Session shows a user, or defers it through
 * BaseActivity's login callback.
 */
package com.tortetec.sheng.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.tortetec.sheng.BaseActivity
import com.tortetec.sheng.model.Goods
import com.tortetec.sheng.ui.login.LoginActivity
import com.tortetec.sheng.ui.webview.WebViewActivity
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

object VipUtil {
    const val TAG = "VipUtil"

    /**
     * The callback is stored before LoginActivity starts, so it runs only once login succeeds.
     */
    fun loginIfNeeded(activity: BaseActivity, callback: () -> Unit) {
        if (Session.isLogin()) {
            callback()
        } else {
            activity.setLoginSuccessCallback {
                callback()
            }
            LoginActivity.actionStart(activity)
        }
    }

    fun generateUrl(goods: Goods, context: Context) {
        generateUrl(goods.destUrl, goods.adCode, context)
    }

    /**
     * The progress HUD is created inside a posted runnable, so the variable may still be null when
     * a callback fires; both callbacks hide it with ?. for that reason.
     */
    fun generateUrl(destUrl: String, adCode: String?, context: Context) {
        //加载动画
        var progressHUD: ProgressHUD? = null
        Handler(Looper.getMainLooper()).post { //加载动画相关
            progressHUD = ProgressHUD(context)
            progressHUD.show()
        }
        val paramMap: MutableMap<String, Any> = HashMap()
        paramMap["destUrl"] = destUrl
        // The body always carries destUrl. adCode is added only when non-null, and uid, login_time
        // and sign only when a user is logged in.
        if (null != adCode)
            paramMap["adCode"] = adCode
        if (Session.isLogin()) {
            paramMap["uid"] = Session.getUser()!!.uid
            paramMap["login_time"] = Session.getUser()!!.loginTime
            paramMap["sign"] = Session.getUser()!!.sign
        }
        val client = OkHttpClient()
        val request: Request = HttpUtil.postRequest("https://server.example/vip/generate_url", paramMap, context)
        val call = client.newCall(request)
        // enqueue runs the request off the main thread and calls back on a background thread,
        // which is why every UI action here is posted to the main looper.
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                LogUtil.d(TAG, "generate_url调用失败")
                Handler(Looper.getMainLooper()).post {
                    progressHUD?.hide() //取消加载动画
                }
                e.printStackTrace()
            }

            override fun onResponse(call: Call, response: Response) {
                Handler(Looper.getMainLooper()).post {
                    progressHUD?.hide() //取消加载动画
                }
                // The body can be read as a string only once. A null body skips all further
                // handling without any message.
                val responseData = response.body?.string()
                if (null != responseData) {
                    try {
                        val jsonObject = JSONObject(responseData)
                        // optString returns "" when "err" is absent, so a non-empty value means
                        // the server reported an error. That error is shown as a toast and nothing
                        // is opened.
                        val err = jsonObject.optString("err")
                        if (err != "") {
                            // Toast must be shown on the main thread
                            Handler(Looper.getMainLooper()).post {
                                Toast.makeText(context, err, Toast.LENGTH_SHORT).show()
                            }
                            return
                        }
                        // getString throws if any of the three keys is missing; the catch below
                        // logs it and nothing opens.
                        val deeplinkUrl = jsonObject.getString("deeplinkUrl")
                        val vipWxUrl = jsonObject.getString("vipWxUrl")
                        val longUrl = jsonObject.getString("longUrl")
                        val vipURL = VipURL(deeplinkUrl, vipWxUrl, longUrl)
                        openByUrl(vipURL, context)
                    } catch (e: Exception) {
                        LogUtil.e(TAG, "generate_url：json解析失败")
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    /**
     * Tries deeplinkUrl first. If no app handles it, the mini program named by the fixed userName
     * opens at vipWxUrl. If sendReq fails, longUrl opens in WebViewActivity. NEW_TASK is needed
     * because context may not be an Activity.
     */
    fun openByUrl(vipURL: VipURL, context: Context) {
        try {
            val uri = Uri.parse(vipURL.deeplinkUrl)
            val intent = Intent(Intent.ACTION_VIEW, uri).apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            ContextCompat.startActivity(context, intent, null)
        } catch (e: Exception) {
            val wxApi = WXAPIFactory.createWXAPI(context, Const.WEIXIN_APP_ID)
            val req = WXLaunchMiniProgram.Req()
            req.userName = "gh_8ed2afad9972"
            req.path = vipURL.vipWxUrl
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE// 可选打开 开发版，体验版和正式版
            if (!wxApi.sendReq(req)) {
                WebViewActivity.actionStart(context, vipURL.longUrl)
            }
        }
    }
}
