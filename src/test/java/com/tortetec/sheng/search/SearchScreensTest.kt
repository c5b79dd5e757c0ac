/*
 * Robolectric tests of the search container screen and its five platform tabs, and of the older
 * single-list SearchActivity. They cover typing and tab switching, recreation, a replaced search,
 * keywords and platform from the intent, remote config hiding the douyin tab, card contents,
 * sorting and filters, empty and failed results, title labels and paging. Tests open the screen
 * with openSearch or startSearch and wrap each platform fragment in a Page. loaded() waits for the
 * view model's isLoaded and currentPage before goods titles or adapter view types are read, and
 * scrollToEnd loads the next page. end holds LoadMoreWrapper.LOADING_END, the state expected once
 * a list has no further page.
 */
package com.tortetec.sheng.search

import android.app.Activity
import android.text.Spanned
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.tortetec.sheng.HeldFront
import com.tortetec.sheng.R
import com.tortetec.sheng.StandIn
import com.tortetec.sheng.ui.LoadMoreWrapper
import com.tortetec.sheng.ui.search.DYSearchFragment
import com.tortetec.sheng.ui.search.JDSearchFragment
import com.tortetec.sheng.ui.search.PDDSearchFragment
import com.tortetec.sheng.ui.search.SearchActivity
import com.tortetec.sheng.ui.search.SearchAdapter
import com.tortetec.sheng.ui.search.SearchViewModel
import com.tortetec.sheng.ui.search.TBSearchFragment
import com.tortetec.sheng.ui.search.VIPSearchFragment
import com.tortetec.sheng.util.CustomImageSpan
import com.tortetec.sheng.waitUntil
import com.umeng.cconfig.UMRemoteConfig
import java.net.ServerSocket
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SearchScreensTest {
    private val end = LoadMoreWrapper.LOADING_END

    /**
     * A typed search runs on the shown tab and again when another tab is selected; clearing the
     * field empties the shown jd list, while the taobao model keeps its three goods.
     */
    @Test
    fun typingSearchesTheSelectedTabSwitchingSearchesAgainAndClearingEmptiesIt() {
        val search = openSearch().get()
        val tabs = search.findViewById<TabLayout>(R.id.tabs)
        assertEquals(0, tabs.selectedTabPosition)
        // Tab 4 is visible by default; a later test shows it gone when the remote config says
        // otherwise.
        assertEquals(View.VISIBLE, tabs.getTabAt(4)!!.view.visibility)
        val tb = search.page<TBSearchFragment>()
        // Opened with null keywords, the taobao model holds an empty keywords string.
        assertEquals("", tb.model.keywords)

        search.typeAndSearch("手机")
        assertEquals(listOf("手机壳 透明防摔 适用多款手机", "快充数据线 手机充电线 1米", "手机支架 铝合金 桌面"), tb.loaded().titles)
        search.selectTab(1)
        val jd = search.page<JDSearchFragment>().loaded()
        assertEquals(listOf("手机支架 懒人桌面支架"), jd.titles)

        search.findViewById<TextView>(R.id.keywords).text = ""
        // Nothing is pressed after the text is cleared; waitUntil { true } idles the main looper
        // once so anything the change posted runs before the checks.
        waitUntil { true }
        assertEquals(0, jd.wrapper.itemCount)
        assertEquals(3, tb.model.goodsList.size)
    }

    /**
     * The recreated activity must still search and show the results on its vip page.
     */
    @Test
    fun afterRecreationASearchListsItsResultsOnThePageShown() {
        val controller = openSearch("鞋", "vip")
        assertEquals(listOf("透气跑步鞋 男 轻便"), controller.get().page<VIPSearchFragment>().loaded().titles)
        // recreate() gives the controller a new activity instance, so pages are looked up again
        // through the returned controller.
        val search = controller.recreate().get()
        search.typeAndSearch("包")
        assertEquals(listOf("通勤双肩包 大容量"), search.page<VIPSearchFragment>().loaded().titles)
    }

    /**
     * For two platforms, a HeldFront is made for the old query before the screen opens and is
     * released only after the new search has loaded; the titles must stay the same after the
     * release and each contain the new keyword.
     */
    @Test
    fun aSearchReplacedBeforeItsAnswerCameShowsOnlyTheNewerResults() {
        for ((platform, old, new) in listOf(Triple("taobao", "女", "手机"), Triple("vip", "鞋", "包"))) {
            val front = HeldFront("q=$old")
            val search = startSearch(old, platform).get()
            val page = if (platform == "vip") search.page<VIPSearchFragment>() else search.page<TBSearchFragment>()
            search.typeAndSearch(new)
            val titles = page.loaded().titles
            front.release()
            assertEquals(titles, page.titles)
            assertTrue(titles.all { new in it })
        }
    }

    /**
     * Searching the same keywords from outside while that tab is shown must still give three
     * titles on the taobao page.
     */
    @Test
    fun theSameKeywordsSearchedFromOutsideOnTheTabShownSearchAgain() {
        val search = openSearch("手机").get()
        val tb = search.page<TBSearchFragment>()
        assertEquals(3, tb.loaded().titles.size)
        search.search("手机", "taobao")
        assertEquals(3, tb.loaded().titles.size)
    }

    /**
     * The douyin platform opens on tab index 4. In the second part StandIn.start() runs again, and
     * UMRemoteConfig's private values field is replaced by reflection with supports_douyin set to
     * "0", so a new screen sets tab 4 to GONE.
     */
    @Test
    fun keywordsAndPlatformFromTheIntentSearchThatTabAndDouyinHidesUnlessConfigIsOne() {
        val search = openSearch("连衣裙", "douyin").get()
        assertEquals(4, search.findViewById<TabLayout>(R.id.tabs).selectedTabPosition)
        assertEquals(listOf("碎花连衣裙 夏 新款", "法式连衣裙 收腰 显瘦", "吊带连衣裙 度假 海边"), search.page<DYSearchFragment>().loaded().titles)

        StandIn.start()
        val config = UMRemoteConfig::class.java.getDeclaredField("values").apply { isAccessible = true }
        config.set(UMRemoteConfig.getInstance(), JSONObject().put("supports_douyin", "0"))
        val hidden = startSearch().get()
        assertEquals(View.GONE, hidden.findViewById<TabLayout>(R.id.tabs).getTabAt(4)!!.view.visibility)
    }

    @Test
    fun taobaoTabShowsCardsSortsFiltersAndLoadsMoreToTheEnd() {
        val search = openSearch("女").get()
        val tb = search.page<TBSearchFragment>().loaded()
        assertEquals(4, tb.titles.size)
        // Checks how the first card formats its coupon, rebate, monthly volume, shop, price and
        // focusTag visibility.
        val card = tb.card(0)
        assertEquals("券20", card.findViewById<TextView>(R.id.coupon).text.toString())
        assertEquals("返3.56", card.findViewById<TextView>(R.id.preFanliAmount).text.toString())
        assertEquals("月销1.2万", card.findViewById<TextView>(R.id.volume).text.toString())
        assertEquals("花语旗舰店", card.findViewById<TextView>(R.id.shopTitle).text.toString())
        assertEquals("89", card.findViewById<TextView>(R.id.price).text.toString())
        assertEquals(View.VISIBLE, card.findViewById<View>(R.id.focusTag).visibility)

        // Scrolling to the end adds the fifth and last goods and leaves the wrapper at end.
        assertEquals(5, tb.scrollToEnd().titles.size)
        assertEquals(end, tb.wrapper.loadState)

        val view = tb.fragment.requireView()
        // The first priceSort click sorts by ascending price, the second by descending price and
        // sets sort to price_des; the list reloads in between, so loaded() is called after each
        // click.
        view.findViewById<View>(R.id.priceSort).performClick()
        assertEquals(listOf(29.9, 39.0, 45.0, 59.0), tb.loaded().model.goodsList.map { it.goods.price })
        view.findViewById<View>(R.id.priceSort).performClick()
        assertEquals(listOf(89.0, 59.0, 45.0, 39.0), tb.loaded().model.goodsList.map { it.goods.price })
        assertEquals("price_des", tb.model.sort.value)
        view.findViewById<View>(R.id.salesSort).performClick()
        assertEquals("女士防晒衣 轻薄透气 连帽", tb.loaded().titles[0])
        // tmallFilter narrows the results to two titles and sets isTmall to "true"; the filter
        // stays on when defaultSort reorders them.
        view.findViewById<View>(R.id.tmallFilter).performClick()
        assertEquals(listOf("冰丝阔腿裤 女 垂感", "夏季碎花连衣裙 女 法式收腰长裙"), tb.loaded().titles)
        view.findViewById<View>(R.id.defaultSort).performClick()
        assertEquals(listOf("夏季碎花连衣裙 女 法式收腰长裙", "冰丝阔腿裤 女 垂感"), tb.loaded().titles)
        assertEquals("true", tb.model.isTmall.value)
    }

    /**
     * A taobao search with no match gives one no-coupons row, a similar-goods title row and two
     * similar-goods rows, and paging ends there.
     */
    @Test
    fun noTaobaoMatchShowsTheNoCouponsRowAndSimilarGoodsAndEndsPaging() {
        val tb = openSearch("裙子").get().page<TBSearchFragment>().loaded()
        assertEquals(listOf(SearchAdapter.VIEW_TYPE_NO_COUPONS, SearchAdapter.VIEW_TYPE_SIMILER_GOODS_TITLE,
            SearchAdapter.VIEW_TYPE_SIMILER_GOODS, SearchAdapter.VIEW_TYPE_SIMILER_GOODS), tb.types)
        assertEquals(listOf("夏季碎花连衣裙 女 法式收腰长裙", "碎花半身裙 女 中长款"), tb.model.similerGoodsList.map { it.goods.title })
        assertEquals(end, tb.wrapper.loadState)
    }

    @Test
    fun failedFirstPageShowsTheFailedRowWhoseReloadSearchesAgain() {
        StandIn.start()
        // ServerSocket(0) binds a free port and closes it at once, so pointing sheng.backend at
        // that port makes the first page fail and show only the failed row.
        val closedPort = ServerSocket(0).use { it.localPort }
        System.setProperty("sheng.backend", "http://localhost:$closedPort")
        val search = startSearch("手机").get()
        val tb = search.page<TBSearchFragment>().loaded()
        assertEquals(listOf(SearchAdapter.VIEW_TYPE_FAILED), tb.types)

        // StandIn.start() runs again before reload is clicked, after which the same search gives
        // three titles.
        StandIn.start()
        tb.card(0).findViewById<View>(R.id.reload).performClick()
        assertEquals(3, tb.loaded().titles.size)
    }

    @Test
    fun titleLabelFollowsSellerPlatformNameAndJdSelfRun() {
        // Reads the CustomImageSpan at the first character of each card title and gives the
        // drawable resource it was created from, or 0 when the title has no such span.
        fun labels(page: Page) = (0 until page.titles.size).map { i ->
            val text = page.card(i).findViewById<TextView>(R.id.title).text
            (text as? Spanned)?.getSpans(0, 1, CustomImageSpan::class.java)?.singleOrNull()
                ?.let { shadowOf(it.drawable).createdFromResId } ?: 0
        }
        val search = openSearch("手机").get()
        assertEquals(listOf(R.drawable.detail_title_label_tb, R.drawable.detail_title_label_tmall, R.drawable.detail_title_label_tb),
            labels(search.page<TBSearchFragment>().loaded()))
        search.typeAndSearch("坚果")
        assertEquals(listOf(R.drawable.detail_title_label_chaoshi), labels(search.page<TBSearchFragment>().loaded()))
        // On the jd tab the first goods gets the self-run label and the second none; the pinduoduo
        // titles carry no label.
        search.typeAndSearch("机")
        search.selectTab(1)
        assertEquals(listOf(R.drawable.detail_title_lable_jdzy, 0), labels(search.page<JDSearchFragment>().loaded()))
        search.selectTab(2)
        assertEquals(listOf(0, 0), labels(search.page<PDDSearchFragment>().loaded()))
    }

    /**
     * After its first page, douyin's currentPage is 57, so the next page is asked for from a value
     * in the answer rather than by counting pages.
     */
    @Test
    fun otherTabsShowTheirResultsAndDouyinPagesByMinId() {
        val search = openSearch("耳机", "jingdong").get()
        val jd = search.page<JDSearchFragment>().loaded()
        assertEquals(listOf("运动蓝牙耳机 挂耳式 防汗"), jd.titles)
        assertEquals("100012", jd.model.goodsList[0].goods.taobaoID)
        assertEquals(end, jd.wrapper.loadState)

        search.selectTab(2)
        val pdd = search.page<PDDSearchFragment>().loaded()
        assertEquals("pdd-H7c1pR", pdd.model.goodsList.single().goods.taobaoID)
        assertTrue(pdd.model.goodsList[0].goods.searchID.isNotEmpty())

        search.typeAndSearch("连衣裙")
        search.selectTab(3)
        val vip = search.page<VIPSearchFragment>().loaded()
        assertEquals("https://m.vip.example/product-6919002.html", vip.model.goodsList.single().goods.destUrl)
        // Back on tab 2 after a new keyword was typed, the pdd page searches again and shows only
        // the no-coupons row, with paging ended.
        search.selectTab(2)
        assertEquals(listOf(SearchAdapter.VIEW_TYPE_NO_COUPONS), pdd.loaded().types)
        assertEquals(end, pdd.wrapper.loadState)

        search.typeAndSearch("裙")
        search.selectTab(4)
        val dy = search.page<DYSearchFragment>().loaded()
        assertEquals(4, dy.titles.size)
        assertEquals(57, dy.model.currentPage.value)
        assertEquals(listOf("碎花连衣裙 夏 新款", "法式连衣裙 收腰 显瘦", "百褶半身裙 中长款", "吊带连衣裙 度假 海边", "牛仔半身裙 A字"),
            dy.scrollToEnd().titles)
        assertEquals(end, dy.wrapper.loadState)
    }

    @Test
    fun olderSearchScreenSearchesItsKeywordAndPagesAgainAfterAnEndedSearch() {
        StandIn.start()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        SearchActivity.actionStart(host, "女")
        val screen = Robolectric.buildActivity(SearchActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val model = ViewModelProvider(screen)[SearchViewModel::class.java]
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        val wrapper = list.adapter as LoadMoreWrapper
        // This screen is not a Page, so the local loaded() waits for the model and for at least
        // one laid-out row.
        fun loaded() = waitUntil { model.isLoaded.value == true && list.childCount > 0 }
        loaded()
        assertEquals(4, model.goodsList.size)
        assertEquals("月销1.2万", list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.volume).text.toString())
        list.scrollBy(0, 100_000)
        loaded()
        assertEquals(5, model.goodsList.size)
        assertEquals(end, wrapper.loadState)

        // A new search of the same keyword after paging had ended resets the wrapper to
        // LOADING_COMPLETE.
        screen.search("女")
        loaded()
        assertEquals(LoadMoreWrapper.LOADING_COMPLETE, wrapper.loadState)
        // Returns to the top and idles once before scrolling down again, so the bottom is reached
        // by a new scroll; five goods show the second page loaded again.
        list.scrollToPosition(0)
        waitUntil { true }
        list.scrollBy(0, 100_000)
        loaded()
        assertEquals(5, model.goodsList.size)
    }
}
