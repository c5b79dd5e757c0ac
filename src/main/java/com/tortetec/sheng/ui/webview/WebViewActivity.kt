/*
 * Shows a web page in a WebView, optionally under a transparent toolbar, and exposes a JavaScript
 * bridge named register_js that lets the page show a toast, open a goods detail screen or route
 * through RouterUtil. actionStart packs the URL and toolbar flag into the intent, and onCreate
 * reads them back, styles the toolbar, sets up the WebView and loads the URL. The WebViewClient
 * records each starting page in pageUrl. Every bridge method checks fromOpenedOrigin against it
 * before acting, so only pages whose scheme, host and port match the intent URL are served.
 */
package com.tortetec.sheng.ui.webview

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat

import com.tortetec.sheng.BaseActivity
import com.tortetec.sheng.R
import com.tortetec.sheng.databinding.ActivityWebViewBinding
import com.tortetec.sheng.model.Goods
import com.tortetec.sheng.model.RouterParams
import com.tortetec.sheng.ui.detail.DetailActivity
import com.tortetec.sheng.util.LogUtil
import com.tortetec.sheng.util.RouterUtil

import org.json.JSONObject

class WebViewActivity : BaseActivity() {
    private lateinit var binding:ActivityWebViewBinding
    /** The page now shown, set as each page starts; the bridge reads it on its own thread. */
    @Volatile private var pageUrl: String? = null
    companion object{
        const val TAG = "WebViewActivity"
        /**
         * The extra keys "url" and "isTransparentToolBar" must match those read in onCreate and
         * fromOpenedOrigin; the toolbar defaults to opaque.
         */
        fun actionStart(context: Context,url:String,isTransparentToolBar:Boolean=false){
            val intent = Intent(context,WebViewActivity::class.java)
            intent.putExtra("url",url)
            intent.putExtra("isTransparentToolBar",isTransparentToolBar)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWebViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolBar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val url = intent.getStringExtra("url")
        val isTransparent = intent.getBooleanExtra("isTransparentToolBar",false)
        val webView = binding.webView
        val progressBar = binding.progressBar
        // The back arrow is tinted white here, with BlendModeColorFilter on Q and later and the
        // older PorterDuff call below that.
        if(isTransparent){
            binding.toolBar.setBackgroundColor(Color.TRANSPARENT)
            supportActionBar?.setDisplayShowTitleEnabled(false)
            val drawable = ContextCompat.getDrawable(this,R.drawable.ic_baseline_arrow_back_24)
            if(drawable!=null){
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
                    drawable.colorFilter = BlendModeColorFilter(getColor(R.color.white), BlendMode.SRC_ATOP)
                }else {
                    drawable.setColorFilter(getColor(R.color.white), PorterDuff.Mode.SRC_ATOP)
                }

                supportActionBar?.setHomeAsUpIndicator(drawable)
            }
            // Let the page and progress bar extend under the transparent toolbar
            val constraintSet = ConstraintSet()
            // Cloning first keeps every existing constraint of the root layout, so only the two
            // top anchors are changed before applyTo writes them back.
            constraintSet.clone(binding.root)
            constraintSet.connect(binding.webView.id,ConstraintSet.TOP,ConstraintSet.PARENT_ID,ConstraintSet.TOP)
            constraintSet.connect(binding.progressBar.id,ConstraintSet.TOP,ConstraintSet.PARENT_ID,ConstraintSet.TOP)
            constraintSet.applyTo(binding.root)
        }
        // With no url extra the WebView is never configured or loaded, and no bridge is added.
        if (url!=null){
            val webSettings = webView.settings
            webSettings.javaScriptEnabled = true
            webSettings.useWideViewPort = true
            webSettings.domStorageEnabled = true
            webView.webViewClient = object : WebViewClient(){
                override fun onPageFinished(view: WebView?, url: String?) {
                    progressBar.visibility = View.GONE
                }

                // Each page start overwrites pageUrl, which fromOpenedOrigin compares with the
                // intent URL on every bridge call.
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    pageUrl = url
                    progressBar.visibility = View.VISIBLE
                }
            }
            webView.webChromeClient = object : WebChromeClient(){
                // The page title becomes the activity title, though in transparent mode the
                // toolbar title is hidden.
                override fun onReceivedTitle(view: WebView?, title: String?) {
                    if(title!=null)
                        setTitle(title)
                }

                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    progressBar.progress = newProgress
                }
            }
            webView.loadUrl(url)
            // Pages call these methods as register_js.name(...); WebView invokes them on a
            // background thread, not the main thread.
            webView.addJavascriptInterface(JSInterface(),"register_js")
        }
    }

    /** The bridge serves only pages of the origin (scheme, host, port) this screen was opened with. */
    private fun fromOpenedOrigin(): Boolean {
        val opened = Uri.parse(intent.getStringExtra("url") ?: return false)
        val shown = Uri.parse(pageUrl ?: return false)
        return opened.scheme == shown.scheme && opened.host == shown.host && opened.port == shown.port
    }

    private inner class JSInterface{
        @JavascriptInterface
        fun test(userInfo:String){
            if (!fromOpenedOrigin()) return
            Toast.makeText(this@WebViewActivity,userInfo,Toast.LENGTH_LONG).show()
        }

        @JavascriptInterface
        fun showGoodsDetail(params:String){
            if (!fromOpenedOrigin()) return
            try {
                val jsonObject = JSONObject(params)
                // Arguments are positional; any missing or mistyped key throws a JSONException,
                // which is caught below, so no detail screen opens. The empty strings, "taobao"
                // and true are fixed, not read from the page.
                val goods = Goods(
                    jsonObject.getString("dtitle"),
                    jsonObject.getString("pic"),
                    jsonObject.getDouble("jiage"),
                    "",
                    jsonObject.getInt("istmall"),
                    jsonObject.getString("goodsid"),
                    jsonObject.getDouble("quanJine"),
                    "",
                    jsonObject.getString("sellerId"),
                    "",
                    "",
                    "taobao",
                    true
                )
                DetailActivity.actionStart(this@WebViewActivity,goods)
            } catch (e: Exception) {
                // Both the log line and the stack trace go out; the page gets no error back.
                LogUtil.e("webview","json解析错误")
                e.printStackTrace()
            }
        }

        @JavascriptInterface
        fun openWithRouter(url:String,openType:String,params:String){
            if (!fromOpenedOrigin()) return
            // Malformed params make this constructor throw with no catch in this method, so
            // RouterUtil is not called.
            val jsonObject = JSONObject(params)
            // optInt and optString give 0 and an empty string for absent keys, so needLogin is
            // true only when the page sends 1.
            val needLogin:Boolean = jsonObject.optInt("needLogin") == 1
            val userName = jsonObject.optString("userName")
            val path = jsonObject.optString("path")
            val deepLink = jsonObject.optString("deeplink")
            val appName = jsonObject.optString("appName")
            val routerParams = RouterParams(needLogin,userName,path,deepLink,appName)
            RouterUtil.open(url,openType,this@WebViewActivity,routerParams)

        }
    }
}
