package com.tortetec.sheng

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import backend.Backend
import org.robolectric.Shadows.shadowOf

/** The backend stand-in, one per test JVM, and the steps every job test starts with. */
object StandIn {
    val backend: Backend by lazy { Backend.start(0) }

    /** Points the app at the stand-in; with consent, stores it and sets the app up as LaunchActivity's agree does. */
    fun start(consent: Boolean = true) {
        System.setProperty("sheng.backend", backend.baseUrl())
        if (consent) {
            val app = ApplicationProvider.getApplicationContext<Context>()
            app.getSharedPreferences("data", Context.MODE_PRIVATE).edit().putBoolean("hasAgreePrivacy", true).commit()
            MyApplication.init(app)
        }
    }
}

/** Runs the main looper until the condition holds: network answers come on OkHttp threads and post to it. */
fun waitUntil(timeoutMillis: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMillis
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "timed out waiting" }
        Thread.sleep(20)
    }
}
