package com.tortetec.sheng.user

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.tortetec.sheng.R
import com.tortetec.sheng.lib.NetworkManager
import com.tortetec.sheng.lib.NetworkManager.NetworkCallback
import com.tortetec.sheng.lib.NetworkManager.NetworkError
import com.tortetec.sheng.ui.user.OrderActivity
import com.tortetec.sheng.ui.user.OrderViewModel
import com.tortetec.sheng.user.UserKit.app
import com.tortetec.sheng.util.Session
import com.tortetec.sheng.waitUntil
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class UserRulesTest {
    /**
     * The toast text expected when the backend refuses the session; the user tab and the order
     * list must both show this same text.
     */
    private val refused = "登录信息已失效，请重新登录"

    @Test
    fun aSessionWhoseSignIsRefusedIsShownByTheUserTabAndTheOrderListAndGetsNoToken() {
        val user = UserKit.loginTaobao()
        // Reversing the sign keeps uid and login time but breaks the sign, so every session check
        // made with this user is refused.
        Session.setUser(user.copy(sign = user.sign.reversed()))
        val list = UserKit.userTab().second
        waitUntil { ShadowToast.getTextOfLatestToast() == refused }
        // With the user's data refused, the figures row keeps its placeholder "--", and no JWT
        // gets saved.
        assertEquals("--", UserKit.rows(list)[1].findViewById<TextView>(R.id.ljfl).text.toString())
        assertFalse(NetworkManager.getInstance().hasValidToken())

        // Clears the user tab's toast so the wait below can only be satisfied by OrderActivity's
        // own refusal toast.
        ShadowToast.reset()
        val order = Robolectric.buildActivity(OrderActivity::class.java, Intent(app, OrderActivity::class.java).putExtra("orderStatus", "0")).setup().get()
        waitUntil { ShadowToast.getTextOfLatestToast() == refused }
        // The progress bar must be hidden before checking the list, so the empty list means
        // loading ended on the refusal rather than still being under way.
        waitUntil { order.findViewById<View>(R.id.progressBar).visibility == View.GONE }
        assertTrue(ViewModelProvider(order)[OrderViewModel::class.java].orderList.isEmpty())
    }

    @Test
    fun anAuthCallFailsLocallyWithoutATokenAndA401AnswerClearsTheToken() {
        UserKit.loginTaobao()
        val errors = mutableListOf<NetworkError>()
        val callback = object : NetworkCallback {
            override fun onSuccess(responseMap: Map<String, Any?>) = throw AssertionError(responseMap)
            override fun onFailure(error: NetworkError) { errors.add(error) }
        }
        val network = NetworkManager.getInstance()
        // No token has been saved yet, so authPut fails with ERROR_CODE_TOKEN_INVALID; the error
        // is checked without waiting, so it is delivered before authPut returns.
        network.authPut("api/user/alipay", mapOf("alipayName" to "张三", "alipayAccount" to "a@b.example"), callback)
        assertEquals(NetworkManager.ERROR_CODE_TOKEN_INVALID, errors.single().code)

        // Saving a token lets authPut send the request; Api.alipay answers 401 with the message
        // below when it finds no user for the token.
        network.saveJwtToken("eyJhbGciOiJIUzI1NiJ9.eyJ1aWQiOiIxIn0.expired")
        network.authPut("api/user/alipay", mapOf("alipayName" to "张三", "alipayAccount" to "a@b.example"), callback)
        waitUntil { errors.size == 2 }
        assertEquals(401, errors[1].httpStatusCode)
        assertEquals("登录已过期，请重新登录", errors[1].message)
        // A 401 answer clears the token both in memory and in the "NetworkConfig" preferences.
        assertFalse(network.hasValidToken())
        assertEquals(null, app.getSharedPreferences("NetworkConfig", 0).getString("JWTToken", null))
    }

    @Test
    fun aPostsFormStaysOutOfTheLogAndAnUploadOfAMissingFileFails() {
        val user = UserKit.loginTaobao()
        val log = ByteArrayOutputStream()
        val console = System.out
        // Captures System.out with autoflush to read the request log; the finally block restores
        // the console even if fetchToken throws.
        System.setOut(PrintStream(log, true))
        try { UserKit.fetchToken() } finally { System.setOut(console) }
        assertTrue(log.toString().contains("RequestBody:"))
        // The body is logged under "RequestBody:", but the form's sign value must not appear in
        // it.
        assertFalse(log.toString().contains(user.sign))

        val errors = mutableListOf<NetworkError>()
        // The file is assumed absent; exactly one failure is expected right away, before any
        // request could answer.
        NetworkManager.getInstance().authUpload("api/upload", File("missing.png"), callback = object : NetworkCallback {
            override fun onSuccess(responseMap: Map<String, Any?>) = throw AssertionError(responseMap)
            override fun onFailure(error: NetworkError) { errors.add(error) }
        })
        assertEquals(1, errors.size)
    }
}
