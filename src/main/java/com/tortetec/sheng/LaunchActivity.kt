package com.tortetec.sheng

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityOptionsCompat
import androidx.core.text.HtmlCompat
import com.tortetec.sheng.util.WebLinkMethod

class LaunchActivity : AppCompatActivity() {

    companion object {
        const val TAG = "LaunchActivity"
    }

    /**
     * The dialog is non-cancelable, so back presses and outside taps cannot dismiss it; the user
     * must press agree or disagree.
     */
    private val privacyAlert by lazy {
        val alert = AlertDialog.Builder(this, R.style.TransparentDialog).create()
        val privacyView = View.inflate(this, R.layout.alert_privacy, null)
        alert.setView(privacyView)
        alert.setCancelable(false)

        with(privacyView) {
            findViewById<TextView>(R.id.privacyDesc).apply {
                text = HtmlCompat.fromHtml(
                    getString(R.string.privacy_desc),
                    HtmlCompat.FROM_HTML_MODE_LEGACY
                )
                movementMethod = WebLinkMethod.getInstance(this@LaunchActivity)
            }

            findViewById<TextView>(R.id.disagree).setOnClickListener {
                val confirmAlert = AlertDialog.Builder(this@LaunchActivity)
                confirmAlert.setTitle("您需要同意隐私政策\n才能继续使用省钱酱")
                confirmAlert.setMessage("若您不同意我们的隐私政策，很遗憾我们将无法为您提供服务。")
                confirmAlert.setCancelable(false)

                confirmAlert.setPositiveButton("查看协议") { _, _ ->

                }
                confirmAlert.setNegativeButton("仍不同意") { _, _ ->
                    finish()
                }
                confirmAlert.show()
            }

            findViewById<TextView>(R.id.agree).setOnClickListener {
                // The flag is stored before init, so later launches skip the dialog and open
                // MainActivity directly from onCreate.
                getSharedPreferences("data", Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean("hasAgreePrivacy", true)
                    .apply()
                MyApplication.init(this@LaunchActivity)
                openMainActivity()
            }
        }
        return@lazy alert
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 通过 sqjiang://back 回跳时直接结束启动页
        if (intent.data != null && intent.data?.scheme == "sqjiang" && intent.data?.host == "back") {
            finish()
            return
        }

        val hasAgree = getSharedPreferences("data", Context.MODE_PRIVATE)
            .getBoolean("hasAgreePrivacy", false)
        if (!hasAgree) {
            privacyAlert.show()
        } else {
            openMainActivity()
        }
    }

    private fun openMainActivity() {
        startActivity(
            Intent(this, MainActivity::class.java),
            ActivityOptionsCompat.makeBasic().toBundle()
        )
        // Finishing removes the launch screen from the back stack, so pressing back in
        // MainActivity does not return here.
        this.finish()
    }
}
