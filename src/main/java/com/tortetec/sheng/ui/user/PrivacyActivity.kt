/*
 * Settings screen for privacy and account. It offers a personalized-recommendation switch stored
 * as "isIndividuation" in the "data" shared preferences, links to the privacy and terms pages and
 * the ICP registry, and account deletion and logout rows. It also shows the app version and the
 * push registration ID. onCreate wires all listeners once, while onStart re-checks the session
 * each time the screen becomes visible, so the delete and logout rows follow the current login
 * state.
 */
package com.tortetec.sheng.ui.user

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog

import cn.jpush.android.api.JPushInterface

import com.tortetec.sheng.BaseActivity
import com.tortetec.sheng.R
import com.tortetec.sheng.databinding.ActivityPrivacyBinding
import com.tortetec.sheng.ui.webview.WebViewActivity
import com.tortetec.sheng.util.MyUtil
import com.tortetec.sheng.util.Session
import com.tortetec.sheng.util.SystemUtil

class PrivacyActivity : BaseActivity() {

    companion object {
        const val TAG = "PrivacyActivity"
        fun actionStart(context: Context) {
            val intent = Intent(context, PrivacyActivity::class.java)
            context.startActivity(intent)
        }
    }

    private lateinit var binding: ActivityPrivacyBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPrivacyBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val sharedPreferences = getSharedPreferences("data", Context.MODE_PRIVATE)
        // Defaults to true, so personalization counts as on until the user turns it off.
        val isIndividuation = sharedPreferences.getBoolean("isIndividuation", true)
        binding.switch1.isChecked = isIndividuation
        binding.switch1.setOnCheckedChangeListener { _, isChecked ->
            if (!isChecked) {
                val builder = AlertDialog.Builder(this)
                builder.setTitle("确定要关闭个性化推荐吗？")
                builder.setMessage("关闭个性化推荐可能会影响您的购物体验。")
                builder.setCancelable(false)
                builder.setPositiveButton("点错了") { _, _ ->
                    binding.switch1.isChecked = true
                }
                builder.setNegativeButton("确定") { _, _ ->
                    getSharedPreferences("data", Context.MODE_PRIVATE)
                        .edit()
                        .putBoolean("isIndividuation", isChecked)
                        .apply()
                }
                builder.show()
            } else {
                getSharedPreferences("data", Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean("isIndividuation", isChecked)
                    .apply()
            }
        }
        binding.privacyRow.setOnClickListener {
            WebViewActivity.actionStart(this, "https://static-host.example/static/privacy/sheng.html?hide-title=1")
        }
        binding.termsRow.setOnClickListener {
            WebViewActivity.actionStart(this, "http://static-host.example/static/privacy/terms.html?hide-title=1")
        }
        binding.deleteRow.setOnClickListener {
            UserDeleteActivity.actionStart(this)
        }
        binding.logoutRow.setOnClickListener {
            // Hides both rows at once, since onStart will not run again while the screen stays
            // visible.
            Session.logout()
            binding.deleteRow.visibility = View.INVISIBLE
            it.visibility = View.INVISIBLE
        }
        binding.version.text = "${getString(R.string.app_name)}${SystemUtil.getVersionName(this)}"
        // Reads the ID once at creation; tapping it copies that same value.
        val registrationID = JPushInterface.getRegistrationID(this)
        binding.registrationID.text = registrationID
        binding.registrationID.setOnClickListener {
            MyUtil.copy(registrationID)
        }
        binding.icpNumber.setOnClickListener {
            WebViewActivity.actionStart(this, "https://beian.miit.gov.cn")
        }
    }

    override fun onStart() {
        super.onStart()
        binding.deleteRow.visibility = if (Session.isLogin()) View.VISIBLE else View.INVISIBLE
        binding.logoutRow.visibility = if (Session.isLogin()) View.VISIBLE else View.INVISIBLE
    }
}
