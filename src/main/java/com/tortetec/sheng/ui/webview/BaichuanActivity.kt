package com.tortetec.sheng.ui.webview

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebViewClient
import android.widget.Toast

import com.alibaba.baichuan.android.trade.AlibcTrade
import com.alibaba.baichuan.android.trade.model.AlibcShowParams
import com.alibaba.baichuan.android.trade.model.OpenType
import com.alibaba.baichuan.trade.biz.AlibcTradeCallback
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams
import com.tortetec.sheng.BaseActivity
import com.tortetec.sheng.databinding.ActivityBaichuanBinding
import com.tortetec.sheng.util.LogUtil

/**
 * Shows a Taobao page in the app's own WebView, opened through Baichuan.
 */
class BaichuanActivity : BaseActivity() {
    private lateinit var binding: ActivityBaichuanBinding

    companion object {
        const val TAG = "BaichuanActivity"
        fun actionStart(context: Context, url: String) {
            val intent = Intent(context, BaichuanActivity::class.java)
            intent.putExtra("url", url)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBaichuanBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val url = intent.getStringExtra("url") ?: return

        val showParams = AlibcShowParams().apply {
            openType = OpenType.Native
            clientType = "taobao"
            backUrl = "alisdk://"
            nativeOpenFailedMode = AlibcFailModeType.AlibcNativeFailModeJumpH5
        }
        val taokeParams = AlibcTaokeParams("", "", "")
        val exParams: MutableMap<String, String> = HashMap()
        AlibcTrade.openByUrl(
            this, "", url, binding.webView,
            WebViewClient(), WebChromeClient(), showParams, taokeParams, exParams,
            object : AlibcTradeCallback {
                override fun onTradeSuccess(tradeResult: AlibcTradeResult?) {
                    LogUtil.i(TAG, "request success")
                }

                override fun onFailure(code: Int, msg: String) {
                    LogUtil.e(TAG, "code=$code, msg=$msg")
                    Toast.makeText(this@BaichuanActivity, msg, Toast.LENGTH_SHORT).show()
                }
            })
    }
}
