/*
 * Gates an action behind login, asks a backend for a deep link for a goods item, and opens that
 * link with a view intent. loginIfNeeded either runs the callback at once or hands it to the
 * activity's login-success hook and starts LoginActivity. generateUrl shows a progress HUD and
 * posts the goods URL, ad code, an app-install flag and any session credentials. On a JSON reply
 * with no error it passes dy_deeplink to openByUrl. OkHttp callbacks run off the main thread, so
 * every HUD and toast call is posted to the main looper.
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

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Response

import org.json.JSONObject

object DouyinUtil {
    const val TAG = "DouyinUtil"

    fun loginIfNeeded(activity: BaseActivity, callback: ()->Unit) {
        if (Session.isLogin()) {
            callback()
            return
        }

        // The callback is registered before LoginActivity starts, so it is already in place by the
        // time the login screen can report success.
        activity.setLoginSuccessCallback { callback() }
        LoginActivity.actionStart(activity)
    }

    fun generateUrl(goods: Goods, context: Context) {
        // A nullable var because the HUD is only assigned inside the posted block; the network
        // callbacks hide it through ?. for that reason.
        var progressHUD: ProgressHUD? = null

        Handler(Looper.getMainLooper()).post {
            progressHUD = ProgressHUD(context)
            progressHUD.show()
        }

        // 判断是安装了抖音App，还是仅安装了抖音极速版
        var platform = "0"
        // The flag is "1" only when the first scheme check fails and the second succeeds; with
        // both installed, or neither, it stays "0".
        if (!MyUtil.isAppInstalled(context, "snssdk1128://") && MyUtil.isAppInstalled(context, "snssdk2329://")) {
            platform = "1"
        }

        val formData = mutableMapOf<String, Any?>()
        formData["product_url"] = goods.destUrl
        formData["product_ext"] = goods.adCode
        formData["platform"] = platform
        // A request made without a session carries only the three fields above.
        if (Session.isLogin()) {
            formData["uid"] = Session.getUser()!!.uid
            formData["login_time"] = Session.getUser()!!.loginTime
            formData["sign"] = Session.getUser()!!.sign
        }

        val request = HttpUtil.postRequest("https://api.shop-backend.example/douyin/generate_url", formData, context)
        OkHttpClient().newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                // The HUD is hidden before parsing, so it closes even when the body is null or the
                // JSON is bad.
                Handler(Looper.getMainLooper()).post {
                    progressHUD?.hide()
                }

                val responseData = response.body?.string()
                if (responseData != null) {
                    try {
                        val jsonObj = JSONObject(responseData)
                        val err = jsonObj.optString("err")
                        // optString yields "" for a missing key, so a reply without err goes on to
                        // getString, which throws if dy_deeplink is absent; that is caught below
                        // and only logged.
                        if (err != "") {
                            Handler(Looper.getMainLooper()).post {
                                Toast.makeText(context, err, Toast.LENGTH_SHORT).show()
                            }
                            return
                        }
                        val dyDeeplink = jsonObj.getString("dy_deeplink")
                        openByUrl(dyDeeplink, context)
                    } catch (e: Exception) {
                        LogUtil.e(TAG, "generate_url：json解析失败")
                        e.printStackTrace()
                    }
                }
            }

            override fun onFailure(call: Call, e: IOException) {
                LogUtil.d(TAG, "generate_url调用失败")
                Handler(Looper.getMainLooper()).post {
                    progressHUD?.hide()
                }
                e.printStackTrace()
            }
        })
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity Context start the intent. Any exception, such as
     * no app handling the URI, becomes a toast posted to the main looper.
     */
    fun openByUrl(deeplink: String, context: Context) {
        try {
            val uri = Uri.parse(deeplink)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            ContextCompat.startActivity(context, intent, null)
        } catch (exception: Exception) {
            Handler(Looper.getMainLooper()).post {
                Toast.makeText(context, "抖音App打开失败，未安装抖音App。", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
