package com.tortetec.sheng

import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.tortetec.sheng.ui.home.HomeFragment
import com.tortetec.sheng.ui.home.HomeViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class HomeStartTest {
    @Test
    fun startReachesHomeTabWithTheStandInsHeaderData() {
        // consent = false leaves the privacy agreement to the dialog, so the test goes through
        // LaunchActivity's own agree path.
        StandIn.start(consent = false)
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.agree).performClick()
        // MainActivity is built from the intent LaunchActivity actually started, so it receives
        // whatever that launch passed.
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(launch).nextStartedActivity).setup().get()

        val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        val model = ViewModelProvider(home)[HomeViewModel::class.java]
        // Answers arrive on OkHttp threads, so waitUntil keeps running the main looper until the
        // view model reports it has loaded.
        waitUntil { model.isLoaded().value == true }

        assertEquals(listOf("夏季会场", "淘宝红包"), model.bannerList.map { it.remark })
        assertEquals(5, model.iconList.size)
        assertEquals(2, model.cardList.size)
        val tabs = home.requireView().findViewById<TabLayout>(R.id.tabs)
        assertEquals("推荐", tabs.getTabAt(0)!!.text)
        assertEquals(model.categoryList.size, tabs.tabCount)
        // The tab count must equal the category list's size and be more than one, so the row holds
        // more than its first tab.
        assertTrue(tabs.tabCount > 1)
        assertTrue(home.requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount > 0)
    }
}
