/*
 * Routes a goods coupon tap to the flow for that goods' platform string. getCoupon sends
 * "jingdong", "pinduoduo", "vip" and "douyin" to their helpers behind a login check. Every other
 * value goes through BaichuanUtil's login gate, then opens qudaoGaoyongURL, fetching it first with
 * postClick when it does not start with "http". postClick writes the fetched URL back into the
 * shared goods object, so a later tap on the same goods skips the request. convertJdURL lives in
 * the companion so any Activity can call it without an instance. It sends a GET with skuId or
 * originalUrl and opens the returned click_url.
 */
package com.tortetec.sheng.util

import android.app.Activity
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.widget.Toast

import com.tortetec.sheng.BaseActivity
import com.tortetec.sheng.model.Goods
import com.tortetec.sheng.ui.login.LoginActivity

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Response

import org.json.JSONObject

class GoodsClick(val activity: BaseActivity, val goods: Goods) {
    companion object {
        const val TAG = "GoodsClick"

        /**
         * 通过服务端转换京东链接，并用京东打开
         */
        fun convertJdURL(activity: Activity, skuId: String?, originalUrl: String = "") {
            val hud = ProgressHUD(activity)
            hud.show()

            LogUtil.d(TAG, "jdgoodsconvert 开始")
            val uri = Uri.Builder()
            // The whole URL is set as the encoded path, so toString gives that string followed by
            // the query parameters appended below.
            uri.encodedPath("https://api.shop-backend.example/jdgoodsconvert/data")

            // skuId takes priority. originalUrl is sent only when skuId is null; with the default
            // argument it is sent as an empty value.
            if (skuId != null) {
                uri.appendQueryParameter("skuId", skuId)
            } else {
                uri.appendQueryParameter("originalUrl", originalUrl)
            }

            // Only uid is appended here, unlike the POST requests, which also send login_time and
            // sign.
            if (Session.isLogin()) {
                uri.appendQueryParameter("uid", Session.getUser()!!.uid)
            }

            val url = uri.toString()
            val request = HttpUtil.request(url, activity)
            OkHttpClient().newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    LogUtil.d(TAG, "jdgoodsconvert出错")
                    activity.runOnUiThread {
                        hud.hide()
                    }
                }

                override fun onResponse(call: Call, response: Response) {
                    activity.runOnUiThread {
                        hud.hide()
                    }

                    val responseData = response.body?.string()
                    LogUtil.d(TAG, "responseData:$responseData")
                    if (responseData != null) {
                        try {
                            val jsonObj = JSONObject(responseData)
                            // getString throws when "result" is missing, which lands in the catch.
                            // A "fail" result only logs a warning and shows the user nothing.
                            if (jsonObj.getString("result") == "fail") {
                                LogUtil.w(TAG, "京东转链失败")
                                return
                            }

                            val clickURL = jsonObj.getString("click_url")
                            // The open call is posted so the JD link is launched from the main
                            // thread, not the OkHttp thread.
                            Handler(Looper.getMainLooper()).post {
                                JingdongUtil.openByUrl(clickURL, activity)
                            }
                        } catch (exception: Exception) {
                            LogUtil.e(TAG, "json解析失败1")
                            exception.printStackTrace()
                        }
                    }
                }
            })
        }
    }

    /**
     * Created on first use by postClick and reused for every later call on this instance.
     */
    private val progressHUD by lazy {
        ProgressHUD(activity)
    }

    fun getCoupon() {
        if (goods.platform == "jingdong") {
            if (Session.isLogin()) {
                // The goods' taobaoID is passed as skuId, so a non-null ID always takes the skuId
                // branch of convertJdURL.
                convertJdURL(activity, goods.taobaoID)
            }
            else {
                // Same deferral pattern as DouyinUtil.loginIfNeeded: the conversion runs once
                // login reports success.
                activity.setLoginSuccessCallback { convertJdURL(activity, goods.taobaoID) }
                LoginActivity.actionStart(activity)
            }

            return
        }

        if (goods.platform == "pinduoduo") {
            PinduoduoUtil.loginIfNeeded(activity) { PinduoduoUtil.generateUrl(goods, activity) }
            return
        }

        if (goods.platform == "vip") {
            VipUtil.loginIfNeeded(activity) { VipUtil.generateUrl(goods, activity) }
            return
        }

        if (goods.platform == "douyin") {
            DouyinUtil.loginIfNeeded(activity) { DouyinUtil.generateUrl(goods, activity) }
            return
        }

        // Taobao
        BaichuanUtil.loginIfNeed(activity) {
            // A URL already starting with "http", for example one stored by an earlier postClick,
            // is opened directly. Otherwise it is fetched first and opened in the callback.
            if (goods.qudaoGaoyongURL.startsWith("http")) {
                openCoupon()
            }
            else {
                postClick {
                    openCoupon()
                }
            }
        }
    }

    /**
     * 获取渠道高佣url地址
     * 必须登陆之后才能调用此方法
     */
    private fun postClick(callback: ()->Unit) {
        progressHUD.show()
        LogUtil.d(TAG, "postClick")

        // The login precondition in the KDoc is what user!! on relationId relies on.
        val user = Session.getUser()

        val formData = mutableMapOf<String, Any?>()
        formData["goods_tb_id"] = goods.taobaoID
        formData["relation_id"] = user!!.relationId
        formData["gaoyong_url"] = goods.gaoyongURL

        if (Session.isLogin()) {
            formData["uid"] = Session.getUser()!!.uid
            formData["login_time"] = Session.getUser()!!.loginTime
            formData["sign"] = Session.getUser()!!.sign
        }

        val request = HttpUtil.postRequest("https://api.shop-backend.example/goodsclick/data", formData, activity)
        OkHttpClient().newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                LogUtil.d(TAG, "goodsclick出错")
                activity.runOnUiThread {
                    progressHUD.hide()
                }
            }

            override fun onResponse(call: Call, response: Response) {
                activity.runOnUiThread {
                    progressHUD.hide()
                }

                val responseData = response.body?.string()
                if (responseData != null) {
                    try {
                        val jsonObj = JSONObject(responseData)

                        // On "fail", the server's msg is shown as a toast. A reply missing msg or
                        // qudao_gaoyong_url throws and is only logged.
                        if (jsonObj.getString("result") == "fail") {
                            val msg = jsonObj.getString("msg")
                            Handler(Looper.getMainLooper()).post {
                                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
                            }
                        } else {
                            val couponUrl = jsonObj.getString("qudao_gaoyong_url")

                            //Set qudaoGaoyongURL to this Goods instance
                            goods.qudaoGaoyongURL = couponUrl

                            // The callback is posted only after the URL is stored on goods, so
                            // openCoupon reads the new value.
                            Handler(Looper.getMainLooper()).post {
                                callback()
                            }
                        }
                    } catch (e: Exception) {
                        LogUtil.e(TAG, "json解析失败")
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    /**
     * Opens whatever qudaoGaoyongURL currently holds; getCoupon reaches it only after the "http"
     * check or a successful postClick.
     */
    internal fun openCoupon() {
        BaichuanUtil.openByUrl(goods.qudaoGaoyongURL, activity)
    }
}
