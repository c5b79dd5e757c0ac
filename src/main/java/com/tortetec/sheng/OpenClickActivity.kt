/*
 * Handles taps on push notifications. The payload JSON comes from the intent's data URI, or from
 * the JMessageExtra extra when that URI is null or empty. Its n_extras object supplies url and
 * open_type, plus a login flag and app-jump fields packed into RouterParams, and RouterUtil.open
 * performs the navigation. About 100 ms later a one-shot Timer finishes the activity: immediately
 * if it has window focus, otherwise by setting shouldActivityFinish so onWindowFocusChanged
 * finishes it on the next focus gain.
 */
package com.tortetec.sheng

import android.os.Bundle
import com.tortetec.sheng.model.RouterParams
import com.tortetec.sheng.util.LogUtil
import com.tortetec.sheng.util.RouterUtil
import java.util.Timer
import java.util.TimerTask
import org.json.JSONObject

class OpenClickActivity : BaseActivity() {

    companion object {
        const val TAG = "OpenClickActivity"
        const val KEY_EXTRAS = "n_extras"

    }

    private var shouldActivityFinish = false // 是否允许finish当前activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleOpenClick()
    }


    private fun handleOpenClick() {
        // The flag is reset so that a focus event arriving before the timer fires cannot finish
        // the activity early.
        shouldActivityFinish = false
        var jsonData: String? = intent.data?.toString()
        /**
         * 极光推送的数据：优先取 intent.data，否则取 intent.extras{JMessageExtra}
         */
        if ((jsonData == null || jsonData == "") && intent.extras != null) {
            val bundle = intent.extras
            if (null != bundle) {
                jsonData = bundle.getString("JMessageExtra")
            }
        }


        if (jsonData != null) {
            try {
                val raw = JSONObject(jsonData)
                // getJSONObject throws when n_extras is missing or not an object; that lands in
                // the catch and no navigation happens.
                val extras = raw.getJSONObject(KEY_EXTRAS)  //拿取data中的n_extras
                val url = extras.optString("url")  //拿取n_extras中的url
                val openType = extras.optString("open_type")//拿取n_extras中的跳转规则
                // Both fields must be present; otherwise nothing is opened, and the timer below
                // still closes the activity.
                if (url != "" && openType != "") {
                    // 是否需要登录
                    val needLogin = extras.optInt("need_login") == 1
                    val userName = extras.optString("userName", "")
                    val path = extras.optString("path", "")
                    val deeplink = extras.optString("deeplink", "")
                    val appName = extras.optString("appName", "")
                    //跳转规则外部跳转应用参数
                    val params = RouterParams(needLogin, userName, path, deeplink, appName)
                    RouterUtil.open(url, openType, this, params)//拿取url并按照openType跳转
                }
            } catch (e: Exception) {
                // Parse and routing exceptions are logged and swallowed, so the delayed finish
                // below still runs.
                LogUtil.e(TAG, "error1")
                e.printStackTrace()
            }
        }

        //延时100ms后结束当前界面
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            // The Timer's thread ends after this one task. The check runs on the main thread, as
            // onWindowFocusChanged does, so a focus gain cannot fall between the check and the
            // flag. Without focus, the flag defers finishing to onWindowFocusChanged.
            override fun run() {
                timer.cancel()
                runOnUiThread {
                    if (this@OpenClickActivity.hasWindowFocus()) {
                        //打开后直接关闭界面
                        this@OpenClickActivity.finish()
                    } else {
                        shouldActivityFinish = true
                    }
                }
            }
        }, 100)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        //获得焦点后再结束延迟关闭的界面
        if (hasFocus && shouldActivityFinish) {
            // The flag is cleared before finishing, so a later focus event does not call finish a
            // second time.
            shouldActivityFinish = false
            this@OpenClickActivity.finish()
        }
    }

}
