/*
 * Sends a WeChat authorization code to the app's login endpoint and turns the server's reply into
 * a stored Session user and a LOGIN_SUCCESS broadcast. Errors and cancellation are shown to the
 * user as short toasts instead. All user-visible work is posted to the main looper, because the
 * OkHttp callbacks run on background threads.
 */
package com.tortetec.sheng

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.tortetec.sheng.model.User
import com.tortetec.sheng.util.HttpUtil
import com.tortetec.sheng.util.LogUtil
import com.tortetec.sheng.util.Session
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

/**
 * Takes WeChat's answer from WXEntryActivity and completes the login with the app's server.
 */
object WeChatAuthBridge {
    const val TAG = "WeChatAuthBridge"

    /**
     * The state LoginActivity sent with its SendAuth.Req.
     */
    val oauthState: String?
        get() = MyApplication.getInstance().state

    /**
     * Exchanges the WeChat code for an app session. On success the user is stored and
     * LOGIN_SUCCESS is broadcast, as after the Taobao login. [done] runs on the main looper once the
     * server has answered or the request failed.
     */
    fun emitCode(code: String, done: () -> Unit) {
        val context = MyApplication.getInstance()
        val params = hashMapOf("code" to code)
        val request = HttpUtil.postRequest("https://q.shop-api.example/login/weixin", params, context)
        // A new OkHttpClient is built for each call. enqueue returns at once, and exactly one of
        // the two callbacks below runs later on an OkHttp worker thread.
        OkHttpClient().newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                LogUtil.d(TAG, "login weixin Error")
                toast("登录验证失败")
                Handler(Looper.getMainLooper()).post(done)
            }

            override fun onResponse(call: Call, response: Response) {
                // The body can be read only once. A null body skips all parsing but still reaches
                // the done post at the end.
                val responseData = response.body?.string()
                LogUtil.d(TAG, "responseData:$responseData")
                if (responseData != null) {
                    try {
                        val jsonObject = JSONObject(responseData)
                        // Only a result of "success" logs the user in; any other value shows the
                        // server's msg. A missing key makes getString throw JSONException, which
                        // lands in the catch, so the user then sees no toast at all.
                        if (jsonObject.getString("result") == "success") {
                            val user = User(
                                jsonObject.getString("uid"),
                                jsonObject.getString("nick"),
                                jsonObject.getString("avatar_url"),
                                jsonObject.getString("login_time"),
                                jsonObject.getString("sign"),
                                jsonObject.getString("relation_id")
                            )
                            // The user is stored here on the worker thread before the broadcast is
                            // queued, so storing always comes before notifying.
                            Session.setUser(user)
                            Handler(Looper.getMainLooper()).post {
                                context.sendBroadcast(Intent("com.tortetec.sheng.LOGIN_SUCCESS"))
                            }
                        } else {
                            toast(jsonObject.getString("msg"))
                        }
                    } catch (e: Exception) {
                        LogUtil.e(TAG, "json解析失败")
                        e.printStackTrace()
                    }
                }
                // Every response reaches this line: success, server rejection, parse failure and
                // null body alike. So done runs once per response.
                Handler(Looper.getMainLooper()).post(done)
            }
        })
    }

    fun emitError(reason: String) {
        toast("微信登录失败：$reason")
    }

    fun emitCancel() {
        toast("已取消微信登录")
    }

    /**
     * Posting to the main looper lets this be called from OkHttp threads as well as the UI thread.
     * The application context keeps the toast independent of any activity.
     */
    private fun toast(text: String) {
        Handler(Looper.getMainLooper()).post {
            Toast.makeText(MyApplication.getInstance(), text, Toast.LENGTH_SHORT).show()
        }
    }
}
