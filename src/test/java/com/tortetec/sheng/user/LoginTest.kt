/*
 * Robolectric tests cover the login flows of LoginActivity and WXEntryActivity and check what they
 * leave in Session, the "data" preferences and the broadcasts. The Taobao path shows a privacy
 * dialog until the box is checked, then logs in and finishes. A screen that registered a login
 * callback runs it only when it resumes. Unreachable or refusing backends, the first through a
 * closed port and the second through a local HttpServer, must show "登录验证失败" and leave nobody
 * logged in. The Weixin path sends a SendAuth request carrying a state, and the answers returned
 * to WXEntryActivity either log in or show a toast for each kind of failure.
 */
package com.tortetec.sheng.user

import android.app.Application
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tortetec.sheng.MyApplication
import com.tortetec.sheng.R
import com.tortetec.sheng.StandIn
import com.tortetec.sheng.ui.login.LoginActivity
import com.tortetec.sheng.ui.user.PrivacyActivity
import com.tortetec.sheng.user.UserKit.app
import com.tortetec.sheng.util.Session
import com.tortetec.sheng.waitUntil
import com.tortetec.sheng.wxapi.WXEntryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    /**
     * A broadcast with this action is expected after a successful Weixin login.
     */
    private val loginSuccess = "com.tortetec.sheng.LOGIN_SUCCESS"

    @Test
    fun taobaoLoginAfterPrivacyDialogStoresUserAndRunsWaitingScreensCallbackOnResume() {
        StandIn.start()
        // The waiting screen registers the callback and is then paused and stopped. This shows
        // that the callback waits for its resume rather than running at login.
        val waiting = Robolectric.buildActivity(PrivacyActivity::class.java).setup()
        var calledBack = false
        waiting.get().setLoginSuccessCallback { calledBack = true }
        LoginActivity.actionStart(waiting.get())
        val login = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(waiting.get()).nextStartedActivity).setup().get()
        waiting.pause().stop()

        login.findViewById<TextView>(R.id.loginWithTaobao).performClick()
        // The box is not checked, so clicking Taobao login shows the privacy dialog first.
        // Agreeing checks the box and continues the login.
        val privacy = ShadowDialog.getLatestDialog()
        assertTrue(privacy.findViewById<TextView>(R.id.content).text.contains("隐私政策"))
        privacy.findViewById<TextView>(R.id.agree).performClick()
        assertTrue(login.findViewById<CheckBox>(R.id.checkBox).isChecked)
        waitUntil { login.isFinishing }

        val user = Session.getUser()!!
        assertEquals("淘宝用户", user.nick)
        assertTrue(user.relationId.isNotEmpty())
        // The user is stored as JSON under the "user" key, and the stored uid must match the
        // session's.
        assertTrue(app.getSharedPreferences("data", 0).getString("user", "")!!.contains("\"uid\":\"${user.uid}\""))
        assertFalse(calledBack)
        waiting.restart().start().resume()
        assertTrue(calledBack)
    }

    @Test
    fun taobaoLoginThatCannotReachTheServerShowsTheFailureDialog() {
        StandIn.start()
        // The port is free when taken and is closed before use, so connections to it are refused.
        val closedPort = ServerSocket(0).use { it.localPort }
        System.setProperty("sheng.backend", "http://127.0.0.1:$closedPort")
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<CheckBox>(R.id.checkBox).isChecked = true
        login.findViewById<TextView>(R.id.loginWithTaobao).performClick()
        waitUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("登录验证失败", dialog.findViewById<TextView>(android.R.id.message)!!.text)
        assertFalse(Session.isLogin())
        assertFalse(login.isFinishing)

        // This server answers every path with a fail result that has no msg. The dialog is
        // expected to fall back to the same text.
        val refusing = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {   // a refusal without msg
            createContext("/") { ex -> """{"result":"fail"}""".toByteArray().let { ex.sendResponseHeaders(200, it.size.toLong()); ex.responseBody.use { b -> b.write(it) } } }
            start()
        }
        System.setProperty("sheng.backend", "http://127.0.0.1:${refusing.address.port}")
        login.findViewById<TextView>(R.id.loginWithTaobao).performClick()
        // The wait is for a dialog other than the first one, so the assertion reads the new
        // answer.
        waitUntil { ShadowDialog.getLatestDialog() != dialog }
        assertEquals("登录验证失败", (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text)
        assertFalse(Session.isLogin())
        refusing.stop(0)
    }

    @Test
    fun weixinLoginSendsTheDrawnStateAndTheAnswerLogsInSoLoginClosesOnResume() {
        StandIn.start()
        val controller = Robolectric.buildActivity(LoginActivity::class.java).setup()
        val login = controller.get()
        login.findViewById<CheckBox>(R.id.checkBox).isChecked = true
        login.findViewById<TextView>(R.id.loginWithWeixin).performClick()
        // The request is recorded as an intent to the com.tencent.mm package. SendAuth.Req
        // rebuilds it from the intent's extras.
        val sent = shadowOf(login).nextStartedActivity
        assertEquals("com.tencent.mm", sent.component!!.packageName)
        val req = SendAuth.Req(sent.extras)
        assertEquals("snsapi_userinfo", req.scope)
        assertEquals(MyApplication.getInstance().state, req.state)
        // The state is a five-digit number, and it must equal the one kept by MyApplication.
        assertTrue(req.state.toInt() in 10000..99999)
        // The pause means the controller.resume() call later is what closes the login screen after
        // the answer arrives.
        controller.pause()

        // The answer echoes the sent state, so it passes the state check. wxEntryIntent wraps it
        // for WXEntryActivity.
        val resp = SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_OK; code = "wx-code-1"; state = req.state }
        val entry = Robolectric.buildActivity(WXEntryActivity::class.java, UserKit.wxEntryIntent(resp)).setup().get()
        waitUntil { entry.isFinishing }
        assertTrue(Session.getUser()!!.nick.startsWith("微信用户"))
        assertTrue(shadowOf(app as Application).broadcastIntents.any { it.action == loginSuccess })
        controller.resume()
        assertTrue(login.isFinishing)
    }

    @Test
    fun weixinAnswersWithAWrongStateACancelOrAnErrorAreShownAndLogNobodyIn() {
        StandIn.start()
        Robolectric.buildActivity(LoginActivity::class.java).setup()
        val state = MyApplication.getInstance().state
        // Putting "1" in front of the state makes it mismatch. The remaining answers cover an
        // empty code, a cancel, a denial with errStr, and ERR_SENT_FAILED, which is shown by its
        // code (-3).
        val answers = listOf(
            SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_OK; code = "wx-code-2"; this.state = "1$state" } to "微信登录失败：state_mismatch",
            SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_OK; code = ""; this.state = state } to "微信登录失败：empty_code",
            SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_USER_CANCEL } to "已取消微信登录",
            SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_AUTH_DENIED; errStr = "denied" } to "微信登录失败：denied",
            SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_SENT_FAILED } to "微信登录失败：err_-3",
        )
        for ((resp, shown) in answers) {
            val entry = Robolectric.buildActivity(WXEntryActivity::class.java, UserKit.wxEntryIntent(resp)).setup().get()
            // Each answer ends the entry screen during setup. Idling the main looper lets its
            // toast post before the toast is read.
            assertTrue(entry.isFinishing)
            ShadowLooper.idleMainLooper()
            assertEquals(shown, ShadowToast.getTextOfLatestToast())
        }
        assertNull(Session.getUser())
    }
}
