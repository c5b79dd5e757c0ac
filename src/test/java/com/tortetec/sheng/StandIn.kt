package com.tortetec.sheng

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import backend.Backend
import com.sun.net.httpserver.HttpServer
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.URL
import java.net.URLDecoder
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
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

/**
 * A server in front of the stand-in that the app is pointed at: a request carrying the parameter [held]
 * ("key=value", in its query or form) waits until [release]; every other one is forwarded at once.
 */
class HeldFront(private val held: String) {
    private val gate = CountDownLatch(1)
    @Volatile private var answered = false
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        executor = Executors.newCachedThreadPool()
        createContext("/") { ex ->
            val body = ex.requestBody.readBytes()
            val params = "${ex.requestURI.rawQuery}&${String(body)}".split("&").map { URLDecoder.decode(it, "UTF-8") }
            val isHeld = held in params
            try {
                if (isHeld) gate.await()
                val c = URL(StandIn.backend.baseUrl() + ex.requestURI).openConnection() as HttpURLConnection
                c.requestMethod = ex.requestMethod
                ex.requestHeaders.getFirst("Content-Type")?.let { c.setRequestProperty("Content-Type", it) }
                if (body.isNotEmpty()) c.apply { doOutput = true }.outputStream.use { it.write(body) }
                val answer = (if (c.responseCode < 400) c.inputStream else c.errorStream).readBytes()
                ex.sendResponseHeaders(c.responseCode, answer.size.toLong())
                ex.responseBody.use { it.write(answer) }
            } finally {
                if (isHeld) answered = true
            }
        }
        start()
    }

    init {
        StandIn.start()
        System.setProperty("sheng.backend", "http://127.0.0.1:${server.address.port}")
    }

    /** Lets the held request through and gives its answer time to reach the main looper. */
    fun release() {
        gate.countDown()
        waitUntil { answered }
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        server.stop(0)
        StandIn.start()
    }
}
