/*
 * Checks RouterUtil.open, which sends a link to an in-app screen or to another app according to
 * its open type, and also the JD list, the push click screen and the manifest entries for push.
 * Each test runs StandIn.start(), starts the main screen and routes from it. In-app screens are
 * checked through the intents the shadow records, outside opens through their ACTION_VIEW data,
 * and refusals through the latest dialog or toast.
 */
package com.tortetec.sheng.home

import android.content.Intent
import android.net.Uri
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.tortetec.sheng.MainActivity
import com.tortetec.sheng.MyReceiver
import com.tortetec.sheng.MyService
import com.tortetec.sheng.OpenClickActivity
import com.tortetec.sheng.R
import com.tortetec.sheng.StandIn
import com.tortetec.sheng.model.RouterParams
import com.tortetec.sheng.ui.jingdong.JingdongActivity
import com.tortetec.sheng.ui.login.LoginActivity
import com.tortetec.sheng.ui.search.SearchContainerActivity
import com.tortetec.sheng.ui.webview.BaichuanActivity
import com.tortetec.sheng.ui.webview.WebViewActivity
import com.tortetec.sheng.user.UserKit
import com.tortetec.sheng.util.BaichuanUtil
import com.tortetec.sheng.util.RouterUtil
import com.tortetec.sheng.util.Session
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RouterTest {
    private lateinit var main: MainActivity

    @Before
    fun start() {
        StandIn.start()
        main = startMain().get()
    }

    /**
     * RouterParams takes needLogin, two empty strings, deeplink and appName by position; the tests
     * vary only the three named ones.
     */
    private fun params(needLogin: Boolean = false, deeplink: String = "", appName: String = "") =
        RouterParams(needLogin, "", "", deeplink, appName)

    private fun open(url: String, type: String, params: RouterParams = params()) = RouterUtil.open(url, type, main, params)

    /** The app or page handed an ACTION_VIEW, once the main looper has run. */
    private fun viewed(): String = waitFor { shadowOf(main).nextStartedActivity }.let {
        // Each outside open must be ACTION_VIEW; its data string is what the tests compare.
        assertEquals(Intent.ACTION_VIEW, it.action); it.dataString!!
    }

    private fun dialogMessage() = (ShadowDialog.getLatestDialog() as AlertDialog).let {
        // The message is read from the dialog's android.R.id.message view, after checking that the
        // dialog is showing.
        assertTrue(it.isShowing); it.findViewById<TextView>(android.R.id.message)!!.text.toString()
    }

    private fun login() = UserKit.loginTaobao()

    @Test
    fun eachOpenTypeReachesItsScreenOrApp() {
        // One call per type: in-app types are checked through the started activity, outside ones
        // through the viewed link.
        open("https://static-host.example/a.html", "webview")
        assertEquals("https://static-host.example/a.html", main.started(WebViewActivity::class.java).getStringExtra("url"))
        open("", "jingdong")
        main.started(JingdongActivity::class.java)
        open("https://pages.tb.example/b.html", "baichuan_webview")
        assertEquals("https://pages.tb.example/b.html", main.started(BaichuanActivity::class.java).getStringExtra("url"))
        open("https://s.click.taobao.example/x", "native")
        assertEquals("https://s.click.taobao.example/x", viewed())
        open("https://item.jd.example/1.html", "jingdong_app")
        assertEquals("https://item.jd.example/1.html", viewed())
        open("", "deeplink", params(deeplink = "shop://item/1"))
        assertEquals("shop://item/1", viewed())
        open("", "meituan")
        // meituan ignores the url argument and opens its own imeituan link.
        assertTrue(viewed().startsWith("imeituan://www.meituan.com/web"))
        open("https://static-host.example/wx.html", "wx_mini_program") // WeChat is not installed
        assertEquals("https://static-host.example/wx.html", main.started(WebViewActivity::class.java).getStringExtra("url"))
    }

    @Test
    fun unopenableLinksFallBackOrExplainThemselves() {
        // checkActivities(true) makes a start throw when no activity resolves the intent, so each
        // route has to take its fallback.
        shadowOf(main.application).checkActivities(true) // no app handles the links
        open("", "deeplink", params(deeplink = "shop://item/1", appName = "某店"))
        assertEquals("此链接需要通过某店APP打开", dialogMessage())
        open("", "meituan")
        // Without the app, meituan falls back to its web link in the in-app web view.
        assertEquals("https://click.meituan.com/t?t=1&c=2&p=iJqLVb5zHYeH", main.started(WebViewActivity::class.java).getStringExtra("url"))
        open("", "wx_mini_program")
        assertEquals("微信小程序打开失败", ShadowToast.getTextOfLatestToast())
        // For eleme the router shows the upgrade message instead of opening anything.
        open("https://x.example/", "eleme")
        assertEquals("请升级省钱酱至最新版本。", dialogMessage())
    }

    @Test
    fun loginTypesAskForLoginThenOpenTheConvertedLinks() {
        // The {relation_id} placeholder is replaced by the user's relation id once the sign-in is
        // done.
        open("https://s.click.taobao.example/r?relationId={relation_id}", "native", params(needLogin = true))
        val auth = ShadowDialog.getLatestDialog()
        auth.findViewById<TextView>(R.id.authBtn).performClick() // the Taobao sign-in, then the opening
        val relationId = waitFor { Session.getUser()?.relationId }
        assertEquals("https://s.click.taobao.example/r?relationId=$relationId", viewed())

        // After logout, jingdong_app with needLogin and vip even without it start LoginActivity.
        Session.logout()
        open("https://item.jd.example/100012.html", "jingdong_app", params(needLogin = true))
        main.started(LoginActivity::class.java)
        open("https://m.vip.example/special/sale.html", "vip")
        main.started(LoginActivity::class.java)

        // Once signed in, the same calls convert their links: JD into a union-click link, vip into
        // a vipshop routeWeb link.
        login()
        open("https://item.jd.example/100012.html", "jingdong_app", params(needLogin = true))
        assertTrue(viewed().startsWith("https://union-click.jd.example/jdc?"))
        open("https://m.vip.example/special/sale.html", "vip")
        assertTrue(viewed().startsWith("vipshop://routeWeb?url="))
    }

    @Test
    fun jdListShowsTheStandInsGoodsAndItsSearchAndGoodsTapWork() {
        open("", "jingdong")
        val jd = Robolectric.buildActivity(JingdongActivity::class.java, main.started(JingdongActivity::class.java)).setup().get()
        val rv = jd.findViewById<RecyclerView>(R.id.recyclerView)
        // Waits for the list to fill; position 0 holds the search box.
        waitUntil { rv.adapter!!.itemCount == 5 }
        waitFor { rv.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<android.view.View>(R.id.searchBox) }.performClick()
        assertEquals("jingdong", jd.started(SearchContainerActivity::class.java).getStringExtra("platform"))
        // A tap on a goods while signed out starts LoginActivity; after BaichuanUtil.login the
        // same tap opens a union-click link.
        rv.tap(1)
        jd.started(LoginActivity::class.java)
        BaichuanUtil.login(jd, {}, {})
        waitUntil { Session.isLogin() }
        rv.tap(1)
        val opened = waitFor { shadowOf(jd).nextStartedActivity }
        assertTrue(opened.dataString!!.startsWith("https://union-click.jd.example/jdc?"))
    }

    private fun pushClick(intent: Intent): OpenClickActivity {
        // Redirects the intent to OpenClickActivity while keeping its extras and data, as a push
        // click would deliver it.
        val controller = Robolectric.buildActivity(OpenClickActivity::class.java, intent.setClass(main, OpenClickActivity::class.java)).setup()
        // The sleep leaves time for work off the main thread, and waitUntil { true } then gives
        // queued work a pass.
        Thread.sleep(300)
        waitUntil { true }
        // The screen gets window focus and must be finishing afterwards, whatever the payload was.
        controller.windowFocusChanged(true)
        assertTrue(controller.get().isFinishing)
        return controller.get()
    }

    @Test
    fun pushClickRoutesItsPayloadThenCloses() {
        // n_extras carries url and open_type and is read the same whether it comes as the
        // JMessageExtra extra or as the intent's data.
        val payload = """{"n_extras":{"url":"https://static-host.example/p.html","open_type":"webview"}}"""
        assertEquals("https://static-host.example/p.html",
            pushClick(Intent().putExtra("JMessageExtra", payload)).started(WebViewActivity::class.java).getStringExtra("url"))
        pushClick(Intent().setData(Uri.parse(payload))).started(WebViewActivity::class.java)
        // Text that is not JSON, JSON without n_extras, and n_extras without open_type each start
        // nothing.
        for (bad in listOf("not json", """{"msg":"x"}""", """{"n_extras":{"url":"https://a.example/"}}""")) {
            assertNull(shadowOf(pushClick(Intent().putExtra("JMessageExtra", bad))).nextStartedActivity)
        }

        val pm = main.packageManager
        val receive = Intent("cn.jpush.android.intent.RECEIVE_MESSAGE").addCategory(main.packageName).setPackage(main.packageName)
        // The manifest must register exactly one receiver, MyReceiver, for the push message action
        // in the app's category; single() fails on none or more.
        assertEquals(MyReceiver::class.java.name, pm.queryBroadcastReceivers(receive, 0).single().activityInfo.name)
        val service = Intent("cn.jiguang.user.service.action").setPackage(main.packageName)
        // The manifest must likewise register exactly one service, MyService, for the service
        // action.
        assertEquals(MyService::class.java.name, pm.queryIntentServices(service, 0).single().serviceInfo.name)
    }
}
