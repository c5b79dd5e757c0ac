/*
 * Checks WebViewActivity: how the transparent style lays the page out, how the progress bar and
 * title follow a load, and what the page's register_js bridge opens. Robolectric's shadow WebView
 * records the last loaded URL and exposes the registered clients and JavaScript interface. The
 * test therefore calls those directly in place of a real page.
 */
package com.tortetec.sheng.webview

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import com.tortetec.sheng.R
import com.tortetec.sheng.StandIn
import com.tortetec.sheng.detail.started
import com.tortetec.sheng.model.Goods
import com.tortetec.sheng.ui.detail.DetailActivity
import com.tortetec.sheng.ui.webview.BaichuanActivity
import com.tortetec.sheng.ui.webview.WebViewActivity
import com.tortetec.sheng.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest {
    private val page = "https://static-host.example/static/activity/summer.html"

    @Before
    fun setUp() = StandIn.start()

    private fun webView(a: Activity) = a.findViewById<WebView>(R.id.webView)

    /** Calls a method of the page's register_js object, as the page's script does. */
    private fun js(screen: WebViewActivity, method: String, vararg args: String) {
        // The object registered under "register_js", the same one the page's script calls.
        val bridge = shadowOf(webView(screen)).getJavascriptInterface("register_js")
        // Picks the method by name through reflection. single() fails if the name is missing or
        // overloaded, and every argument is passed as a string.
        bridge.javaClass.methods.single { it.name == method }.apply { isAccessible = true }.invoke(bridge, *args)
    }

    @Test
    fun transparentPageLoadsShowsProgressAndTitleAndItsBridgeOpensGoodsAndRoutesToPages() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The true argument asks for the transparent style checked below: a transparent toolbar,
        // no title, and the WebView pinned to the parent's top so it runs under the toolbar.
        WebViewActivity.actionStart(host, page, true)
        val screen = started(WebViewActivity::class.java, shadowOf(host).nextStartedActivity)
        val web = webView(screen)
        assertEquals(page, shadowOf(web).lastLoadedUrl)
        assertEquals(Color.TRANSPARENT, (screen.findViewById<Toolbar>(R.id.toolBar).background as ColorDrawable).color)
        assertEquals(0, screen.supportActionBar!!.displayOptions and ActionBar.DISPLAY_SHOW_TITLE)
        assertEquals(ConstraintLayout.LayoutParams.PARENT_ID, (web.layoutParams as ConstraintLayout.LayoutParams).topToTop)

        val bar = screen.findViewById<ProgressBar>(R.id.progressBar)
        // The clients are called as the WebView would call them during a load. The bar shows on
        // start and follows progress, the received title becomes the activity title, and the bar
        // hides on finish.
        shadowOf(web).webViewClient.onPageStarted(web, page, null)
        assertEquals(View.VISIBLE, bar.visibility)
        shadowOf(web).webChromeClient!!.onProgressChanged(web, 60)
        assertEquals(60, bar.progress)
        shadowOf(web).webChromeClient!!.onReceivedTitle(web, "夏季会场")
        assertEquals("夏季会场", screen.title)
        shadowOf(web).webViewClient.onPageFinished(web, page)
        assertEquals(View.GONE, bar.visibility)

        // Fields the JSON lacks appear as empty strings in the expected Goods below, with platform
        // "taobao".
        js(screen, "showGoodsDetail", """{"dtitle":"夏季碎花连衣裙","pic":"https://img.backend.example/img/goods1.png","jiage":89,
            "istmall":1,"goodsid":"610001","quanJine":20,"sellerId":"2201"}""")
        val detail = started(DetailActivity::class.java, shadowOf(screen).nextStartedActivity)
        assertEquals(Goods("夏季碎花连衣裙", "https://img.backend.example/img/goods1.png", 89.0, "", 1, "610001", 20.0, "", "2201", "",
            "", "taobao", true), detail.detailViewModel.goods)
        // The detail screen then fetches goods 610001, and Api.goodsDetail takes the shop name
        // from seller 2201.
        waitUntil { detail.detailViewModel.goodsDetail.value?.optString("shopName") == "花语旗舰店" }
        js(screen, "showGoodsDetail", """{"dtitle":"缺少价格"}""")     // a description it cannot read opens nothing
        assertNull(shadowOf(screen).nextStartedActivity)

        val other = "https://static-host.example/static/activity/newuser.html"
        // Type "webview" opens a new WebViewActivity in the default style: the WebView sits below
        // the toolbar and the title is shown.
        js(screen, "openWithRouter", other, "webview", "{}")
        val routed = started(WebViewActivity::class.java, shadowOf(screen).nextStartedActivity)
        assertEquals(other, shadowOf(webView(routed)).lastLoadedUrl)
        assertEquals(R.id.toolBar, (webView(routed).layoutParams as ConstraintLayout.LayoutParams).topToBottom)
        assertTrue(routed.supportActionBar!!.displayOptions and ActionBar.DISPLAY_SHOW_TITLE != 0)

        val link = "https://s.click.taobao.example/t?e=summer"   // a baichuan_webview link opens the Baichuan page
        js(screen, "openWithRouter", link, "baichuan_webview", """{"needLogin":0}""")
        assertEquals(link, shadowOf(webView(started(BaichuanActivity::class.java, shadowOf(screen).nextStartedActivity))).lastLoadedUrl)

        // Once the page reported is of another origin, the same bridge call opens nothing.
        shadowOf(web).webViewClient.onPageStarted(web, "https://elsewhere.example/page.html", null)   // a page of another origin
        js(screen, "openWithRouter", other, "webview", "{}")
        assertNull(shadowOf(screen).nextStartedActivity)
    }
}
