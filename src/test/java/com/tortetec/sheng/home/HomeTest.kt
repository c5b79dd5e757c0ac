/*
 * Exercises the home tab of MainActivity: the header grid with banner, icons and cards, the
 * category tabs, the paged goods list with its load-more footer, the daily popup, a double tap on
 * the home tab and a failed header load. open() starts the main screen, takes its HomeFragment and
 * that fragment's HomeViewModel, and waits for isLoaded, so header checks run after the first
 * reply. goodsPage waits for the first goods list child fragment and returns it with its own view
 * model.
 */
package com.tortetec.sheng.home

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.tortetec.sheng.MainActivity
import com.tortetec.sheng.R
import com.tortetec.sheng.StandIn
import com.tortetec.sheng.model.Banner
import com.tortetec.sheng.model.Goods
import com.tortetec.sheng.ui.LoadMoreWrapper
import com.tortetec.sheng.ui.detail.DetailActivity
import com.tortetec.sheng.ui.home.HomeFragment
import com.tortetec.sheng.ui.home.HomeGoodsListFragment
import com.tortetec.sheng.ui.home.HomeGoodsListViewModel
import com.tortetec.sheng.ui.home.HomeViewModel
import com.tortetec.sheng.ui.jingdong.JingdongActivity
import com.tortetec.sheng.ui.search.SearchContainerActivity
import com.tortetec.sheng.ui.webview.WebViewActivity
import com.tortetec.sheng.waitUntil
import java.net.ServerSocket
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private lateinit var main: MainActivity
    private lateinit var home: HomeFragment
    private lateinit var model: HomeViewModel

    @Before
    fun standIn() = StandIn.start()

    private fun open() {
        main = startMain().get()
        home = main.fragment()
        model = ViewModelProvider(home)[HomeViewModel::class.java]
        waitUntil { model.isLoaded().value == true }
    }

    private fun header() = home.requireView().findViewById<RecyclerView>(R.id.recyclerView)

    private fun goodsPage(): Pair<HomeGoodsListFragment, HomeGoodsListViewModel> {
        // Tab pages are child fragments created only after the tabs load, so waitFor polls until
        // one exists.
        val page = waitFor { home.childFragmentManager.fragments.filterIsInstance<HomeGoodsListFragment>().firstOrNull() }
        return page to ViewModelProvider(page)[HomeGoodsListViewModel::class.java]
    }

    @Test
    fun homeShowsTheStandInsHeaderTabsAndGoodsAndItsTapsOpenTheirScreens() {
        open()
        val banner = waitFor { home.view?.findViewById<com.youth.banner.Banner<*, *>>(R.id.banner) }
        // realCount is the number of banner entries, and each entry's remark gives the banner's
        // caption.
        assertEquals(listOf("夏季会场", "淘宝红包"), (0 until banner.realCount).map { (banner.adapter.getData(it) as Banner).remark })
        // Waits until the banner page's image view has a drawable, meaning its picture has loaded.
        val page = waitFor { banner.adapter.viewHolder?.itemView?.findViewById<ImageView>(R.id.imageView5)?.takeIf { it.drawable != null } }
        assertNotNull(page.drawable)
        // banner 30 columns, five icons of 6, two cards of spanSize 3 (15 each), the line 30
        val lookup = (header().layoutManager as GridLayoutManager).spanSizeLookup
        assertEquals(listOf(30, 6, 6, 6, 6, 6, 15, 15, 30), (0 until header().adapter!!.itemCount).map { lookup.getSpanSize(it) })
        val tabs = home.requireView().findViewById<TabLayout>(R.id.tabs)
        assertEquals(listOf("推荐", "女装", "数码", "食品", "家居"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })

        val (list, vm) = goodsPage()
        // The first page holds 4 goods.
        waitUntil { vm.goodsList.size == 4 }
        // Tapping the first goods starts DetailActivity with that goods parcelled under goods.
        list.requireView().findViewById<RecyclerView>(R.id.recyclerView).tap(0)
        assertEquals(vm.goodsList[0].taobaoID, main.started(DetailActivity::class.java).getParcelableExtra<Goods>("goods")!!.taobaoID)

        header().tap(1) // icon 京东 (jingdong)
        main.started(JingdongActivity::class.java)
        header().tap(7) // second card (webview)
        assertEquals("https://static-host.example/static/activity/food.html", main.started(WebViewActivity::class.java).getStringExtra("url"))
        val pages = banner.viewPager2.getChildAt(0) as RecyclerView // the page of the first banner (webview)
        banner.setCurrentItem(1, false) // swiped to it
        // The page is picked by its banner position tag, because the pager's children carry no
        // fixed order.
        waitFor { (0 until pages.childCount).map { pages.getChildAt(it) }.firstOrNull { it.getTag(com.youth.banner.R.id.banner_pos_key) == 0 } }.performClick()
        assertTrue(main.started(WebViewActivity::class.java).getStringExtra("url")!!.endsWith("summer.html"))
        // The search box starts the search screen for the taobao platform.
        home.requireView().findViewById<View>(R.id.searchBox).performClick()
        assertEquals("taobao", main.started(SearchContainerActivity::class.java).getStringExtra("platform"))
    }

    @Test
    fun doubleTapOnTheHomeTabScrollsTheHeaderBackToTheTop() {
        open()
        val layout = header().layoutManager as GridLayoutManager
        // Scrolling past the top moves the first fully visible row away from 0.
        header().scrollBy(0, 2000)
        assertTrue(layout.findFirstCompletelyVisibleItemPosition() > 0)
        val nav = main.findViewById<BottomNavigationView>(R.id.navView)
        // Setting the same item twice in a row is taken as the double tap.
        nav.selectedItemId = R.id.navigation_home
        nav.selectedItemId = R.id.navigation_home
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) // the next frame lays the list out
        assertEquals(0, layout.findFirstCompletelyVisibleItemPosition())
    }

    @Test
    fun popupShowsOnceADayAndItsImageRoutes() {
        open()
        // The popup appears after home has loaded, so waitFor polls until a dialog is showing.
        val dialog = waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        val prefs = main.getSharedPreferences("data", Context.MODE_PRIVATE)
        // Showing the popup stores today's local date, in yyyy-MM-dd, under lastPopupShowDate in
        // the data preferences.
        assertEquals(SimpleDateFormat("yyyy-MM-dd").format(Date()), prefs.getString("lastPopupShowDate", ""))
        // Tapping the image closes the popup and routes its link to the web view.
        dialog.findViewById<ImageView>(R.id.img).performClick()
        assertFalse(dialog.isShowing)
        assertTrue(main.started(WebViewActivity::class.java).getStringExtra("url")!!.endsWith("newuser.html"))

        open() // the same day: the popup arrives again and is not shown
        // Only the first popup was ever shown in this test.
        assertEquals(1, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun goodsPagesToTheEndAndARefreshStartsOverWithLoadMoreOpen() {
        open()
        val (list, vm) = goodsPage()
        val rv = list.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        val wrapper = rv.adapter as LoadMoreWrapper
        waitUntil { vm.goodsList.size == 4 }
        // Each scroll to the end loads another page, taking the list from 4 to 8 to 12 to 13
        // goods; each step waits for the count and loadState 2 together.
        for (n in listOf(8, 12, 13)) {
            rv.scrollBy(0, 100_000)
            waitUntil { vm.goodsList.size == n && wrapper.loadState == 2 }
        }
        rv.scrollBy(0, 100_000) // status 2: the end
        // The next scroll finds no more data, loadState moves to 3, and the footer at position 13,
        // after the 13 goods, shows its end view.
        waitUntil { vm.noMoreData && wrapper.loadState == 3 }
        val footer = waitFor { rv.findViewHolderForAdapterPosition(13) as? LoadMoreWrapper.FootViewHolder }
        assertEquals(View.VISIBLE, footer.llEnd.visibility)
        rv.scrollBy(0, 100_000)
        waitUntil { true }
        assertEquals(3, wrapper.loadState) // no request past the end

        val swipe = list.requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        // SwipeRefreshLayout keeps its listener in the private mListener field, so it is read by
        // reflection and called directly, as a pull gesture would call it.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // A refresh starts over with the first 4 goods and clears noMoreData, so the next scroll
        // loads page two again.
        waitUntil { vm.goodsList.size == 4 && wrapper.loadState == 2 }
        assertFalse(vm.noMoreData)
        rv.scrollBy(0, 100_000)
        waitUntil { vm.goodsList.size == 8 }
    }

    @Test
    fun aFailedHeaderLoadShowsTheFailedRowWhoseReloadFetchesAgain() {
        // The port of a ServerSocket that was just closed has nothing listening, so the header
        // request fails.
        System.setProperty("sheng.backend", "http://127.0.0.1:" + ServerSocket(0).use { it.localPort })
        open()
        assertTrue(model.showLoadFailed)
        // The failed state shows a single header row and no tabs.
        assertEquals(1, header().adapter!!.itemCount)
        assertEquals(0, home.requireView().findViewById<TabLayout>(R.id.tabs).tabCount)

        // Points the app back at the working backend so that the reload can succeed.
        System.setProperty("sheng.backend", StandIn.backend.baseUrl())
        waitFor { header().findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(R.id.reload) }.performClick()
        // The reload brings back the nine header rows that the first test counts.
        waitUntil { !model.showLoadFailed && header().adapter!!.itemCount == 9 }
        waitUntil { home.requireView().findViewById<TabLayout>(R.id.tabs).tabCount == 5 }
    }
}
