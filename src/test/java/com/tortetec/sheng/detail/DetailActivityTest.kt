/*
 * Drives the goods detail screen under Robolectric after StandIn.start(), checking what its main
 * block, picture list, similar goods, coupon, share, favourite and shop actions show or start.
 * openDetail starts DetailActivity from a bare host through actionStart, rebuilds the recorded
 * intent with started, and waits for the view model's goodsDetail, so every row check runs after
 * the detail reply. laidOut forces a measure and layout pass so that view holders exist at the
 * positions read or clicked afterwards. Each scroll is followed by laidOut before positions are
 * looked up again.
 */
package com.tortetec.sheng.detail

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.text.Spanned
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.tortetec.sheng.MainActivity
import com.tortetec.sheng.R
import com.tortetec.sheng.StandIn
import com.tortetec.sheng.db.FavoriteDao
import com.tortetec.sheng.db.HistoryDao
import com.tortetec.sheng.model.Goods
import com.tortetec.sheng.ui.detail.DetailActivity
import com.tortetec.sheng.ui.home.HomeFragment
import com.tortetec.sheng.ui.home.HomeGoodsListFragment
import com.tortetec.sheng.ui.webview.BaichuanActivity
import com.tortetec.sheng.user.UserKit
import com.tortetec.sheng.util.CustomImageSpan
import com.tortetec.sheng.util.Session
import com.tortetec.sheng.waitUntil
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Goods as the lists hand them on, with the ids of the backend stand-in's data. */
fun standInGoods(id: String, title: String, sellerId: String, fanli: String = "1.60") =
    Goods(title, "https://img.backend.example/img/goods1.png", 39.9, "淘宝", 0, id, 10.0, "", sellerId, fanli)

/** Builds the screen an app-side start asked for, the way the system would. */
fun <T : Activity> started(cls: Class<T>, intent: Intent?): T {
    // Fails when the intent targets another class, and the !! turn a missing start (null intent or
    // component) into a failure instead of building an unrelated screen.
    assertEquals(cls.name, intent!!.component!!.className)
    // setup() takes the activity through create, start, resume and visible, so the returned screen
    // is already resumed.
    return Robolectric.buildActivity(cls, intent).setup().get()
}

fun openDetail(goods: Goods): DetailActivity {
    // A plain Activity is enough as host because only the intent that actionStart records through
    // the shadow is needed.
    val host = Robolectric.buildActivity(Activity::class.java).setup().get()
    DetailActivity.actionStart(host, goods)
    val detail = started(DetailActivity::class.java, shadowOf(host).nextStartedActivity)
    // The detail arrives asynchronously; without this wait, rows would show only what was bound
    // before the reply.
    waitUntil { detail.detailViewModel.goodsDetail.value != null }
    return detail
}

/** Lays the list out now (at its own size once it has one), as the next frame would. */
fun RecyclerView.laidOut(): RecyclerView = apply {
    // Before its first layout a list has width and height 0, so it falls back to 1080 by 2000; a
    // list already laid out at, say, 720 by 1280 keeps that size.
    val w = if (width > 0) width else 1080
    val h = if (height > 0) height else 2000
    // EXACTLY specs force that size instead of letting the list wrap its content.
    measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY))
    // Keeping left and top leaves the list where it is, while the pass binds holders for every row
    // that fits.
    layout(left, top, left + w, top + h)
}

/**
 * The caller picks the view type at the call site; a wrong type fails where the result is used,
 * not here.
 */
fun <T : View> Activity.view(id: Int): T = findViewById(id)

@RunWith(RobolectricTestRunner::class)
class DetailActivityTest {
    // The ids, prices and shop names asserted below are the ones the data answers with after
    // StandIn.start().
    @Before
    fun setUp() = StandIn.start()

    // Position 0 is the main block; laying out first creates its holder, and !! fails the test if
    // there is still none.
    private fun RecyclerView.main(): View = laidOut().findViewHolderForAdapterPosition(0)!!.itemView

    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    // The three score texts in the order dsrPercent, servicePercent, shipPercent, so lists compare
    // position by position.
    private fun scores(row: View) = listOf(R.id.dsrPercent, R.id.servicePercent, R.id.shipPercent).map { text(row, it) }

    /** Signs in through the app's Taobao login; returns the new user's relation id. */
    private fun login(): String = UserKit.loginTaobao().relationId

    // The start follows asynchronous work such as a sign-in or a link conversion, so it is peeked
    // for first and then taken with nextStartedActivity, which also removes it from the queue.
    private fun opened(detail: DetailActivity): Intent {
        waitUntil { shadowOf(detail).peekNextStartedActivity() != null }
        return shadowOf(detail).nextStartedActivity
    }

