/*
 * Shows an account deletion screen with one button that opens a confirmation dialog, and
 * confirming sends the session's uid, login_time and sign as a POST to the user delete endpoint
 * through OkHttp. A progress HUD covers the request and is hidden from the main looper once OkHttp
 * calls back, whatever the outcome. A "success" result logs the session out, shows a toast and
 * closes the activity after a one-second timer, while any other result shows the server's msg
 * text. OkHttp callbacks run on a worker thread, so every UI step is posted back to the main
 * thread.
 */
package com.tortetec.sheng.ui.user

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.tortetec.sheng.BaseActivity
import com.tortetec.sheng.databinding.ActivityUserDeleteBinding
import com.tortetec.sheng.util.HttpUtil
import com.tortetec.sheng.util.LogUtil
import com.tortetec.sheng.util.ProgressHUD
import com.tortetec.sheng.util.Session

import java.io.IOException
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Response

import org.json.JSONObject

class UserDeleteActivity : BaseActivity() {

    companion object {
        const val TAG = "UserDeleteActivity"
        fun actionStart(context: Context) {
            val intent = Intent(context, UserDeleteActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Assigned in onCreate before any listener can fire, and reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding : ActivityUserDeleteBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityUserDeleteBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.apply {
            deleteBtn.setOnClickListener {
                // Click listeners already run on the main thread, so runOnUiThread runs this block
                // at once.
                runOnUiThread {
                    val builder = AlertDialog.Builder(this@UserDeleteActivity)
                    builder.setMessage("账号注销后无法恢复，确定要注销账号吗？")
                    // Back and outside taps cannot close the dialog, so the user has to pick one
                    // of the two buttons.
                    builder.setCancelable(false)
                    // The negative slot carries the confirm label and is the only path that calls
                    // postData, while the positive slot is the cancel button.
                    builder.setNegativeButton("确定") { _, _ ->
                        postData()
                    }
                    // An empty handler, so the dialog just closes and nothing is sent.
                    builder.setPositiveButton("取消") { _, _ ->   }
                    builder.show()
                }
            }
        }


    }

    private fun postData() {
        // Shown before the request, then hidden in both onResponse and onFailure so it never stays
        // up after the call ends.
        val progressHud = ProgressHUD(this)
        progressHud.show()

        // Inside the Callback object below, this refers to the callback, so the activity is kept
        // here for the toasts.
        val actContext = this
        val client = OkHttpClient()

        val map = HashMap<String, String?>()
        // When no one is logged in the map stays empty and the request is still sent with no
        // credentials.
        if (Session.isLogin()) {
            // getUser is assumed non-null once isLogin is true, otherwise the !! throws a
            // NullPointerException.
            map["uid"] = Session.getUser()!!.uid
            map["login_time"] = Session.getUser()!!.loginTime
            map["sign"] = Session.getUser()!!.sign
        }
        val request = HttpUtil.postRequest("https://q.backend.example/user/delete", map, this)
        val call: Call = client.newCall(request)
        call.enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                // The HUD is hidden before the body is parsed, so it closes even when the body is
                // null or the JSON fails to parse.
                Handler(Looper.getMainLooper()).post {
                    progressHud.hide()
                }

                // string() reads the whole body and can only be called once per response.
                val responseData = response.body?.string()
                if (responseData != null) {
                    try {
                        val jsonObject = JSONObject(responseData)
                        // A missing "result" key throws JSONException, caught below. For example,
                        // {"result":"fail","msg":"x"} goes to the else branch and toasts x.
                        when (jsonObject.getString("result")) {
                            "success" -> {
                                // 退出登录
                                Session.logout()
                                // logout runs on the worker thread before the toast is queued, so
                                // the session is already cleared when the screen closes.
                                runOnUiThread {
                                    Toast.makeText(
                                        actContext, "账号注销成功",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                    // 延时finish
                                    val waitTimer = Timer()
                                    // The Timer thread calls finish about 1000 ms after
                                    // scheduling, so the toast shows before the screen closes,
                                    // and then ends.
                                    waitTimer.schedule(object : TimerTask() {
                                        override fun run() {
                                            finish()
                                            waitTimer.cancel()
                                        }
                                    }, 1000)
                                }

                            }
                            else -> {
                                // A reply with no msg key throws here and ends in the catch below,
                                // so no toast appears.
                                val msg = jsonObject.getString("msg")
                                runOnUiThread {
                                    Toast.makeText(actContext, msg, Toast.LENGTH_SHORT).show()
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // Parse failures are only logged, and the user sees no message.
                        LogUtil.e(TAG, "user delete：json解析失败")
                        e.printStackTrace()
                    }
                }
            }

            // Called for connection errors, timeouts and cancellation; the user gets no message,
            // only the HUD closing.
            override fun onFailure(call: Call, e: IOException) {
                LogUtil.d(TAG, "user delete 调用失败")
                Handler(Looper.getMainLooper()).post {
                    progressHud.hide()
                }
                e.printStackTrace()
            }
        })
    }


}
