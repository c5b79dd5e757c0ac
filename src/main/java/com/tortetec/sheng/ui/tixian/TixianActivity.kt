/*
 * Shows a withdrawal screen that loads the user's earnings and payout account, lets the user enter
 * an amount, edit the account and submit a withdrawal request. Data moves from loadData through an
 * OkHttp callback into parseJSONWithJSONObject, which posts a UserData to the ViewModel's
 * LiveData; the observer registered in onCreate then fills the views. Account edits come back
 * through onActivityResult and replace the LiveData value the same way. submit takes a separate
 * path through NetworkManager and reports its outcome in a dialog.
 */
package com.tortetec.sheng.ui.tixian

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.tortetec.sheng.BaseActivity
import com.tortetec.sheng.databinding.ActivityTixianBinding
import com.tortetec.sheng.lib.NetworkManager
import com.tortetec.sheng.lib.NetworkManager.NetworkCallback
import com.tortetec.sheng.lib.NetworkManager.NetworkError
import com.tortetec.sheng.model.UserData
import com.tortetec.sheng.util.HttpUtil
import com.tortetec.sheng.util.LogUtil
import com.tortetec.sheng.util.Session

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import org.json.JSONObject

/**
 * The activity holds no user data itself; every displayed value comes from the ViewModel's
 * userData, set either by the network parse or by the account-edit result.
 */
class TixianActivity : BaseActivity() {
    private lateinit var binding: ActivityTixianBinding
    private lateinit var tixianViewModel: TixianViewModel

