/*
 * Opens a URL through the Kepler SDK web view service and turns the state codes its callback
 * reports into short toasts on the main thread.
 */
package com.tortetec.sheng.util

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.kepler.jd.Listener.OpenAppAction
import com.kepler.jd.login.KeplerApiManager
import com.kepler.jd.sdk.bean.KeplerAttachParameter

object JingdongUtil {
    const val TAG = "JingdongUtil"

    fun openByUrl(url: String, context: Context) {
        val attachParam = KeplerAttachParameter()
        val callback =
            OpenAppAction { state: Int ->
                LogUtil.d(TAG, "state:${state}")
                val toastString = when (state) {
                    OpenAppAction.STATE_FAILED -> "京东App打开失败"
                    OpenAppAction.STATE_NOT_INSTALLED -> "京东App打开失败，未安装京东App。"
                    5 -> "URL不在白名单"
                    else -> ""
                }
                // Any state not matched above yields an empty string, so it is only logged and
                // shows no toast.
                if (toastString != "") {
                    // Posting to the main looper lets the toast show even if the callback runs on
                    // another thread.
                    Handler(Looper.getMainLooper()).post { Toast.makeText(context, toastString, Toast.LENGTH_SHORT).show() }
                }
            }
        KeplerApiManager.getWebViewService()
            .openJDUrlPage(
                url, attachParam, context, callback, 10
            )
    }

}
