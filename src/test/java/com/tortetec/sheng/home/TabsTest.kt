/*
 * Robolectric tests that drive the main screen's category and souquan tabs, and the category
 * goods-list screen, through taps, scrolls, touch events and a refresh callback, then check view
 * models, adapter load states and the screens started. Each test starts from StandIn.start() in
 * the @Before method. It reaches the main screen through startMain, or builds a
 * CategoryGoodsListActivity from a plain host activity. Loads finish asynchronously, so every
 * check after an action polls with waitUntil or waitFor, which idle the main looper. A tap that
 * opens a screen is checked with started(), which takes that intent off the activity's queue.
 */
package com.tortetec.sheng.home

import android.app.Activity
import android.content.Context
import android.os.SystemClock
import android.view.MotionEvent
import android.content.DialogInterface
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.tortetec.sheng.R
import com.tortetec.sheng.StandIn
import com.tortetec.sheng.model.Category
import com.tortetec.sheng.ui.LoadMoreWrapper
import com.tortetec.sheng.ui.category.CategoryFragment
import com.tortetec.sheng.ui.category.CategoryGoodsListActivity
import com.tortetec.sheng.ui.category.CategoryGoodsListFragment
import com.tortetec.sheng.ui.category.CategoryGoodsListPageViewModel
import com.tortetec.sheng.ui.detail.DetailActivity
import com.tortetec.sheng.ui.search.SearchContainerActivity
import com.tortetec.sheng.ui.souquan.SouquanFragment
import com.tortetec.sheng.ui.user.PrivacyActivity
import com.tortetec.sheng.ui.webview.WebViewActivity
import com.tortetec.sheng.waitUntil
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class TabsTest {
    @Before
    fun standIn() = StandIn.start()

    /**
     * Text of the TextView [id] in the row at [position], or null while that row has no bound view
     * holder, so it can be polled inside waitUntil until the row is laid out.
     */
    private fun RecyclerView.title(position: Int, id: Int) =
        findViewHolderForAdapterPosition(position)?.itemView?.findViewById<TextView>(id)?.text?.toString()

    /**
     * Walks one path: selecting a left category swaps the right-hand rows, tapping a row opens the
     * goods-list screen on that row's tab, the first tab pages to five goods, a refresh drops back
     * to four, and a goods tap opens the detail screen.
     */
    @Test
    fun categoryTabSelectsAndOpensAGoodsPageThatPagesRefreshesAndOpensDetail() {
        val main = startMain().get()
        main.findViewById<BottomNavigationView>(R.id.navView).selectedItemId = R.id.navigation_category
        val category = main.fragment<CategoryFragment>()
        val vm = category.categoryViewModel
        // Taps on the left list only make sense once all four categories have loaded and the
        // default selection is index 0.
        waitUntil { vm.categoryList.size == 4 && vm.selectedIndex.value == 0 }
        val left = category.requireView().findViewById<RecyclerView>(R.id.leftRecyclerView)
        val right = category.requireView().findViewById<RecyclerView>(R.id.rightRecyclerView)
        // The right adapter rebinds after the selection changes, so row 2's title is polled rather
        // than read at once.
        left.tap(1)
        waitUntil { right.title(2, R.id.subCategoryTitle) == "耳机" }
        assertEquals("数码", right.title(0, R.id.subCategoryTitle))
        // Waiting on both the item count and row 1's title keeps the test from reading rows left
        // over from the previously selected category.
        left.tap(0)
        waitUntil { right.adapter!!.itemCount == 3 && right.title(1, R.id.subCategoryTitle) == "裙装" }
        right.tap(2) // T恤

        // Robolectric records started intents but does not launch them, so the recorded intent is
        // fed to a newly built CategoryGoodsListActivity.
        val screen = Robolectric.buildActivity(CategoryGoodsListActivity::class.java, main.started(CategoryGoodsListActivity::class.java)).setup().get()
        assertEquals("女装", screen.title)
        val tabs = screen.findViewById<TabLayout>(R.id.tabs)
        // The tab labels equal the three right-hand rows, and currentItem 2 shows the pager opened
        // on the tapped row's position.
        assertEquals(listOf("女装", "裙装", "T恤"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
        assertEquals(2, screen.findViewById<ViewPager>(R.id.viewPager).currentItem)
        tabs.getTabAt(0)!!.select()
        // The page is chosen by its "category" argument rather than as the first fragment found,
        // since the pager can hold other pages.
        val page = waitFor { screen.supportFragmentManager.fragments.filterIsInstance<CategoryGoodsListFragment>().firstOrNull { it.arguments!!.containsKey("category") } }
        val pvm = ViewModelProvider(page)[CategoryGoodsListPageViewModel::class.java]
        val rv = page.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        val wrapper = rv.adapter as LoadMoreWrapper
        // The first page holds four goods and leaves the wrapper in load state 2; the scroll below
        // should bring a fifth and state 3, and the refresh should return to four and state 2.
        waitUntil { pvm.goodsList.size == 4 && wrapper.loadState == 2 }
        rv.scrollBy(0, 100_000) // the fifth and last goods of 女装
        waitUntil { pvm.goodsList.size == 5 && wrapper.loadState == 3 }
        // SwipeRefreshLayout keeps its listener in the private field mListener; reflection reads
        // it so onRefresh runs directly instead of through a pull gesture.
        val refresh = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (refresh.get(page.requireView().findViewById(R.id.swipeRefreshLayout)) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        waitUntil { pvm.goodsList.size == 4 && wrapper.loadState == 2 }
        rv.scrollToPosition(0)
        rv.tap(0)
        // started() fails the test unless the intent it takes from the goods-list screen names
        // DetailActivity.
        screen.started(DetailActivity::class.java)
    }

    /**
     * The fixed 360 by 800 dp screen lets the four first-page goods fit with no room to scroll, so
     * only the drag gesture below can ask for the next page.
     */
    @Test
    @Config(qualifiers = "w360dp-h800dp")
    fun swipeUpOnAFirstPageThatFitsTheScreenLoadsTheNextPage() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        CategoryGoodsListActivity.actionStart(host, Category(1, "女装", "", arrayListOf()), 0)
        val screen = Robolectric.buildActivity(CategoryGoodsListActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val page = waitFor { screen.supportFragmentManager.fragments.filterIsInstance<CategoryGoodsListFragment>().firstOrNull() }
        val pvm = ViewModelProvider(page)[CategoryGoodsListPageViewModel::class.java]
        val rv = page.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // childCount == 4 makes sure the rows are laid out, not just loaded, before
        // canScrollVertically is asked.
        waitUntil { pvm.goodsList.size == 4 && (rv.adapter as LoadMoreWrapper).loadState == 2 && rv.childCount == 4 }
        assertFalse(rv.canScrollVertically(1))   // the four goods fit: the list can't move
        // All four events share start as downTime, with eventTime offsets of 0, 50 and 500 ms, so
        // they form one drag that holds still before the finger lifts.
        val start = SystemClock.uptimeMillis()
        val x = rv.width / 2f
        // Down, up by a third of the list, a pause, then the finger lifts.
        for ((time, action, y) in listOf(Triple(0L, MotionEvent.ACTION_DOWN, 0.8f), Triple(50L, MotionEvent.ACTION_MOVE, 0.5f),
                Triple(500L, MotionEvent.ACTION_MOVE, 0.5f), Triple(500L, MotionEvent.ACTION_UP, 0.5f))) {
            // obtain takes downTime, eventTime, action, x, y and metaState; dispatching to the
            // RecyclerView runs its own touch handling, and the test expects that to load the next
            // page.
            rv.dispatchTouchEvent(MotionEvent.obtain(start, start + time, action, x, rv.height * y, 0))
        }
        // A fifth goods in the view model is the sign that the second page arrived.
        waitUntil { pvm.goodsList.size == 5 }
    }

    /**
     * The feed loads thirteen goods under a header row, the header's buttons open the help page
     * and the platform search, selecting the tab twice scrolls back to the top, switching off the
     * individuation setting changes the header title on the next resume, and an old lastLoadTime
     * forces a reload.
     */
    @Test
    fun souquanFeedTitleFollowsTheSettingAndReloadsHelpSearchAndDoubleTapWork() {
        val controller = startMain()
        val main = controller.get()
        val nav = main.findViewById<BottomNavigationView>(R.id.navView)
        nav.selectedItemId = R.id.navigation_souquan
        val souquan = main.fragment<SouquanFragment>()
        val vm = souquan.viewModel
        waitUntil { vm.isLoaded.value == true && vm.goodsList.size == 13 }
        val rv = souquan.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { rv.title(0, R.id.guessTitle) == "为你推荐" }
        // Row 0 is the header holding the title, the help link and the search box.
        val header = rv.findViewHolderForAdapterPosition(0)!!.itemView
        header.findViewById<android.view.View>(R.id.showSearchHelp).performClick()
        // started() consumes this intent, so the search-box check that follows sees only the
        // intent from its own click.
        assertEquals("https://q.coupons.example/search_help/sheng.html", main.started(WebViewActivity::class.java).getStringExtra("url"))
        header.findViewById<android.view.View>(R.id.searchBox).performClick()
        assertEquals("taobao", main.started(SearchContainerActivity::class.java).getStringExtra("platform"))

        // Scrolling 3000 px moves past row 0, so the later return to position 0 can be observed.
        rv.scrollBy(0, 3000)
        val grid = rv.layoutManager as GridLayoutManager
        assertTrue(grid.findFirstVisibleItemPosition() > 0)
        // Setting the already selected item twice stands for a double tap on the tab; the wait
        // then expects the grid back at position 0.
        nav.selectedItemId = R.id.navigation_souquan
        nav.selectedItemId = R.id.navigation_souquan
        waitUntil { grid.findFirstVisibleItemPosition() == 0 }

        // PrivacyActivity is built on its own; its setting is read back from the app's "data"
        // SharedPreferences through the main activity.
        val privacy = Robolectric.buildActivity(PrivacyActivity::class.java).setup().get()
        privacy.findViewById<SwitchCompat>(R.id.switch1).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        waitUntil { !main.getSharedPreferences("data", Context.MODE_PRIVATE).getBoolean("isIndividuation", true) }
        var loaded = vm.lastLoadTime
        // Pausing and resuming the main activity prompts the feed to reload; a new lastLoadTime
        // together with the changed header title shows the reload used the new setting.
        controller.pause().resume()
        waitUntil { vm.lastLoadTime != loaded && rv.title(0, R.id.guessTitle) == "实时热销" }

        // Setting lastLoadTime six minutes back, 6 * 60 * 1000 = 360000 ms, makes the next resume
        // reload again; the wait ends once the view model replaces that date.
        loaded = Date(System.currentTimeMillis() - 6 * 60 * 1000)
        vm.lastLoadTime = loaded
        controller.pause().resume()
        waitUntil { vm.lastLoadTime != loaded }
    }
}
