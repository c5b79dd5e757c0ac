/*
 * Robolectric tests cover the privacy/settings screen, account deletion and feedback, checking
 * prefs, Session, the token, the clipboard and started web pages. The prefs getter reads the
 * "data" preferences, and confirm() presses a button of the latest AlertDialog and idles the main
 * looper so its effects land. In these dialogs the positive button backs out and the negative
 * button carries out the action. Logout and a successful deletion both end the session, while a
 * server refusal keeps it. Feedback must not be blank and closes the screen after posting.
 */
package com.tortetec.sheng.user

import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.tortetec.sheng.R
import com.tortetec.sheng.StandIn
import com.tortetec.sheng.lib.NetworkManager
import com.tortetec.sheng.ui.user.FeedbackActivity
import com.tortetec.sheng.ui.user.PrivacyActivity
import com.tortetec.sheng.ui.user.UserDeleteActivity
import com.tortetec.sheng.user.UserKit.app
import com.tortetec.sheng.util.Session
import com.tortetec.sheng.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    /**
     * A getter is used, so every read fetches the preferences anew.
     */
    private val prefs get() = app.getSharedPreferences("data", Context.MODE_PRIVATE)
    private fun confirm(button: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun privacyScreenSwitchPagesVersionRegistrationIdAndLogout() {
        UserKit.loginTaobao()
        NetworkManager.getInstance().saveJwtToken("jwt")
        val privacy = Robolectric.buildActivity(PrivacyActivity::class.java).setup().get()
        val switch = privacy.findViewById<CompoundButton>(R.id.switch1)
        // Personalization starts on. Backing out of the dialog keeps both the switch and
        // "isIndividuation" on, and confirming turns both off.
        assertTrue(switch.isChecked)
        switch.performClick()
        confirm(DialogInterface.BUTTON_POSITIVE)     // 点错了
        assertTrue(switch.isChecked && prefs.getBoolean("isIndividuation", false))
        switch.performClick()
        confirm(DialogInterface.BUTTON_NEGATIVE)     // 确定
        assertFalse(switch.isChecked || prefs.getBoolean("isIndividuation", true))

        // Each row starts a web page whose address is read from the "url" extra.
        val pages = listOf(R.id.privacyRow, R.id.termsRow).map {
            privacy.findViewById<View>(it).performClick()
            shadowOf(privacy).nextStartedActivity.getStringExtra("url")
        }
        assertEquals(listOf("https://static-host.example/static/privacy/sheng.html?hide-title=1",
            "http://static-host.example/static/privacy/terms.html?hide-title=1"), pages)
        assertEquals("省钱酱1.0.0", privacy.findViewById<TextView>(R.id.version).text.toString())
        val id = privacy.findViewById<TextView>(R.id.registrationID)
        assertTrue(id.text.isNotEmpty())
        // Tapping the registration id copies the same text to the clipboard.
        id.performClick()
        assertEquals(id.text, (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text)
        privacy.findViewById<View>(R.id.deleteRow).performClick()
        assertEquals(UserDeleteActivity::class.java.name, shadowOf(privacy).nextStartedActivity.component!!.className)

        // Logout clears the session and the token and hides the delete and logout rows. A freshly
        // built screen also hides the logout row.
        privacy.findViewById<View>(R.id.logoutRow).performClick()
        assertFalse(Session.isLogin() || NetworkManager.getInstance().hasValidToken())
        assertEquals(listOf(View.INVISIBLE, View.INVISIBLE), listOf(R.id.deleteRow, R.id.logoutRow).map { privacy.findViewById<View>(it).visibility })
        val again = Robolectric.buildActivity(PrivacyActivity::class.java).setup().get()
        assertEquals(View.INVISIBLE, again.findViewById<View>(R.id.logoutRow).visibility)
    }

    @Test
    fun deletingTheAccountLogsOutAndCloses_aRefusalShowsItsMessage() {
        // The returned user is kept so the session can be restored after deletion.
        val user = UserKit.loginTaobao()
        val delete = Robolectric.buildActivity(UserDeleteActivity::class.java).setup().get()
        delete.findViewById<View>(R.id.deleteBtn).performClick()
        confirm(DialogInterface.BUTTON_POSITIVE)     // 取消
        assertTrue(Session.isLogin())
        delete.findViewById<View>(R.id.deleteBtn).performClick()
        confirm(DialogInterface.BUTTON_NEGATIVE)     // 确定
        waitUntil { ShadowToast.getTextOfLatestToast() == "账号注销成功" }
        assertFalse(Session.isLogin())
        waitUntil { delete.isFinishing }

        Session.setUser(user)    // the deleted account's session, as another device still holds it
        val again = Robolectric.buildActivity(UserDeleteActivity::class.java).setup().get()
        again.findViewById<View>(R.id.deleteBtn).performClick()
        confirm(DialogInterface.BUTTON_NEGATIVE)
        // The server refuses to delete an account that is already gone. The session stays, and the
        // screen stays open.
        waitUntil { ShadowToast.getTextOfLatestToast() == "登录信息已失效，请重新登录" }
        assertTrue(Session.isLogin())
        assertFalse(again.isFinishing)
    }

    @Test
    fun feedbackRefusesAnEmptyTextAndPostsAText() {
        StandIn.start()
        val feedback = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        // Text made only of spaces counts as empty and is refused without a request.
        feedback.findViewById<EditText>(R.id.content).setText("  ")
        feedback.findViewById<View>(R.id.submit).performClick()
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast())
        feedback.findViewById<EditText>(R.id.content).setText("希望增加更多平台")
        feedback.findViewById<View>(R.id.submit).performClick()
        waitUntil { feedback.isFinishing }
        // The thank-you toast is read once the post has finished the screen.
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast())
    }
}
