/*
 * Lets a user view and edit the Alipay name and account used for withdrawals. On creation it
 * observes the ViewModel's user data. Only when nothing is cached yet, it sends a signed request
 * whose JSON reply is parsed on the network thread and posted into that LiveData, which refills
 * both fields. Submitting checks that both fields are filled, shows a progress bar and sends an
 * authenticated PUT. On success it hands the entered values back with result code 1 and closes; on
 * failure it shows a dialog with the error message.
 */
package com.tortetec.sheng.ui.tixian

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import com.tortetec.sheng.BaseActivity
import com.tortetec.sheng.databinding.ActivityTixianAccountBinding
import com.tortetec.sheng.lib.NetworkManager
import com.tortetec.sheng.model.UserData
import com.tortetec.sheng.ui.webview.WebViewActivity
import com.tortetec.sheng.util.HttpUtil
import com.tortetec.sheng.util.LogUtil
import com.tortetec.sheng.util.Session
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

class TixianAccountActivity : BaseActivity() {
    private lateinit var binding: ActivityTixianAccountBinding
    private lateinit var tixianAccountViewModel: TixianAccountViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTixianAccountBinding.inflate(layoutInflater)
        setContentView(binding.root)
        tixianAccountViewModel = ViewModelProvider(this).get(TixianAccountViewModel::class.java)
        binding.submitBtn.setOnClickListener {
            submit()
        }
        binding.helpBtn.setOnClickListener {
            WebViewActivity.actionStart(this, "https://web.example/web/user/alipayHelp", false)
        }
        // The observer runs whenever userData changes, and again when the activity becomes active
        // while a value is already held, so recreated views are refilled from the cached data.
        tixianAccountViewModel.userData.observe(this, { userData ->
            binding.alipayName.setText(userData.alipayName)
            binding.alipayAccount.setText(userData.alipayAccount)
        })
        // The ViewModel outlives configuration changes, so after a rotation the held value is
        // reused and no second request is sent.
        if (tixianAccountViewModel.userData.value == null) {
            loadData()
        }
    }

    private fun loadData() {
        val params: MutableMap<String, String?> = HashMap()
        // Without a login the request still goes out, but with no uid, login_time or sign
        // parameters.
        if (Session.isLogin()) {
            params["uid"] = Session.getUser()!!.uid
            params["login_time"] = Session.getUser()!!.loginTime
            params["sign"] = Session.getUser()!!.sign
        }
        val client = OkHttpClient()
        val request = HttpUtil.postRequest("https://api.example/user/data", params, this)
        client.newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                // The HTTP status is not examined; any non-null body goes straight to the parser.
                val responseData = response.body?.string()
                if (responseData != null) {
                    parseJSONWithJSONObject(responseData)
                }
            }

            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
            }
        })
    }

    private fun parseJSONWithJSONObject(jsonData: String) {
        try {
            val jsonObject = JSONObject(jsonData)
            // getString throws if a key is missing, and the catch below only logs it, so the
            // fields stay as they were.
            val result = jsonObject.getString("result")
            if (result == "fail") {
                val msg = jsonObject.getString("msg")
                // Called from the network thread, so the toast is shown on the UI thread
                runOnUiThread {
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
                }
                return
            }
            val ljfl = jsonObject.getString("fanli_amount_ljfl")
            val wdz = jsonObject.getString("fanli_amount_wdz")
            val ktx = jsonObject.getString("fanli_amount_ktx")
            val days30 = jsonObject.getString("fanli_amount_30days")
            val alipayName = jsonObject.getString("alipay_name")
            val alipayAccount = jsonObject.getString("alipay_account")
            val userData =
                UserData(ljfl, wdz, ktx, days30, alipayName, alipayAccount)
            // postValue is used because this runs on OkHttp's background thread, where setValue
            // would throw.
            tixianAccountViewModel.userData.postValue(userData)
        } catch (e: Exception) {
            LogUtil.e("TixianAccountActivity", "error1")
            e.printStackTrace()
        }
    }

    private fun submit() {
        // These are the live Editable objects and are read again in onSuccess, so any edits made
        // while the request is in flight are what gets returned.
        val alipayName = binding.alipayName.text
        val alipayAccount = binding.alipayAccount.text
        // The account is checked before the name, so with both fields empty only the account
        // prompt appears.
        if ((alipayAccount.toString() == "")) {
            Toast.makeText(this, "请填写支付宝账号", Toast.LENGTH_SHORT)
                .show()
            return
        }
        if ((alipayName.toString() == "")) {
            Toast.makeText(
                this,
                "请填写姓名",
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        binding.progressBar.visibility = View.VISIBLE
        // Values are sent exactly as typed, including any surrounding spaces.
        val parameters: Map<String, String> = mapOf(
            Pair("alipayName", alipayName.toString()),
            Pair("alipayAccount", alipayAccount.toString())
        )
        NetworkManager.getInstance().authPut("api/user/alipay", parameters,
            object : NetworkManager.NetworkCallback {
                override fun onSuccess(responseMap: Map<String, Any?>) {
                    runOnUiThread {
                        binding.progressBar.visibility = View.GONE
                    }
                    val intent = Intent()
                    intent.putExtra("alipayName", alipayName.toString())
                    intent.putExtra("alipayAccount", alipayAccount.toString())
                    // Result code 1 plus both extras hand the new values to the screen that
                    // started this one for a result.
                    setResult(1, intent)
                    finish()
                }

                override fun onFailure(error: NetworkManager.NetworkError) {
                    runOnUiThread {
                        binding.progressBar.visibility = View.GONE
                    }
                    val errorMessage = error.message
                    // The dialog is built inside runOnUiThread and cannot be cancelled, so only
                    // the button closes it and the screen stays open for another try.
                    runOnUiThread {
                        val builder = AlertDialog.Builder(this@TixianAccountActivity)
                            .setMessage(errorMessage)
                        builder.setCancelable(false)
                            .setPositiveButton(
                                "确定"
                            ) { _, _ -> }
                        builder.show()
                    }
                }
            })
    }
}
