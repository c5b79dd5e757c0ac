package com.tortetec.sheng.user

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.tabs.TabLayout
import com.tortetec.sheng.HeldFront
import com.tortetec.sheng.R
import com.tortetec.sheng.StandIn
import com.tortetec.sheng.lib.NetworkManager
import com.tortetec.sheng.ui.login.LoginActivity
import com.tortetec.sheng.ui.tixian.TixianInfoActivity
import com.tortetec.sheng.ui.user.FavoriteActivity
import com.tortetec.sheng.ui.user.FeedbackActivity
import com.tortetec.sheng.ui.user.HistoryActivity
import com.tortetec.sheng.ui.user.OrderActivity
import com.tortetec.sheng.ui.user.OrderViewModel
import com.tortetec.sheng.ui.user.PrivacyActivity
import com.tortetec.sheng.ui.webview.WebViewActivity
import com.tortetec.sheng.user.UserKit.app
import com.tortetec.sheng.user.UserKit.rows
import com.tortetec.sheng.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class UserTabTest {
    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    @Test
    fun userTabShowsLoginThenTheUsersFiguresFetchesTheTokenAndOpensEachScreen() {
        StandIn.start()
        val (controller, list) = UserKit.userTab()
        val main = controller.get()
        assertEquals("登录", text(rows(list)[0], R.id.title))
        assertEquals("--", text(rows(list)[1], R.id.textKtx))
        rows(list)[0].findViewById<View>(R.id.avatar).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        // The activity is paused and stopped around the sign-in and then resumed, as when coming
        // back from LoginActivity. Resuming reloads the tab, which also fetches the token awaited
        // below.
        controller.pause().stop()
        val user = UserKit.loginTaobao("10001")
        controller.restart().start().resume()
        waitUntil { NetworkManager.getInstance().hasValidToken() }
        val row = rows(list)
        assertEquals(user.nick, text(row[0], R.id.title))
        // The three figures are the settled, pending and last-30-days amounts that Api.userData
        // returns for this account.
        assertEquals(listOf("28.03", "6.06", "12.78"), listOf(R.id.ljfl, R.id.wdz, R.id.days30).map { text(row[1], it) })
        assertEquals(View.VISIBLE, row[1].findViewById<View>(R.id.textRmb).visibility)
        // Positions 3–5 and 7–9 are checked by title; positions 2 and 6 are not checked here.
        assertEquals(listOf("我的订单", "收藏夹", "足迹", "清除缓存", "意见反馈", "设置与协议"), listOf(3, 4, 5, 7, 8, 9).map { text(row[it], R.id.title) })

        // nextStartedActivity hands out each started intent once, so every call sees only the
        // intent of its own click.
        fun opened(v: View): Intent = v.performClick().let { shadowOf(main).nextStartedActivity }
        // The withdraw button passes the withdrawable amount shown in the row as "tixianAmount".
        assertEquals(text(row[1], R.id.textKtx), opened(row[1].findViewById(R.id.tixianBtn)).also {
            assertEquals(TixianInfoActivity::class.java.name, it.component!!.className)
        }.getStringExtra("tixianAmount"))
        // The codes follow Api.orders: "0" all, "1" 未到账, "2" 已到账. The 我的订单 row and the 30-day box
        // open all orders, the settled box "2", and the pending box "1".
        assertEquals(listOf("0", "2", "1", "0"), listOf(row[3], row[1].findViewById(R.id.ljflBox), row[1].findViewById(R.id.wdzBox),
            row[1].findViewById<View>(R.id.days30Box)).map { opened(it).getStringExtra("orderStatus") })
        assertEquals(listOf(FavoriteActivity::class.java, HistoryActivity::class.java, FeedbackActivity::class.java, PrivacyActivity::class.java).map { it.name },
            listOf(4, 5, 8, 9).map { opened(row[it]).component!!.className })
        row[7].performClick()
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun ordersPageToTheEndFilterByPlatformAndStatusAndOfferCopyCompareNoticeAndHelp() {
        UserKit.loginTaobao("10001")
        val order = Robolectric.buildActivity(OrderActivity::class.java, Intent(app, OrderActivity::class.java).putExtra("orderStatus", "0")).setup().get()
        val model = ViewModelProvider(order)[OrderViewModel::class.java]
        val list = order.findViewById<RecyclerView>(R.id.recyclerView)
        // lastId is set once the first page arrives, and that page holds 4 of the account's
        // orders.
        waitUntil { model.lastId.value != null }
        assertEquals(4, model.orderList.size)
        // Scrolling past the end asks for the page after lastId. The account's 7 orders then all
        // load, and noMoreData is set once the backend answers no_more_data 1.
        list.scrollBy(0, 100000)
        waitUntil { model.orderList.size == 7 && model.noMoreData }
        // Position 0 is the notice header, so order rows start at position 1.
        assertEquals("下单后订单约需几分钟同步，确认收货后返利到账。", text(rows(list)[0], R.id.notice))
        val refresh = order.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        // The listener is read from SwipeRefreshLayout's private field "mListener" by reflection
        // and called as a pull gesture would. The refresh reloads from the start, so only the
        // first 4 orders remain.
        refresh.isRefreshing = true
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        waitUntil { !refresh.isRefreshing }
        assertEquals(4, model.orderList.size)

        // Spinner position 3 is a platform filter that leaves only the order with trade id
        // 2400000000000004.
        order.findViewById<Spinner>(R.id.spinner).setSelection(3)
        waitUntil { model.orderList.map { it.tradeID } == listOf("2400000000000004") }
        val pdd = rows(list)[1]
        assertEquals("订单编号:2400000000000004", text(pdd, R.id.tradeID))
        assertEquals("无效订单", text(pdd, R.id.orderStatus))
        // The copy button puts the bare trade id, without the "订单编号:" prefix, on the clipboard.
        pdd.findViewById<View>(R.id.copyBtn).performClick()
        assertEquals("2400000000000004", (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text)
        // The price-compare mark opens a dialog, and its link starts a screen with the help page
        // as the "url" extra.
        pdd.findViewById<View>(R.id.isPriceCompare).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.link).performClick()
        assertEquals("https://static-host.example/static/pdd-help.html", shadowOf(order).nextStartedActivity.getStringExtra("url"))

        // Status tab 2 combined with the chosen platform matches nothing, so only one row is left
        // and the list holds no orders.
        order.findViewById<TabLayout>(R.id.tabs).getTabAt(2)!!.select()
        waitUntil { model.isEmpty && order.findViewById<View>(R.id.progressBar).visibility == View.GONE }
        assertEquals(1, rows(list).size)
        order.findViewById<TabLayout>(R.id.tabs).getTabAt(3)!!.select()
        waitUntil { model.orderList.size == 1 && !model.isEmpty }
        shadowOf(order).clickMenuItem(R.id.action_help)
        assertEquals(WebViewActivity::class.java.name, shadowOf(order).nextStartedActivity.component!!.className)

        // A new screen started with orderStatus "1" selects tab 1 and lists only status-"1"
        // orders, two of them.
        val pending = Robolectric.buildActivity(OrderActivity::class.java, Intent(app, OrderActivity::class.java).putExtra("orderStatus", "1")).setup().get()
        val pendingModel = ViewModelProvider(pending)[OrderViewModel::class.java]
        waitUntil { pendingModel.lastId.value != null }
        assertEquals(1, pending.findViewById<TabLayout>(R.id.tabs).selectedTabPosition)
        assertEquals(setOf("1"), pendingModel.orderList.map { it.orderStatus }.toSet())
        assertEquals(2, pendingModel.orderList.size)
    }

    @Test
    fun aTabChosenWhileTheFirstTabsOrdersAreStillComingListsOnlyItsOwn() {
        UserKit.loginTaobao("10001")
        // front matches the first tab's request (order_status=0). It is released only after tab
        // 1's answer has arrived, so that late answer must not replace tab 1's two orders.
        val front = HeldFront("order_status=0")
        val order = Robolectric.buildActivity(OrderActivity::class.java, Intent(app, OrderActivity::class.java).putExtra("orderStatus", "0")).setup().get()
        val model = ViewModelProvider(order)[OrderViewModel::class.java]
        order.findViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.select()
        waitUntil { model.lastId.value != null }
        front.release()
        assertEquals(listOf("1", "1"), model.orderList.map { it.orderStatus })
    }
}
