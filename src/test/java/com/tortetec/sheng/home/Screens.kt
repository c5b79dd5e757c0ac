package com.tortetec.sheng.home

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.tortetec.sheng.LaunchActivity
import com.tortetec.sheng.MainActivity
import com.tortetec.sheng.waitUntil
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The start as a user makes it, after StandIn.start(): LaunchActivity hands on to MainActivity. */
fun startMain(): ActivityController<MainActivity> {
    val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
    return Robolectric.buildActivity(MainActivity::class.java, shadowOf(launch).nextStartedActivity).setup()
}

inline fun <reified T> MainActivity.fragment(): T = supportFragmentManager.fragments.filterIsInstance<T>().single()

/** Waits until [get] gives a value, idling the main looper as waitUntil does. */
fun <T : Any> waitFor(get: () -> T?): T {
    var value: T? = null
    waitUntil { value = get(); value != null }
    return value!!
}

/** The screen the activity asked for last, checked by class; the intent carries its extras. */
fun Activity.started(cls: Class<*>): Intent {
    val intent = shadowOf(this).nextStartedActivity
    check(intent?.component?.className == cls.name) { "started ${intent?.component?.className ?: intent}" }
    return intent
}

/** Scrolls to the row at [position], waits for it and taps it. */
fun RecyclerView.tap(position: Int): Boolean {
    scrollToPosition(position)
    return waitFor<View> { findViewHolderForAdapterPosition(position)?.itemView }.performClick()
}