    companion object {
        /**
         * Starts the screen with no extras; everything it shows is fetched or restored in
         * onCreate.
         */
        fun actionStart(context: Context) {
            val intent = Intent(context, TixianActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTixianBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The ViewModel is scoped to this activity, so its userData outlives a rotation and the
        // null check below skips the reload when a value is already held.
        tixianViewModel = ViewModelProvider(this).get(TixianViewModel::class.java)
        binding.tixianAll.setOnClickListener{
            // Copies the full withdrawable amount into the input; does nothing until data has
            // loaded.
            tixianViewModel.userData.value?.let {
                binding.tixianAmount.setText(it.ktx)
            }
        }

        binding.editAlipayAccount.setOnClickListener{
            val intent = Intent(this, TixianAccountActivity::class.java)
            // Request code 1 is also used by the dialog in submit, so both routes land in the same
            // branch of onActivityResult.
            startActivityForResult(intent, 1)
        }

        binding.submitBtn.setOnClickListener {
            submit()
        }

        // Runs on the main thread for each new UserData, whether it was set directly or posted
        // from the network thread.
        val userDataObserver = Observer<UserData>{
            binding.ktxAmount.setText("可提现："+it.ktx)
            binding.alipayName.setText(it.alipayName)
            binding.alipayAccount.setText(it.alipayAccount)
        }
        tixianViewModel.userData.observe(this, userDataObserver)
        if (tixianViewModel.userData.value == null) {
            loadData()
        }
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1) {
            // Only result code 1 with an Intent carries an edited account; any other result leaves
            // the data unchanged.
            if (resultCode == 1 && data != null) {
                val userData = tixianViewModel.userData.value
                val alipayName = data.getStringExtra("alipayName")
                val alipayAccount = data.getStringExtra("alipayAccount")
                userData?.let {
                    // A new UserData is assigned so observers fire; a missing extra keeps the
                    // previous name or account. If data has not loaded yet, it is loaded again,
                    // with the account just saved.
                    tixianViewModel.userData.value = UserData(it.ljfl, it.wdz, it.ktx, it.days30, alipayName?:it.alipayName, alipayAccount?:it.alipayAccount)
                } ?: loadData()
            }
        }
    }

    /**
     * Sends the session's uid, login_time and sign when logged in; otherwise the map is empty and
     * the request goes out without them. The response is handled on OkHttp's thread.
     */
    private fun loadData() {
        val parameters = HashMap<String?, String?>()
        if (Session.isLogin()) {
            parameters["uid"] = Session.getUser()!!.uid
            parameters["login_time"] = Session.getUser()!!.loginTime
            parameters["sign"] = Session.getUser()!!.sign
        }
        val client = OkHttpClient()
        val okHttpRequest: Request = HttpUtil.postRequest(
            "https://q.api-host.example/user/data",
            parameters,
            this
        )
        val call = client.newCall(okHttpRequest)
        call.enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                val responseData = response.body?.string()
                // A null body is ignored, so the screen stays empty without any toast.
                if (responseData != null) {
                    parseJSONWithJSONObject(responseData)
                }
            }

            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                runOnUiThread {
                    Toast.makeText(this@TixianActivity, "网络请求失败", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    private fun parseJSONWithJSONObject(jsonData: String) {
        try {
            // A missing key or a non-JSON body throws into the catch, which only logs, so the user
            // sees no message.
            val jsonObject = JSONObject(jsonData)
            val result = jsonObject.getString("result")
            if (result == "fail") {
                val msg = jsonObject.getString("msg")
                // Called from the OkHttp worker thread, so the toast goes through the UI thread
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
            // postValue is used because this runs off the main thread, where setValue would throw.
            tixianViewModel.userData.postValue(UserData(ljfl, wdz, ktx, days30, alipayName, alipayAccount))
        } catch (e: Exception) {
            LogUtil.e("TixianActivity","error1")
            e.printStackTrace()
        }
    }

    private fun submit() {
        val amount = binding.tixianAmount.text.toString()
        // Only an empty string is rejected; otherwise the amount is sent as typed, with no numeric
        // or balance check here.
        if (amount == ""){
            Toast.makeText(this, "请填写提现金额", Toast.LENGTH_SHORT).show()
            return
        }
        if (binding.alipayName.text == ""){
            Toast.makeText(this, "请设置收款账号", Toast.LENGTH_SHORT).show()
            return
        }
        // The bar is hidden again in both callbacks, on the UI thread.
        binding.progressBar.visibility = View.VISIBLE

        val params = mapOf(
            "tixianAmount" to amount
        )
        val networkManager = NetworkManager.getInstance()
        // title, msg and code are read as strings; a value of any other type becomes null, so the
        // dialog then shows no title or message.
        networkManager.authPost("api/tixian/request", params, object : NetworkCallback {
            override fun onSuccess(responseMap: Map<String, Any?>) {
                runOnUiThread {
                    binding.progressBar.visibility = View.GONE
                }
                val title = responseMap["title"] as? String
                val msg = responseMap["msg"] as? String
                runOnUiThread {
                    val builder: AlertDialog.Builder = AlertDialog.Builder(this@TixianActivity)
                    builder.setTitle(title)
                    builder.setMessage(msg)
                    builder.setCancelable(false)
                    // With code verification_required, OK opens the account screen with request
                    // code 1; any other code closes this screen.
                    builder.setPositiveButton("确定"){_, _ ->
                        if (responseMap["code"] as? String == "verification_required") {
                            val intent = Intent(this@TixianActivity, TixianAccountActivity::class.java)
                            startActivityForResult(intent, 1)
                        }
                        else {
                            finish()
                        }
                    }
                    builder.show()
                }

            }
            // The error message appears in a non-cancellable dialog whose OK only dismisses it,
            // leaving the screen open for another try.
            override fun onFailure(error: NetworkError) {
                runOnUiThread {
                    binding.progressBar.visibility = View.GONE
                    val builder: AlertDialog.Builder = AlertDialog.Builder(this@TixianActivity)
                    builder.setMessage(error.message)
                    builder.setCancelable(false)
                    builder.setPositiveButton("确定"){_, _ ->
                    }
                    builder.show()
                }
            }
        })
    }
}
