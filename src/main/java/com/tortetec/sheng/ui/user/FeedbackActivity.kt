/*
 * A screen where the user types feedback and submits it. Submit trims the text and rejects an
 * empty result with a toast; otherwise it calls postData. postData shows a progress HUD and posts
 * a form built by HttpUtil.postRequest on a new OkHttpClient. The answer arrives on an OkHttp
 * thread, and every UI change is moved to the main thread. The screen finishes itself only when
 * the JSON answer's result is "success".
 */
package com.tortetec.sheng.ui.user

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Toast

import com.tortetec.sheng.BaseActivity
import com.tortetec.sheng.databinding.ActivityFeedbackBinding
import com.tortetec.sheng.util.HttpUtil
import com.tortetec.sheng.util.LogUtil
import com.tortetec.sheng.util.ProgressHUD
import com.tortetec.sheng.util.Session

import java.io.IOException
import java.util.HashMap

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Response

import org.json.JSONObject

class FeedbackActivity : BaseActivity() {

    companion object {
        const val TAG = "FeedbackActivity"
        fun actionStart(context: Context) {
            val intent = Intent(context, FeedbackActivity::class.java)
            context.startActivity(intent)
        }
    }

    private lateinit var binding: ActivityFeedbackBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFeedbackBinding.inflate(layoutInflater)
        setContentView(binding.root)
        title = "意见反馈"

        binding.submit.setOnClickListener {
            // Trimming first means input made only of spaces counts as empty and is never sent.
            val content = binding.content.text.toString().trim()
            if (content == "") {
                Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show()
            } else {
                postData(content)
            }
        }
    }

    /**
     * Posts the text with the session's uid, login_time and sign; without a session only the text
     * is sent.
     */
    private fun postData(content: String) {
        val progressHud = ProgressHUD(this)
        progressHud.show()

        val map = HashMap<String, String?>()
        map["content"] = content
        if (Session.isLogin()) {
            // isLogin is checked first, and each !! then relies on getUser being non-null whenever
            // isLogin is true.
            map["uid"] = Session.getUser()!!.uid
            map["login_time"] = Session.getUser()!!.loginTime
            map["sign"] = Session.getUser()!!.sign
        }
        val request = HttpUtil.postRequest("https://q.backend.example/user/feedback", map, this)
        OkHttpClient().newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                // The HUD is hidden before the body is read. It therefore goes away even when the
                // body is absent or not JSON, and in those cases no toast is shown.
                Handler(Looper.getMainLooper()).post {
                    progressHud.hide()
                }

                // string() reads the whole body here on the OkHttp thread, off the main thread.
                val responseData = response.body?.string()
                if (responseData != null) {
                    try {
                        val jsonObject = JSONObject(responseData)
                        // getString throws when "result" is absent, which lands in the catch and
                        // only logs. Any value other than "success" counts as a failure.
                        val success = jsonObject.getString("result") == "success"
                        // A msg sent by the server is shown as is; only when it is absent does the
                        // default text depend on success.
                        val msg = jsonObject.optString("msg", if (success) "反馈已提交" else "提交失败")
                        // The toast and finish must run on the main thread. Because finish runs
                        // only after a success answer, a failed submit leaves the screen and its
                        // text in place.
                        runOnUiThread {
                            Toast.makeText(this@FeedbackActivity, msg, Toast.LENGTH_SHORT).show()
                            if (success) {
                                finish()
                            }
                        }
                    } catch (e: Exception) {
                        LogUtil.e(TAG, "feedback：json解析失败")
                        e.printStackTrace()
                    }
                }
            }

            // A network failure also hides the HUD and shows a toast on the main thread, and the
            // screen stays open.
            override fun onFailure(call: Call, e: IOException) {
                LogUtil.d(TAG, "feedback 调用失败")
                Handler(Looper.getMainLooper()).post {
                    progressHud.hide()
                    Toast.makeText(this@FeedbackActivity, "提交失败，请检查网络", Toast.LENGTH_SHORT).show()
                }
                e.printStackTrace()
            }
        })
    }
}
