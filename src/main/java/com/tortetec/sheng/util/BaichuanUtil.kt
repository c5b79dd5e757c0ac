/*
 * Wraps the Alibaba Baichuan trade SDK to open Taobao pages and the cart, and to link a Taobao
 * login to the app's own account. openByUrl and openCart build the same native-first show
 * parameters with empty taoke values. On failure they log, and for code -1 they also show a toast.
 * loginIfNeed checks Session for a stored user with a usable relation ID and otherwise shows an
 * authorization dialog whose button calls login. login runs the SDK login, posts the Taobao
 * identity to the backend, stores the returned User in Session, and posts its callbacks to the
 * main looper.
 */
package com.tortetec.sheng.util

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.alibaba.baichuan.android.trade.AlibcTrade
import com.alibaba.baichuan.android.trade.model.AlibcShowParams
import com.alibaba.baichuan.android.trade.model.OpenType
import com.alibaba.baichuan.android.trade.page.AlibcMyCartsPage
import com.alibaba.baichuan.trade.biz.AlibcTradeCallback
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams
import com.alibaba.baichuan.trade.biz.login.AlibcLogin
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback
import com.tortetec.sheng.R
import com.tortetec.sheng.model.User
import com.tortetec.sheng.ui.webview.BaichuanActivity

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Response

import org.json.JSONObject

import java.io.IOException

import unnamed.LogSender

/**
 * Holds no state of its own; login state lives in AlibcLogin and Session.
 */
object BaichuanUtil {

    /**
     * Opens the URL through Baichuan in the Taobao client. If the native client can't be opened,
     * it falls back to an H5 page instead of failing. With a WebView (BaichuanActivity), the page
     * shows in it.
     */
    fun openByUrl(url: String, activity: Activity, webView: WebView? = null) {
        val showParams = AlibcShowParams().apply {
            openType = OpenType.Native
            clientType = "taobao"
            backUrl = "alisdk://"
            nativeOpenFailedMode = AlibcFailModeType.AlibcNativeFailModeJumpH5
        }
        // All three taoke values are passed empty and the ext map stays empty, so nothing beyond
        // the URL and show parameters is supplied.
        val alibcTaokeParams = AlibcTaokeParams("", "", "")
        val exParams: MutableMap<String, String> = HashMap()
        AlibcTrade.openByUrl(
                activity, "", url, webView,
                WebViewClient(),
                WebChromeClient(), showParams, alibcTaokeParams, exParams,
                object : AlibcTradeCallback {
                    override fun onTradeSuccess(tradeResult: AlibcTradeResult?) {
                        LogUtil.i("baichuan", "request success")
                    }

                    // Only code -1 reaches the user, as a toast with the SDK's own message; every
                    // other failure is only logged.
                    override fun onFailure(code: Int, msg: String) {
                        LogUtil.e("baichuan", "code=$code, msg=$msg")
                        if (code == -1) {
                            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
                        }
                    }
                })
    }

    /**
     * Makes no SDK call itself; it only starts BaichuanActivity with the URL through actionStart.
     */
    fun openActivityByUrl(url: String, context: Context) {
        BaichuanActivity.actionStart(context, url)
    }

