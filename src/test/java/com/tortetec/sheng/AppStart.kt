package com.tortetec.sheng

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.tortetec.sheng.ui.home.HomeFragment
import com.tortetec.sheng.ui.home.HomeViewModel
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * The start (README: mvn -B test -Dtest=AppStart): the host calls LaunchActivity, the user agrees to the privacy
 * dialog, and MainActivity shows its four tabs with the home tab's data from the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        StandIn.start(consent = false)
        println("Backend stand-in at ${StandIn.backend.baseUrl()}")
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.agree).performClick()
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(launch).nextStartedActivity).setup().get()
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        val model = ViewModelProvider(home)[HomeViewModel::class.java]
        waitUntil { model.isLoaded().value == true }
        repeat(3) { // frames size the image views and Glide loads them on its threads
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            Thread.sleep(500)
        }

        val menu = main.findViewById<BottomNavigationView>(R.id.navView).menu
        println("Tabs: " + (0 until menu.size()).joinToString(" | ") { menu.getItem(it).title.toString() })
        println("Home: banners ${model.bannerList.map { it.remark }}, icons ${model.iconList.map { it.title }}, " +
            "cards ${model.cardList.size}, categories ${model.categoryList.map { it.cname }}")

        val root = main.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap)) // the first draw starts the images' fade-in
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        root.draw(Canvas(bitmap))
        val file = File("target/start.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Main screen saved to ${file.absolutePath}")
    }
}
