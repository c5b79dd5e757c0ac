/*
 * Gates Pinduoduo actions behind app login and a server-side Pinduoduo authorization, and opens
 * server-issued links in the Pinduoduo app through JinbaoUtil. loginIfNeeded is the entry point.
 * It first uses the authorization flag cached on the Session user. Without that flag it asks the
 * server through authorityQuery, and if the user is not bound it shows a dialog whose button calls
 * authority, which opens the returned mobile_url. generateUrl follows the same request pattern for
 * one goods item. Requests complete on OkHttp's background thread, so toasts, dialogs and progress
 * hiding are posted to the main looper.
 */
package com.tortetec.sheng.util

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.tortetec.sheng.BaseActivity
import com.tortetec.sheng.R
import com.tortetec.sheng.model.Goods
import com.tortetec.sheng.ui.login.LoginActivity
import com.xunmeng.duoduojinbao.JinbaoUtil

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Response

import org.json.JSONObject

object PinduoduoUtil {

    const val TAG = "PinduoduoUtil"

    /**
     * 根据url打开拼多多，未安装时提示
     * @param url String
     * @param context Context
     */
    fun openByUrl(url: String, context: Context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // getPackageInfo throws NameNotFoundException when the Pinduoduo package is
                // absent, and its result is discarded, so this call only serves as the install
                // check. API 33 and above use the PackageInfoFlags overload.
                context.packageManager.getPackageInfo("com.xunmeng.pinduoduo", PackageManager.PackageInfoFlags.of(0))
            } else {
                context.packageManager.getPackageInfo("com.xunmeng.pinduoduo", 0)
            }

