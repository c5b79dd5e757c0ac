/*
 * Login screen offering WeChat and Taobao sign-in, gated by a privacy-agreement checkbox. Each
 * login button first checks the box. If it is unchecked, the button stores its type in loginType
 * and shows the privacy dialog. That dialog's agree button ticks the box and re-clicks the
 * recorded button, so the chosen login then runs. onCreate saves a random state value on the
 * application object for the WeChat request, and onResume closes the screen once Session reports a
 * login.
 */
package com.tortetec.sheng.ui.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.text.HtmlCompat
import com.tortetec.sheng.BaseActivity
import com.tortetec.sheng.MyApplication
import com.tortetec.sheng.R
import com.tortetec.sheng.databinding.ActivityLoginBinding
import com.tortetec.sheng.util.BaichuanUtil
import com.tortetec.sheng.util.Const
import com.tortetec.sheng.util.Session
import com.tortetec.sheng.util.WebLinkMethod
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.security.SecureRandom
import kotlin.random.asKotlinRandom

class LoginActivity : BaseActivity() {
    companion object {
        const val TAG = "LoginActivity"
        fun actionStart(context: Context) {
            val intent = Intent(context, LoginActivity::class.java)
            context.startActivity(intent)
        }
    }

    private lateinit var binding: ActivityLoginBinding
    /**
     * Built on first show and reused afterwards. It is not cancelable, so back presses and outside
     * touches do nothing and only the cancel and agree buttons close it.
     */
    private val privacyAlert: AlertDialog by lazy {
        val dialog = AlertDialog.Builder(this@LoginActivity, R.style.TransparentDialog).create()
        // 加载自定义的对话框布局
        val view = View.inflate(this@LoginActivity, R.layout.alert_login_privacy, null)
        dialog.setView(view)
        dialog.setCancelable(false)

        view.findViewById<TextView>(R.id.content).apply {
            text = HtmlCompat.fromHtml(getString(R.string.alert_login_privacy_content), HtmlCompat.FROM_HTML_MODE_LEGACY)
            movementMethod = WebLinkMethod.getInstance(this@LoginActivity)
        }

        val activity = this@LoginActivity
        view.findViewById<TextView>(R.id.cancel).setOnClickListener { dialog.cancel() }
        view.findViewById<TextView>(R.id.agree).setOnClickListener {
            // The box must be ticked before callOnClick below. The re-run listener checks it, and
            // would reopen this dialog if it were still unchecked.
            activity.binding.checkBox.isChecked = true
            dialog.cancel()
            if (activity.loginType == activity.loginTypeTaobao) {
                activity.binding.loginWithTaobao.callOnClick()
            } else {
                activity.binding.loginWithWeixin.callOnClick()
            }
        }
        dialog
    }
    /**
     * Only compared against loginType in the agree handler. Any value other than loginTypeTaobao
     * re-clicks the WeChat button.
     */
    val loginTypeWeixin = 0
    val loginTypeTaobao = 1
    /**
     * Records which button opened the privacy dialog; it starts as loginTypeWeixin.
     */
    var loginType = loginTypeWeixin

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.checkBox.apply {
            text = HtmlCompat.fromHtml(getString(R.string.login_privacy_agree), HtmlCompat.FROM_HTML_MODE_LEGACY)
            movementMethod = WebLinkMethod.getInstance(this@LoginActivity)
        }

        binding.loginWithWeixin.setOnClickListener {
            if (!binding.checkBox.isChecked) {
                loginType = loginTypeWeixin
                privacyAlert.show()
            } else {
                loginWithWeixin()
            }
        }

        binding.loginWithTaobao.setOnClickListener {
            if (!binding.checkBox.isChecked) {
                loginType = loginTypeTaobao
                privacyAlert.show()
            } else {
                loginWithTaobao()
            }
        }

        // 微信授权登录的 state 参数
        MyApplication.getInstance().state = (10000..99999).random(SecureRandom().asKotlinRandom()).toString()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including when the user comes back from a login flow in another
        // app or screen. If the session is already logged in, the screen closes.
        if (Session.isLogin()) {
            finish()
        }
    }

    private fun loginWithWeixin() {
        val api = WXAPIFactory.createWXAPI(this, Const.WEIXIN_APP_ID, false)
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        // Carries the five-digit value drawn from 10000..99999 in onCreate, for example "48213". A
        // value is drawn each time this activity is created.
        req.state = MyApplication.getInstance().state
        api.sendReq(req)
    }

    private fun loginWithTaobao() {
        // The first lambda handles success: it broadcasts the LOGIN_SUCCESS action and closes the
        // screen. The trailing lambda shows the error text in a non-cancelable dialog whose close
        // button only dismisses it.
        BaichuanUtil.login(this, {
            //登录成功
            val i = Intent("com.tortetec.sheng.LOGIN_SUCCESS")
            sendBroadcast(i)

            finish()
        }) { errorMessage ->
            val builder = AlertDialog.Builder(this@LoginActivity)
            builder.setTitle("提示")
            builder.setMessage(errorMessage)
            builder.setCancelable(false)
            builder.setPositiveButton("关闭") { _, _ -> }
            builder.show()
        }
    }
}
