/*
 * Started through actionStart with a "url" extra. onCreate inflates the layout and passes that
 * url, this activity and the layout's WebView to BaichuanUtil.openByUrl.
 */
package com.tortetec.sheng.ui.webview

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.tortetec.sheng.BaseActivity
import com.tortetec.sheng.databinding.ActivityBaichuanBinding
import com.tortetec.sheng.util.BaichuanUtil

/**
 * Shows a Taobao page in the app's own WebView, opened through Baichuan.
 */
class BaichuanActivity : BaseActivity() {
    private lateinit var binding: ActivityBaichuanBinding

    companion object {
        fun actionStart(context: Context, url: String) {
            val intent = Intent(context, BaichuanActivity::class.java)
            // The key "url" must match the one read back in onCreate.
            intent.putExtra("url", url)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBaichuanBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Without the extra, the screen keeps its empty layout and no page is opened.
        val url = intent.getStringExtra("url") ?: return
        BaichuanUtil.openByUrl(url, this, binding.webView)
    }
}
