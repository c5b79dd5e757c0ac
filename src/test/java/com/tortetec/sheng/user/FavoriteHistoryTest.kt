/*
 * Robolectric tests check the favorites and history screens and their DAOs, with StandIn.start()
 * run before every test. Three goods with ids 610001 to 610003 and titles 商品1 to 商品3 are added
 * through FavoriteDao or HistoryDao, and then the screens are opened. The rows() helper lays the
 * list out tall, so that every adapter position has a view holder. shown() and openedId() then
 * read each row's text and the goods id of the detail screen started by a tap. The tests cover
 * newest-first order, opening the detail screen, manage mode and select-all deletion, surviving
 * recreation, grouping by day and the 100-entry cap.
 */
package com.tortetec.sheng.user

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.tortetec.sheng.R
import com.tortetec.sheng.StandIn
import com.tortetec.sheng.db.FavoriteDao
import com.tortetec.sheng.db.HistoryDao
import com.tortetec.sheng.db.HistoryDatabase
import com.tortetec.sheng.detail.standInGoods
import com.tortetec.sheng.detail.started
import com.tortetec.sheng.model.Goods
import com.tortetec.sheng.ui.user.FavoriteActivity
import com.tortetec.sheng.ui.user.HistoryActivity
import com.tortetec.sheng.ui.user.HistoryViewModel
import java.text.SimpleDateFormat
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FavoriteHistoryTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * The ids are "610001", "610002" and "610003", and the titles are "商品1", "商品2" and "商品3".
     */
    private val goods = (1..3).map { standInGoods("61000$it", "商品$it", "220$it") }

    @Before
    fun setUp() = StandIn.start()

    /**
     * A bare host Activity launches the screen, and started() builds the target from the intent it
     * recorded, the way the real entry points start it.
     */
    private fun <T : Activity> open(cls: Class<T>, start: (Activity) -> Unit): T {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        start(host)
        return started(cls, shadowOf(host).nextStartedActivity)
    }

    /** Every row, laid out on a tall enough list. */
    private fun RecyclerView.rows(): List<View> = apply {
        // The looper is idled first, so that adapter updates posted to the main thread are applied
        // before layout.
        shadowOf(Looper.getMainLooper()).idle()
        // The height is fixed at 4000 px, so every row is laid out. Without this,
        // findViewHolderForAdapterPosition returns null for rows off screen, and the !! throws.
        measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, width, 4000)
    }.let { (0 until adapter!!.itemCount).map { findViewHolderForAdapterPosition(it)!!.itemView } }

    /** The bar's select-all box (the rows hold boxes of the same id). */
    private fun selectAll(screen: Activity) = screen.findViewById<View>(R.id.actionBox).findViewById<CheckBox>(R.id.checkBox)

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** What each row shows: a day's date or a goods' title. */
    private fun RecyclerView.shown() = rows().map { it.text(if (it.findViewById<View>(R.id.date) != null) R.id.date else R.id.title) }

    private fun openedId(screen: Activity) = shadowOf(screen).nextStartedActivity.getParcelableExtra("goods", Goods::class.java)!!.taobaoID

    @Test
    fun favouritesListNewestFirstOpensDetailAndManageDeletesToTheEmptyRow() {
        goods.forEach { FavoriteDao(context).addGoods(it) }
        val screen = open(FavoriteActivity::class.java) { FavoriteActivity.actionStart(it) }
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        // The goods were added in the order 1, 2, 3, and the list shows them newest first. Each
        // title is displayed with an "x " prefix.
        assertEquals(listOf("x 商品3", "x 商品2", "x 商品1"), list.shown())

        list.rows()[1].performClick()
        // Row 1 is 商品2, so the started detail intent carries the goods with id 610002.
        assertEquals("610002", openedId(screen))

        shadowOf(screen).clickMenuItem(R.id.action_manager)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.actionBox).visibility)
        list.rows()[0].performClick()            // in manage mode a tap checks
        // Only 商品3 was checked, so the delete removes it alone.
        screen.findViewById<View>(R.id.deleteButton).performClick()
        assertEquals(listOf("x 商品2", "x 商品1"), list.shown())

        // Select-all checks the two remaining goods. Deleting them leaves only the empty row, and
        // the database is emptied too.
        selectAll(screen).isChecked = true
        screen.findViewById<View>(R.id.deleteButton).performClick()
        assertEquals(listOf("收藏夹还是空的"), list.rows().map { it.text(R.id.textView18) })
        assertEquals(0, FavoriteDao(context).getAllGoods().size)
    }

    @Test
    fun manageModeOutlivesRecreationOfBothListsWithItsMenu() {
        goods.forEach { FavoriteDao(context).addGoods(it); HistoryDao(context).addGoods(it) }
        val favorites = Robolectric.buildActivity(FavoriteActivity::class.java).setup()
        // A long click enters manage mode on favorites, and history enters it through its menu
        // item. Both ways are then checked across recreate().
        favorites.get().findViewById<RecyclerView>(R.id.recyclerView).rows()[0].performLongClick()

        val history = Robolectric.buildActivity(HistoryActivity::class.java).setup()
        shadowOf(history.get()).clickMenuItem(R.id.action_manager)
        for (screen in listOf(favorites.recreate().get(), history.recreate().get())) {
            assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.actionBox).visibility)
            // The looper is idled so that the recreated menu is built before the cancel item is
            // looked up.
            shadowOf(Looper.getMainLooper()).idle()
            val bar = screen.findViewById<androidx.appcompat.widget.Toolbar>(androidx.appcompat.R.id.action_bar)
            assertTrue(bar.menu.findItem(R.id.action_cancel).isVisible)
        }
    }

    @Test
    fun historyGroupedByDayNewestFirstAndSelectAllAfterACheckDeletesOnlyWhatStaysChecked() {
        goods.forEach { HistoryDao(context).addGoods(it) }
        // This date is 86,400,000 ms before now.
        val yesterday = Date(System.currentTimeMillis() - 24 * 3600 * 1000L)
        // The date of 610001 is rewritten directly in the history table of History.db (version 2),
        // in yyyy-MM-dd form, so that it groups under yesterday.
        HistoryDatabase(context, "History.db", 2).writableDatabase.execSQL("update history set date = ? where taobaoID = ?",
            arrayOf(SimpleDateFormat("yyyy-MM-dd").format(yesterday), "610001"))

        val screen = open(HistoryActivity::class.java) { HistoryActivity.actionStart(it) }
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        val day = SimpleDateFormat("yyyy年M月d日")
        // The expected five rows are: today's header, 商品3, 商品2, yesterday's header and 商品1. Rows
        // are grouped by day, newest first in each group.
        assertEquals(listOf(day.format(Date()), "x 商品3", "x 商品2", day.format(yesterday), "x 商品1"), list.shown())
        list.rows()[2].performClick()
        assertEquals("610002", openedId(screen))

        list.rows()[1].performLongClick()        // manage mode with 商品3 checked
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.actionBox).visibility)
        selectAll(screen).isChecked = true
        // Unchecking 商品3 after select-all leaves 610002 and 610001 in checkedGoods, so the delete
        // keeps only 商品3 under today.
        list.rows()[1].findViewById<CheckBox>(R.id.checkBox).isChecked = false
        assertEquals(listOf("610002", "610001"), ViewModelProvider(screen)[HistoryViewModel::class.java].checkedGoods.map { it.taobaoID })
        screen.findViewById<View>(R.id.deleteButton).performClick()
        assertEquals(listOf(day.format(Date()), "x 商品3"), list.shown())

        // CompoundButton only notifies on a change, so the box is cleared first to make the next
        // check select everything again.
        selectAll(screen).isChecked = false
        selectAll(screen).isChecked = true
        screen.findViewById<View>(R.id.deleteButton).performClick()
        // The single remaining item is the empty row.
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals(0, HistoryDao(context).getAllGoods().size)
    }

    @Test
    fun historyKeepsOneEntryPerGoodsAndDayAndBothListsKeepTheNewest100() {
        val history = HistoryDao(context)
        history.addGoods(goods[0]); history.addGoods(goods[1]); history.addGoods(goods[0])
        // All entries are from today, so there is a single day group. Adding goods[0] a second
        // time leaves one entry for it, listed before goods[1].
        assertEquals(listOf("610001", "610002"), history.getAllGoods().values.single().map { it.taobaoID })

        val favorites = FavoriteDao(context)
        // Ids "71" to "7101" are added. History then holds 2 + 101 = 103 entries and favorites
        // hold 101. Both are cut to the newest 100, which runs from 7101 down to 72.
        for (i in 1..101) {
            val g = standInGoods("7$i", "商品$i", "1")
            history.addGoods(g); favorites.addGoods(g)
        }
        val kept = history.getAllGoods().values.single().map { it.taobaoID }
        val favs = favorites.getAllGoods().map { it.taobaoID }
        for (ids in listOf(kept, favs)) assertEquals(listOf<Any>(100, "7101", "72"), listOf(ids.size, ids.first(), ids.last()))
    }
}