            // Reached only when the package lookup succeeded; the second argument is passed to
            // JinbaoUtil as the return scheme.
            JinbaoUtil.openPdd(url, "sqjiang://back")
        } catch (e: PackageManager.NameNotFoundException) {
            // Posted to the main looper because openByUrl is also called from OkHttp response
            // callbacks, which run off the main thread.
            Handler(Looper.getMainLooper()).post {
                Toast.makeText(context, "拼多多App打开失败，未安装拼多多App。", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * 生成推广链接
     * @param goods Goods
     * @param context Context
     */
    fun generateUrl(goods: Goods, context: Context) {
        // Created and shown inside the posted block. The callbacks below hide it through the same
        // main-looper queue, so the show post runs before any hide post.
        var progressHUD: ProgressHUD? = null
        Handler(Looper.getMainLooper()).post {
            progressHUD = ProgressHUD(context)
            progressHUD.show()
        }

        val params = hashMapOf<String, String>()
        params["goods_sign"] = goods.taobaoID
        params["search_id"] = goods.searchID
        // Credentials are added only for a logged-in user; otherwise only the goods fields are
        // sent.
        if (Session.isLogin()) {
            params["uid"] = Session.getUser()!!.uid
            params["login_time"] = Session.getUser()!!.loginTime
            params["sign"] = Session.getUser()!!.sign
        }

        val call = OkHttpClient().newCall(HttpUtil.postRequest("https://api.example/pinduoduo/generate_url", params, context))
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                LogUtil.d(TAG, "generate_url调用失败")
                Handler(Looper.getMainLooper()).post {
                    progressHUD?.hide()
                }
                e.printStackTrace()
            }

            override fun onResponse(call: Call, response: Response) {
                Handler(Looper.getMainLooper()).post {
                    progressHUD?.hide()
                }

                // A null body skips all further handling, so no toast is shown and no link is
                // opened.
                val responseData = response.body?.string()
                if (responseData != null) {
                    try {
                        val json = JSONObject(responseData)
                        // optString gives an empty value when err is missing, so only a non-empty
                        // err is treated as a server error and shown as a toast.
                        val err = json.optString("err")
                        if (err != "") {
                            Handler(Looper.getMainLooper()).post {
                                Toast.makeText(context, err, Toast.LENGTH_SHORT).show()
                            }
                            return
                        }

                        // getString throws when mobile_url is missing, and the catch block below
                        // only logs it, so the user sees nothing.
                        val mobileUrl = json.getString("mobile_url")
                        openByUrl(mobileUrl, context)
                    } catch (e: Exception) {
                        LogUtil.e(TAG, "generate_url：json解析失败")
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    /**
     * 查询拼多多授权
     * @param context Context
     * @param callback Function1<Boolean, Unit>
     */
    private fun authorityQuery(context: Context, callback: (Boolean) -> Unit) {
        // Unlike generateUrl and authority, this method creates and shows the dialog directly, so
        // the caller must already be on the main thread.
        val progressHUD = ProgressHUD(context)
        progressHUD.show()

        val params = hashMapOf<String, String>()
        if (Session.isLogin()) {
            params["uid"] = Session.getUser()!!.uid
            params["login_time"] = Session.getUser()!!.loginTime
            params["sign"] = Session.getUser()!!.sign
        }

        val call = OkHttpClient().newCall(HttpUtil.postRequest("https://api.example/pinduoduo/authority_query", params, context))
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                LogUtil.d(TAG, "authority_query调用失败")
                Handler(Looper.getMainLooper()).post {
                    progressHUD.hide()
                }
                e.printStackTrace()
            }

            override fun onResponse(call: Call, response: Response) {
                Handler(Looper.getMainLooper()).post {
                    progressHUD.hide()
                }

                val responseData = response.body?.string()
                if (responseData != null) {
                    try {
                        val json = JSONObject(responseData)
                        val err = json.optString("err")
                        if (err != "") {
                            Handler(Looper.getMainLooper()).post {
                                Toast.makeText(context, err, Toast.LENGTH_SHORT).show()
                            }
                            return
                        }

                        // Only bind == 1 counts as authorized, and any other number gives false. A
                        // missing or non-numeric bind throws into the catch block, and in that
                        // case callback is never invoked.
                        val bind = json.getInt("bind")
                        val isBind = bind == 1
                        if (isBind) {
                            // Caches a positive result on the session user so that loginIfNeeded
                            // can skip the server next time. A false result is not cached, so the
                            // server is queried again on the next call.
                            Session.getUser()?.let { it.hasPinduoduoAuthority = true; Session.setUser(it) }
                        }

                        // Runs on OkHttp's callback thread, not the main thread; showAuthAlert
                        // posts its UI work to the main looper for that reason.
                        callback.invoke(isBind)
                    } catch (e: Exception) {
                        LogUtil.e(TAG, "authority_query：json解析失败")
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    /**
     * 拼多多授权
     */
    private fun authority(context: Context) {
        var progressHUD: ProgressHUD? = null
        Handler(Looper.getMainLooper()).post {
            progressHUD = ProgressHUD(context)
            progressHUD.show()
        }

        val params = hashMapOf<String, String>()
        if (Session.isLogin()) {
            params["uid"] = Session.getUser()!!.uid
            params["login_time"] = Session.getUser()!!.loginTime
            params["sign"] = Session.getUser()!!.sign
        }

        val call = OkHttpClient().newCall(HttpUtil.postRequest("https://api.example/pinduoduo/authority", params, context))
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                LogUtil.d(TAG, "authority调用失败")
                Handler(Looper.getMainLooper()).post {
                    progressHUD?.hide()
                }
                e.printStackTrace()
            }

            override fun onResponse(call: Call, response: Response) {
                Handler(Looper.getMainLooper()).post {
                    progressHUD?.hide()
                }

                val responseData = response.body?.string()
                if (responseData != null) {
                    try {
                        val json = JSONObject(responseData)
                        val err = json.optString("err")
                        if (err != "") {
                            Handler(Looper.getMainLooper()).post {
                                Toast.makeText(context, err, Toast.LENGTH_SHORT).show()
                            }
                            return
                        }

                        // The returned mobile_url is opened through openByUrl, which shows the
                        // same not-installed toast when the Pinduoduo app is missing.
                        val mobileUrl = json.getString("mobile_url")
                        openByUrl(mobileUrl, context)
                    } catch (e: Exception) {
                        LogUtil.e(TAG, "authority：json解析失败")
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    /**
     * 检查登录授权
     * @param activity BaseActivity
     * @param callback Function0<Unit>
     */
    fun loginIfNeeded(activity: BaseActivity, callback: () -> Unit) {
        if (Session.isLogin()) {
            // A missing user counts as not authorized, which sends the flow to the server query.
            val hasPinduoduoAuthority = Session.getUser()?.hasPinduoduoAuthority ?: false
            when (hasPinduoduoAuthority) {
                true -> {
                    callback.invoke()
                }
                else -> {
                    authorityQuery(activity) {
                        when (it) {
                            true -> {
                                callback.invoke()
                            }
                            else -> {
                                showAuthAlert(activity)
                            }
                        }
                    }
                }
            }
        } else {
            // Registered before LoginActivity starts so that a successful login resumes this flow.
            // After login the cached flag is not consulted, and the server is always queried.
            activity.setLoginSuccessCallback { // 设置登录成功的回调
                authorityQuery(activity) {
                    when (it) {
                        true -> {
                            callback.invoke()
                        }
                        else -> {
                            showAuthAlert(activity)
                        }
                    }
                }
            }

            LoginActivity.actionStart(activity)
        }
    }

    /**
     * 展示授权提示框
     * @param context Context
     */
    private fun showAuthAlert(context: Context){
        // Posted because showAuthAlert is reached from authorityQuery's callback on an OkHttp
        // thread.
        Handler(Looper.getMainLooper()).post {
            val alertDialog = AlertDialog.Builder(context, R.style.TransparentDialog).create()
            val alertView = View.inflate(context, R.layout.alert_pinduoduo_auth, null)
            alertDialog.setView(alertView)
            // Back press and outside touches do not close the dialog, so only the two buttons
            // below can dismiss it.
            alertDialog.setCancelable(false)

            // authority starts its request while the dialog stays visible, and the dialog is
            // dismissed 1000 ms later on the main looper.
            alertView.findViewById<TextView>(R.id.authBtn).setOnClickListener{
                // 跳转多多进宝授权
                authority(context)

                // 稍微延时关闭dialog
                Handler(Looper.getMainLooper()).postDelayed({
                    alertDialog.dismiss()
                }, 1000)
            }

            alertView.findViewById<ImageView>(R.id.closeButton).setOnClickListener {
                alertDialog.dismiss()
            }

            alertDialog.show()
        }
    }

}
