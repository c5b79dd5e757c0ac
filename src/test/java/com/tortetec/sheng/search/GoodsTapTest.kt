/*
 * Robolectric tests of what a tap on a search result does for each platform: logging in when
 * needed, showing an authorization dialog, and opening a coupon link, a deeplink, a web page or a
 * not-installed toast. Each test opens the search screen with openSearch, taps the first card of a
 * platform page, and reads the next started intent or the latest toast. Installed apps are
 * simulated through Robolectric's package manager shadow: installAppFor registers an activity for
 * a URI scheme, and installPackage adds a package. checkActivities(true) makes startActivity throw
 * ActivityNotFoundException when nothing resolves an intent, so a test turns it on only when it
 * wants the not-installed path.
 */
package com.tortetec.sheng.search

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.net.Uri
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.tortetec.sheng.LaunchActivity
import com.tortetec.sheng.R
import com.tortetec.sheng.ui.search.DYSearchFragment
import com.tortetec.sheng.ui.search.JDSearchFragment
import com.tortetec.sheng.ui.search.PDDSearchFragment
import com.tortetec.sheng.ui.search.TBSearchFragment
import com.tortetec.sheng.ui.search.VIPSearchFragment
import com.tortetec.sheng.ui.webview.WebViewActivity
import com.tortetec.sheng.model.Goods
import com.tortetec.sheng.util.BaichuanUtil
import com.tortetec.sheng.util.GoodsClick
import com.tortetec.sheng.util.Session
import com.tortetec.sheng.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class GoodsTapTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /** Makes an app answer links of the scheme, as an installed app does. */
    private fun installAppFor(scheme: String) = ComponentName("app.$scheme", "app.$scheme.Open").also {
        shadowOf(app.packageManager).addActivityIfNotPresent(it)
        // Implicit intents passed to startActivity get CATEGORY_DEFAULT added, so the filter needs
        // that category as well as ACTION_VIEW and the scheme to match.
        shadowOf(app.packageManager).addIntentFilterForActivity(it, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme(scheme)
        })
    }

    /**
     * Waits up to 3000 ms for any toast and returns its text; a caller resets ShadowToast first
     * when an earlier toast could end the wait.
     */
    private fun toastAfter(): String? { waitUntil(3000) { ShadowToast.getTextOfLatestToast() != null }; return ShadowToast.getTextOfLatestToast() }

    /**
     * Tapping while logged out shows the auth dialog, whose button logs in and opens a coupon link
     * built from the item id and the user's relationId.
     */
    @Test
    fun taobaoTapAsksForAuthLogsInOpensTheCouponLinkAndASecondTapReusesIt() {
        val search = openSearch("手机").get()
        val tb = search.page<TBSearchFragment>()
        tb.tap(0)
        dialogWith(R.id.authBtn).findViewById<View>(R.id.authBtn).performClick()
        val opened = search.nextStarted()
        assertTrue(Session.isLogin())
        assertEquals("https://uland.taobao.example/coupon/edetail?itemId=610004&relationId=${Session.getUser()!!.relationId}",
            opened.dataString)
        // The opened link is stored on the first goods as qudaoGaoyongURL, which is what the
        // second tap reuses.
        assertEquals(opened.dataString, tb.model.goodsList[0].goods.qudaoGaoyongURL)

        tb.card(0).performClick()
        // The second tap is read at once, with no dialog and no wait, showing it went straight to
        // the stored link.
        assertEquals(opened.dataString, shadowOf(search).nextStartedActivity.dataString)
    }

    @Test
    fun jdTapLogsInFirstThenOpensTheConvertedLinkThroughKepler() {
        val controller = openSearch("耳机", "jingdong")
        controller.get().page<JDSearchFragment>().tap(0)
        // The tap first starts LoginActivity; the helper signs in there and resumes the search
        // screen, which then opens the converted link.
        controller.loginThroughLoginScreen()
        val opened = controller.get().nextStarted()
        assertTrue(opened.dataString!!.startsWith("https://union-click.jd.example/jdc?positionId=${Session.getUser()!!.relationId}"))
        // No toast here: checkActivities is still off, so the link's intent is recorded even
        // though no app resolves it.
        assertNull(ShadowToast.getTextOfLatestToast())

        // From here on an intent nothing resolves makes startActivity throw, so the second tap
        // lands on the not-installed toast.
        shadowOf(app).checkActivities(true)
        controller.get().page<JDSearchFragment>().tap(0)
        assertEquals("京东App打开失败，未安装京东App。", toastAfter())
    }

    @Test
    fun pddTapQueriesAuthorityShowsTheAuthDialogThenOpensTheGoodsInPinduoduo() {
        // With this package present the tap goes on to the authorization flow; the test without it
        // ends in the not-installed toast.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.xunmeng.pinduoduo" })
        val controller = openSearch("手机", "pinduoduo")
        val search = controller.get()
        search.page<PDDSearchFragment>().tap(0)
        controller.loginThroughLoginScreen()
        dialogWith(R.id.authBtn).findViewById<View>(R.id.authBtn).performClick()
        // The first tap, after login and the dialog, opens the authority page; only the second tap
        // opens the goods page.
        assertTrue(search.nextStarted().dataString!!.startsWith("https://mobile.pinduoduo.example/authority.html"))

        search.page<PDDSearchFragment>().tap(0)
        val opened = search.nextStarted()
        assertTrue(opened.dataString!!.startsWith("https://mobile.pinduoduo.example/goods.html?goods_sign=pdd-Y9b2kL"))
        // The goods intent carries a backUrl extra; as an ACTION_VIEW limited to this app's
        // package it must resolve to LaunchActivity.
        val back = Intent(Intent.ACTION_VIEW, Uri.parse(opened.getStringExtra("backUrl"))).setPackage(app.packageName)
        assertEquals(LaunchActivity::class.java.name, app.packageManager.resolveActivity(back, 0)!!.activityInfo.name)
    }

    @Test
    fun pddWithoutTheAppInstalledToastsNotInstalled() {
        val search = openSearch("手机", "pinduoduo").get()
        // BaichuanUtil.login is called directly with empty callbacks, so the session is logged in
        // before the tap and no login screen comes in between.
        BaichuanUtil.login(search, {}, {})
        waitUntil { Session.isLogin() }
        search.page<PDDSearchFragment>().tap(0)
        dialogWith(R.id.authBtn).findViewById<View>(R.id.authBtn).performClick()
        assertEquals("拼多多App打开失败，未安装拼多多App。", toastAfter())
    }

    @Test
    fun vipTapOpensTheDeeplinkElseTheWebPage() {
        val controller = openSearch("连衣裙", "vip")
        val search = controller.get()
        search.page<VIPSearchFragment>().tap(0)
        controller.loginThroughLoginScreen()
        assertTrue(search.nextStarted().dataString!!.startsWith("vipshop://showGoodsDetail?goodsId=6919002"))

        // After the deeplink check, unresolvable intents throw, so the second tap falls back to
        // WebViewActivity with the product page URL and the user's relationId as chl_param.
        shadowOf(app).checkActivities(true)
        search.page<VIPSearchFragment>().tap(0)
        val web = search.nextStarted()
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        assertEquals("https://m.vip.example/product-6919002.html?chl_param=${Session.getUser()!!.relationId}", web.getStringExtra("url"))
    }

    @Test
    fun failAndErrAnswersToastTheirMessageWhileJdOnlyLogsIt() {
        val search = openSearch().get()
        BaichuanUtil.login(search, {}, {})
        waitUntil { Session.isLogin() }
        // Only the platform differs between the goods built here, so any difference in outcome
        // comes from the platform.
        fun goods(platform: String) = Goods("x", "", 1.0, "", 0, "unknown", 0.0, "", "", "0", platform = platform, destUrl = "https://m.vip.example/none")
        for (platform in listOf("taobao", "douyin")) {
            // Reset on every pass so the toast from the taobao run cannot end the douyin wait.
            ShadowToast.reset()
            GoodsClick(search, goods(platform)).getCoupon()
            assertEquals("商品不存在", toastAfter())
        }
        ShadowToast.reset()
        GoodsClick(search, goods("jingdong")).getCoupon()
        // There is no event to wait for, so the test sleeps a second and then idles the main
        // looper once with waitUntil { true }, letting posted work run before the two null checks.
        Thread.sleep(1000)
        waitUntil { true }
        assertNull(ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(search).nextStartedActivity)
    }

    @Test
    fun douyinTapPicksThePlatformByInstalledAppsAndOpensTheDeeplinkElseToasts() {
        // The scheme is registered before checkActivities(true), so the test expects the tap's
        // deeplink to use that scheme.
        val lite = installAppFor("snssdk2329")
        shadowOf(app).checkActivities(true)
        val controller = openSearch("连衣裙", "douyin")
        val search = controller.get()
        search.page<DYSearchFragment>().tap(0)
        controller.loginThroughLoginScreen()
        assertTrue(search.nextStarted().dataString!!.startsWith("snssdk2329://ec_goods_detail?promotion_id=3600003"))

        // Removing the activity leaves that deeplink unresolvable, so the second tap ends in the
        // not-installed toast.
        shadowOf(app.packageManager).removeActivity(lite)
        search.page<DYSearchFragment>().tap(0)
        assertEquals("抖音App打开失败，未安装抖音App。", toastAfter())
    }
}