    /**
     * 打开购物车页面
     * @param activity Activity
     */
    fun openCart(activity: Activity) {
        val cartsPage = AlibcMyCartsPage()
        // These are the same show parameters as openByUrl: the Taobao client first, and the H5
        // page if the client can't be opened.
        val showParams = AlibcShowParams().apply {
            openType = OpenType.Native
            clientType = "taobao"
            backUrl = "alisdk://"
            nativeOpenFailedMode = AlibcFailModeType.AlibcNativeFailModeJumpH5
        }
        val taokeParams = AlibcTaokeParams("", "", "")
        val extParams: MutableMap<String, String> = HashMap()
        // The webView argument is null, so the cart is not rendered into any of this app's
        // WebViews.
        AlibcTrade.openByBizCode(
                activity, cartsPage, null,
                WebViewClient(), WebChromeClient(),
                "cart", showParams, taokeParams, extParams, object : AlibcTradeCallback {
            override fun onTradeSuccess(tradeResult: AlibcTradeResult) {
                LogUtil.i("baichuan", "open detail page success")
            }

            override fun onFailure(code: Int, msg: String) {
                LogUtil.e("baichuan", "code=$code, msg=$msg")
                // As in openByUrl, only code -1 produces a toast, but here the text is fixed
                // instead of the SDK message.
                if (code == -1) {
                    Toast.makeText(activity, "唤端失败，失败模式为none", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    // 已登录且有relationId时直接回调，否则显示淘宝授权弹窗
    fun loginIfNeed(context: Context, callback: () -> Unit) {
        // A logged-out user always gets the dialog, and login then builds the app session from the
        // Taobao account.
        if (Session.isLogin()) {
            val user = Session.getUser()
            if (user != null) {
                // Both an empty relation ID and "0" count as unauthorized, so a logged-in user
                // with relationId "0" still sees the dialog.
                if (user.relationId != "" && user.relationId != "0") {
                    // 只判断了relationId存在，没进行申请状态的判断
                    callback()
                } else {
                    showAuthAlert(context, callback)
                }
            }
        } else {
            showAuthAlert(context, callback)
        }
    }

    /**
     * The dialog is built from alert_taobao_auth and can't be cancelled, so it closes only through
     * the close button or the delayed dismiss after the authorize tap.
     */
    private fun showAuthAlert(context: Context, callback: () -> Unit) {
        val alertDialog = AlertDialog.Builder(context, R.style.TransparentDialog).create()
        val view = View.inflate(context, R.layout.alert_taobao_auth, null).apply {
            findViewById<TextView>(R.id.authBtn).setOnClickListener {
                // On success the caller's callback runs; on failure a separate non-cancelable
                // alert shows the error text, and its button just closes it.
                login(context, callback, {
                    AlertDialog.Builder(context).apply {
                        setTitle("提示")
                        setMessage(it)
                        setCancelable(false)
                        setPositiveButton("关闭") { _, _ ->

                        }
                        show()
                    }
                })
                // The dismiss fires one second after the tap whatever the outcome, because login
                // returns at once and reports its result later.
                Handler(Looper.getMainLooper()).postDelayed({
                    alertDialog.dismiss()
                }, 1000)
            }
            findViewById<ImageView>(R.id.closeButton).setOnClickListener {
                alertDialog.dismiss()
            }
        }
        alertDialog.setView(view)
        alertDialog.setCancelable(false)
        alertDialog.show()
    }

    /**
     * Both callbacks are posted to the main looper, so callers may touch views in them directly.
     */
    fun login(context: Context, successCallback: () -> Unit, failureCallback: (errMsg: String) -> Unit) {
        val alibcLogin = AlibcLogin.getInstance()
        alibcLogin.showLogin(object : AlibcLoginCallback {
            override fun onSuccess(loginResult: Int, openId: String, userNick: String) {
                LogUtil.d("BaichuanUtil", "loginResult:$loginResult, openId:$openId, userNick:$userNick")
                LogUtil.d("BaichuanUtil", AlibcLogin.getInstance().session.toString())
                LogUtil.d("BaichuanUtil", "userid:${AlibcLogin.getInstance().session.userid}")
                // 获取百川登录会话
                val session = AlibcLogin.getInstance().session
                // The body carries the Taobao nick, avatar, openid and top access token; if the
                // app already has a session, uid, login_time and sign are added from the current
                // user.
                val params: MutableMap<String, String> = HashMap()
                params["nick"] = userNick
                params["avatar_url"] = session.avatarUrl
                params["taobao_openid"] = openId
                params["access_token"] = session.topAccessToken
                if (Session.isLogin()) {
                    params["uid"] = Session.getUser()!!.uid
                    params["login_time"] = Session.getUser()!!.loginTime
                    params["sign"] = Session.getUser()!!.sign
                }
                // enqueue runs the request off the main thread, which is why each result below is
                // handed back through a main-looper Handler.
                val client = OkHttpClient()
                val request = HttpUtil.postRequest("https://q.shop-api.example/login/baichuan", params, context)
                client.newCall(request).enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        LogUtil.d("BaichuanUtil", "login baichuan Error")
                        Handler(Looper.getMainLooper()).post {
                            failureCallback("登录验证失败")
                        }
                    }

                    override fun onResponse(call: Call, response: Response) {
                        val responseData = response.body?.string()
                        LogUtil.d("BaichuanUtil", "responseData:$responseData")
                        if (responseData != null) {
                            try {
                                val jsonObject = JSONObject(responseData)
                                // Only result "success" is accepted, and every user field must be
                                // present, since getString throws on a missing key and control
                                // jumps to the catch below.
                                if (jsonObject.getString("result") == "success") {
                                    val uid = jsonObject.getString("uid")
                                    val nick = jsonObject.getString("nick")
                                    val avatarUrl = jsonObject.getString("avatar_url")
                                    val loginTime = jsonObject.getString("login_time")
                                    val sign = jsonObject.getString("sign")
                                    val relationId = jsonObject.getString("relation_id")
                                    val user = User(uid, nick, avatarUrl, loginTime, sign, relationId)
                                    // Session is updated before successCallback is posted, so the
                                    // callback and a later loginIfNeed both see the new relation
                                    // ID.
                                    Session.setUser(user)
                                    Handler(Looper.getMainLooper()).post {
                                        successCallback()
                                    }
                                } else {
                                    // A backend refusal also logs out of Baichuan before the
                                    // failure is reported, and the logout result is ignored.
                                    AlibcLogin.getInstance().logout(object : AlibcLoginCallback {
                                        override fun onSuccess(loginResult: Int, openId: String?, userNick: String?) {
                                        }

                                        override fun onFailure(code: Int, msg: String?) {
                                        }
                                    })
                                    Handler(Looper.getMainLooper()).post {
                                        // A refusal without msg still reaches the caller.
                                        val msg = jsonObject.optString("msg", "登录验证失败")
                                        failureCallback(msg)
                                    }
                                }
                            } catch (e: Exception) {
                                LogUtil.e("BaichuanUtil", "json解析失败")
                                e.printStackTrace()
                            }
                        }
                    }
                })
            }

            override fun onFailure(code: Int, msg: String) {
                LogUtil.d("BaichuanUtil", "code:$code, msg:$msg")
                // A failure is sent to LogSender unless both the code and the message match one of
                // the two pairs here, so code 10004 with any other message is still sent.
                if ((code != 10004 || msg != "用户取消登录") && (code != 10101 || msg != "H5登录失败")) {
                    LogSender.sendLog("error", "alibcLogin.showLogin onFailure, code:$code, msg:$msg")
                }
                // 登录失败回调
                val handler = Handler(Looper.getMainLooper())
                handler.post {
                    // The caller gets a fixed message, not the SDK's code or msg.
                    failureCallback("登录失败")
                }
            }
        })
    }

    /**
     * Logs out of Baichuan only; Session is not cleared here, and both result callbacks are empty.
     */
    fun logout() {
        val alibcLogin = AlibcLogin.getInstance()
        alibcLogin.logout(object : AlibcLoginCallback {
            override fun onSuccess(loginResult: Int, openId: String, userNick: String) {
                // 退出成功回调
            }

            override fun onFailure(code: Int, msg: String) {
                // 退出失败回调
            }
        })
    }
}