    @Test
    fun goodsGridOpensDetailWithMainBlockPicturesSimilarGoodsHistoryAndBack() {
        // Starts from the real entry screen so the whole path from the home grid into the detail
        // is covered.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        var grid: RecyclerView? = null
        // The goods page fragment and its list appear only after home has loaded, so the grid is
        // looked up again on each poll until it has rows.
        waitUntil {
            grid = home.childFragmentManager.fragments.filterIsInstance<HomeGoodsListFragment>().firstOrNull()
                ?.view?.findViewById(R.id.recyclerView)
            (grid?.adapter?.itemCount ?: 0) > 0
        }
        // Tapping the first cell must start DetailActivity from MainActivity; started checks the
        // intent's target class.
        grid!!.laidOut().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val detail = started(DetailActivity::class.java, shadowOf(main).nextStartedActivity)
        waitUntil { detail.detailViewModel.goodsDetail.value != null }

        val list = detail.view<RecyclerView>(R.id.recyclerView)
        val row = list.main()
        // pageNum counts from 1 over the number of pager pages, so 1/2 means two pages for goods
        // 610001.
        assertEquals("1/2", text(row, R.id.pageNum))
        assertEquals("89", text(row, R.id.actualPrice))
        assertEquals("返利¥3.56", text(row, R.id.preFanliAmount))
        assertEquals("月销1万+", text(row, R.id.monthSales))
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.jhsBox).visibility)
        assertEquals("花语旗舰店", text(row, R.id.shopName))
        assertEquals(listOf("高", "高", "中"), scores(row))
        assertEquals(3, list.adapter!!.itemCount)   // main block, one detail picture, the suggestion header
        // Opening the detail records it in history; the flattened list of all history groups holds
        // exactly that one id.
        assertEquals(listOf("610001"), HistoryDao(detail).getAllGoods().values.flatten().map { it.taobaoID })

        row.findViewById<View>(R.id.showFanliNoticeBtn).performClick()
        // The rebate notice is a platform android.app.AlertDialog rather than the appcompat one,
        // and its message has a numbered second point.
        assertTrue(shadowOf(ShadowDialog.getLatestDialog() as android.app.AlertDialog).message.contains("\n2. "))

        // Scrolling towards the end triggers the similar goods load, whose two results take the
        // adapter from 3 rows to 5.
        list.scrollBy(0, 2000)
        waitUntil { list.adapter!!.itemCount == 5 }   // two similar goods of the same subcategory
        // The list moved, so it is laid out again and scrolled on until position 3 is bound: after
        // the main block (0), the picture (1) and the header (2), that is the first similar goods.
        list.laidOut().scrollBy(0, 2000)
        list.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        // The tapped suggestion starts the detail screen again, with the chosen Goods parcelled
        // under goods.
        assertEquals("610011", shadowOf(detail).nextStartedActivity.getParcelableExtra("goods", Goods::class.java)!!.taobaoID)

        // Back goes through the dispatcher, the path a system back press takes, and must finish
        // the screen.
        detail.onBackPressedDispatcher.onBackPressed()
        assertTrue(detail.isFinishing)
    }

    @Test
    fun detailInBeforeTheFirstBindShowsTheLabelTitleAndTheNoticeTitle() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        DetailActivity.actionStart(host, standInGoods("610002", "纯棉短袖T恤 女 宽松百搭", "2202"))
        // The controller is kept so that this same screen can be recreated below.
        val screen = Robolectric.buildActivity(DetailActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        waitUntil { screen.get().detailViewModel.goodsDetail.value != null }
        // recreate() rebuilds the views while the view model survives, so the main block binds
        // from the detail it already holds.
        val row = screen.recreate().get().view<RecyclerView>(R.id.recyclerView).main()   // the kept detail, no reload
        // The title is a Spanned made of a placeholder x, a space and the goods title; a picture
        // span replaces the x.
        val title = row.findViewById<TextView>(R.id.dtitle).text as Spanned
        assertEquals("x 纯棉短袖T恤 女 宽松百搭", title.toString())
        // Exactly one CustomImageSpan covers the first character; single() fails on none or on
        // more than one.
        val label = title.getSpans(0, 1, CustomImageSpan::class.java).single()
        // The label drawable is matched by the resource id Robolectric records for it, here the
        // Taobao title label.
        assertEquals(R.drawable.detail_title_label_tb, shadowOf(label.drawable).createdFromResId)
        assertEquals("确认收货后返利到账", text(row, R.id.fanliNoticeTitle))
    }

    @Test
    fun similarGoodsThatLoadEmptyDropTheSuggestionHeaderWithANoticeTheListCanFollow() {
        val detail = openDetail(standInGoods("610003", "蓝牙耳机 真无线 降噪 长续航", "2203"))   // alone in its subcategory
        val list = detail.view<RecyclerView>(R.id.recyclerView)
        val adapter = list.adapter!!
        // The observer follows the rows only through the adapter's notifications, so a removal
        // made without notifying would leave count unchanged and fail the last check.
        var count = adapter.itemCount   // the row count as the list learns it from the adapter's notices
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() { count = adapter.itemCount }
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { count += itemCount }
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) { count -= itemCount }
        })
        // rows includes the suggestion header; an empty load drops that one row, so 3 rows would
        // become 2.
        val rows = count
        list.laidOut().scrollBy(0, 5000)
        // Waits on the adapter itself, then checks that the notified count agrees with it.
        waitUntil { adapter.itemCount == rows - 1 }
        assertEquals(rows - 1, count)
    }

    @Test
    fun couponNotYetValidAsksThenLogsInConvertsAndOpensTheCouponLink() {
        val detail = openDetail(standInGoods("610007", "茉莉花茶 浓香型 250g", "2205"))
        // Goods 610007 shows month sales of 800 and more, checked before the coupon flow starts.
        assertEquals("月销800+", text(detail.view<RecyclerView>(R.id.recyclerView).main(), R.id.monthSales))
        // This coupon's start time lies ahead, so the first click asks a question instead of
        // converting.
        detail.view<View>(R.id.getCouponButton).performClick()
        val notYet = ShadowDialog.getLatestDialog() as AlertDialog
        // The title is read through appcompat's alertTitle id; it starts with the fixed text and
        // then carries the start time.
        assertTrue(notYet.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.startsWith("优惠券还未生效，生效时间："))
        notYet.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Confirming replaces the question with the sign-in dialog, so the latest dialog changes.
        waitUntil { ShadowDialog.getLatestDialog() != notYet }

        // authBtn runs the sign-in, after which the coupon link is converted and started as
        // ACTION_VIEW.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.authBtn).performClick()
        val open = opened(detail)
        assertEquals(Intent.ACTION_VIEW, open.action)
        val relationId = Session.getUser()!!.relationId
        // The relation id is read from the session after the sign-in, so the expected link matches
        // whatever id the sign-in produced.
        assertEquals("https://uland.taobao.example/coupon/edetail?itemId=610007&relationId=$relationId", open.dataString)
    }

    @Test
    fun shareCopiesTitleAndLinkAndFavouriteToggles() {
        val detail = openDetail(standInGoods("610002", "纯棉短袖T恤 女 宽松百搭", "2202"))
        detail.view<View>(R.id.getCouponButton).performClick()   // coupon valid since yesterday: no question, the sign-in asks
        // The sign-in dialog is dismissed, and login() signs in directly instead.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.closeButton).performClick()
        val relationId = login()

        // Copying puts the title, a space and the share link with the relation id on the
        // clipboard, and stores the same text under copyString in the data preferences.
        detail.view<View>(R.id.copyBox).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "复制成功" }
        val copied = "纯棉短袖T恤 女 宽松百搭 https://m.shop.example/share?itemId=610002&relationId=$relationId"
        val clipboard = detail.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(copied, clipboard.primaryClip!!.getItemAt(0).text)
        assertEquals(copied, detail.getSharedPreferences("data", Context.MODE_PRIVATE).getString("copyString", null))

        val dao = FavoriteDao(detail)
        // Reads which drawable resource the favourite icon was last set from.
        fun icon() = shadowOf(detail.view<ImageView>(R.id.favImg).drawable).createdFromResId
        // The first click adds the goods: the dao holds it and the icon switches to the selected
        // picture; the second click removes it and restores the default picture.
        detail.view<View>(R.id.favBox).performClick()
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast())
        // The dao state and the icon are compared as one pair, so a failure shows both.
        assertEquals(true to R.drawable.detail_tab_like_selected, dao.hasGoods(detail.detailViewModel.goods) to icon())
        detail.view<View>(R.id.favBox).performClick()
        assertEquals(false to R.drawable.detail_tab_like_default, dao.hasGoods(detail.detailViewModel.goods) to icon())
    }

    @Test
    fun openShopConvertsTheSellerAndSupermarketBoxOpensBaichuanPage() {
        // The seller id is a long number, which the shop link must carry unchanged.
        val detail = openDetail(standInGoods("610006", "每日坚果 混合果仁 30包", "144185701108507162"))
        val row = detail.view<RecyclerView>(R.id.recyclerView).main()
        // The seller is converted into a shop page link that carries the id unchanged as user_id.
        row.findViewById<View>(R.id.openShop).performClick()
        assertEquals("https://shop.m.taobao.example/shop/shop_index.htm?user_id=144185701108507162", opened(detail).dataString)

        // For goods 610006 the supermarket coupon box is visible; its click starts
        // BaichuanActivity, whose web view must have loaded the fixed page.
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.maochaoquanBox).visibility)
        row.findViewById<View>(R.id.maochaoquanBox).performClick()
        val page = started(BaichuanActivity::class.java, shadowOf(detail).nextStartedActivity)
        assertEquals("https://q.leisure.example/static/maochaoquan.html",
            shadowOf(page.view<android.webkit.WebView>(R.id.webView)).lastLoadedUrl)
    }

    @Test
    fun unknownGoodsKeepsItsOwnDataAndItsCouponStillConverts() {
        // Hand-built goods with id 999999, for which the detail endpoint has no entry, so the
        // screen has only the fields passed in.
        val goods = Goods("网页里的商品", "https://img.backend.example/img/goods1.png", 9.9, "", 1, "999999", 3.0, "", "1", "",
            "", "taobao", true)
        val detail = openDetail(goods)
        assertEquals(0, detail.detailViewModel.goodsDetail.value!!.length())   // goodsdetail/data answers {}
        val list = detail.view<RecyclerView>(R.id.recyclerView)
        val row = list.main()
        // With no pictures in the reply, the counter reads 0/0.
        assertEquals("0/0", text(row, R.id.pageNum))
        assertEquals("x 网页里的商品", text(row, R.id.dtitle))
        // A missing rebate hides the amount with INVISIBLE, which keeps its space in the layout.
        assertEquals(View.INVISIBLE, row.findViewById<View>(R.id.preFanliAmount).visibility)
        // Only the main block remains: no picture rows and no suggestion header.
        assertEquals(1, list.adapter!!.itemCount)

        val relationId = login()
        detail.view<View>(R.id.getCouponButton).performClick()   // no start time to check: straight on
        assertEquals("https://uland.taobao.example/coupon/edetail?itemId=999999&relationId=$relationId", opened(detail).dataString)
    }

    @Test
    fun detailRulesForSalesScoresRebateAndMissingCouponDates() {
        val detail = openDetail(standInGoods("610002", "纯棉短袖T恤 女 宽松百搭", "2202"))
        val list = detail.view<RecyclerView>(R.id.recyclerView)
        // All three shop scores of goods 610002 map to the low label.
        assertEquals(listOf("低", "低", "低"), scores(list.main()))
        val base = detail.detailViewModel.goodsDetail.value!!
        // Below 100 the number shows as is; from 100 it gets a +; from 10000 it shows whole
        // ten-thousands with 万+, so 25300 gives 2万+, truncated rather than rounded.
        for ((sales, shown) in listOf(99 to "月销99", 100 to "月销100+", 9999 to "月销9999+", 25300 to "月销2万+")) {
            // Each case sets a fresh copy of the reply so earlier changes do not carry over, and
            // setting the value re-binds the list.
            detail.detailViewModel.goodsDetail.value = JSONObject(base.toString()).put("monthSales", sales)
            assertEquals(shown, text(list.main(), R.id.monthSales))
        }
        detail.detailViewModel.goodsDetail.value = JSONObject(base.toString()).put("video", "https://img.backend.example/v.mp4")
        val pager = list.main().findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.viewPager)
        assertEquals(listOf(2, 1), (0..1).map { pager.adapter!!.getItemViewType(it) })   // the video first, its poster the main picture
        assertEquals("1/2", text(list.main(), R.id.pageNum))
        // Scores of 0.01, 0.0 and -0.5 give high, middle and low, so the sign picks the label; a
        // rebate of "0" hides the amount.
        detail.detailViewModel.goodsDetail.value = JSONObject(base.toString()).put("pre_fanli_amount", "0")
            .put("dsrPercent", 0.01).put("servicePercent", 0.0).put("shipPercent", -0.5)
            .apply { remove("couponStartTime"); remove("couponEndTime") }
        val row = list.main()
        assertEquals(listOf("高", "中", "低"), scores(row))
        assertEquals(View.INVISIBLE, row.findViewById<View>(R.id.preFanliAmount).visibility)
        // With both coupon dates removed, each end falls back to today in yyyy.MM.dd, formatted in
        // the default locale and zone.
        val today = java.text.SimpleDateFormat("yyyy.MM.dd").format(java.util.Date())
        assertEquals("$today-$today", text(row, R.id.couponTime))
    }
}
