/*
 * Robolectric tests drive the three withdrawal screens (TixianActivity, TixianInfoActivity and
 * TixianAccountActivity) and check their labels, toasts, dialogs and started intents. Small
 * helpers read view text, click views and press the positive button of the latest AlertDialog.
 * api() sends an authenticated PUT or POST and blocks until it succeeds, so tests can seed the
 * account and withdrawal requests before any screen is built. Started activities are only
 * recorded, so each test builds the next screen from the recorded intent and hands results back
 * with receiveResult. Some tests point the "sheng.backend" system property at a closed port to
 * make requests fail.
 */
package com.tortetec.sheng.tixian

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.tortetec.sheng.R
import com.tortetec.sheng.StandIn
import com.tortetec.sheng.lib.NetworkManager
import com.tortetec.sheng.ui.tixian.TixianAccountActivity
import com.tortetec.sheng.ui.tixian.TixianActivity
import com.tortetec.sheng.ui.tixian.TixianAccountViewModel
import com.tortetec.sheng.ui.tixian.TixianInfoActivity
import com.tortetec.sheng.ui.tixian.TixianInfoAdapter
import com.tortetec.sheng.ui.tixian.TixianInfoViewModel
import com.tortetec.sheng.user.UserKit
import com.tortetec.sheng.user.UserKit.app
import com.tortetec.sheng.user.UserKit.rows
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
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class TixianTest {
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()
    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()
    /**
     * The cast throws if no dialog has been shown yet, so callers first wait until the latest
     * dialog is showing.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog
    /**
     * Idling the main looper runs the work the click posts, such as finishing or starting a
     * screen, before the test asserts on it.
     */
    private fun ok() { dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); ShadowLooper.idleMainLooper() }
    private fun message() = dialog().findViewById<TextView>(android.R.id.message)!!.text.toString()

    /** An api/ call with the user's JWT, waited for. */
    private fun api(put: Boolean, path: String, params: Map<String, String>) {
        // The callback sets done, and waitUntil polls it. A failed call becomes an AssertionError,
        // so a broken seed step cannot pass silently.
        var done = false
        val callback = object : NetworkManager.NetworkCallback {
            override fun onSuccess(responseMap: Map<String, Any?>) { done = true }
            override fun onFailure(error: NetworkManager.NetworkError) = throw AssertionError(error)
        }
        if (put) NetworkManager.getInstance().authPut(path, params, callback) else NetworkManager.getInstance().authPost(path, params, callback)
        waitUntil { done }
    }

    /**
     * The activity starts with the placeholder "可提现：--". Waiting until the label changes means the
     * user data has loaded before any assertion reads it.
     */
    private fun tixian(): TixianActivity {
        val tixian = Robolectric.buildActivity(TixianActivity::class.java).setup().get()
        waitUntil { text(tixian, R.id.ktxAmount) != "可提现：--" }
        return tixian
    }

    @Test
    fun fromTheUserTabsWithdrawButtonTheLogPagesToItsEndWithStatusesFailReasonsAndTheRule() {
        // Setting the account and posting three requests of 0.01 gives more logs than fit on one
        // page. The first load therefore holds 4 logs, and further logs arrive only after
        // scrolling.
        UserKit.loginTaobao("10001")
        UserKit.fetchToken()
        api(true, "api/user/alipay", mapOf("alipayName" to "张三", "alipayAccount" to "zhangsan@alipay.example"))
        repeat(3) { api(false, "api/tixian/request", mapOf("tixianAmount" to "0.01")) }    // more logs than one page
        val (tab, userList) = UserKit.userTab()
        val main = tab.get()
        // Row 1 of the user tab holds the withdrawable amount and the withdraw button. The amount
        // is read only after it leaves "--", so the header of the log screen can be compared with
        // it.
        waitUntil { rows(userList)[1].findViewById<TextView>(R.id.textKtx).text != "--" }
        val ktx = rows(userList)[1].findViewById<TextView>(R.id.textKtx).text.toString()
        rows(userList)[1].findViewById<View>(R.id.tixianBtn).performClick()

        // The click only records the intent on the main activity. Building TixianInfoActivity from
        // that intent carries its extras into the log screen.
        val info = Robolectric.buildActivity(TixianInfoActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val model = ViewModelProvider(info)[TixianInfoViewModel::class.java]
        val list = info.findViewById<RecyclerView>(R.id.recyclerView)
        // A non-null lastId shows that the first page has arrived.
        waitUntil { model.lastId.value != null }
        assertEquals(4, model.tixianLogList.size)
        // Scrolling far past the end makes the list request the following pages until the model
        // reports noMoreData.
        list.scrollBy(0, 100000)
        waitUntil { model.noMoreData }
        val logs = model.tixianLogList
        assertTrue(logs.size >= 5)
        // The rows are laid out as follows: row 0 is the amount header, row 1 opens the withdraw
        // screen, row 2 is the "提现记录" title, and the logs start at row 3. That is why drop(3)
        // lines the rows up with model.tixianLogList.
        val row = rows(list)
        assertEquals(ktx, row[0].findViewById<TextView>(R.id.tixianAmount).text.toString())
        assertEquals("提现记录", row[2].findViewById<TextView>(R.id.title).text.toString())
        val logRows = row.drop(3)
        assertEquals(logs.map { it.amount }, logRows.map { it.findViewById<TextView>(R.id.amount).text.toString() })
        assertEquals(listOf("审核中", "审核中", "审核中"), logRows.take(3).map { it.findViewById<TextView>(R.id.statusName).text.toString() })
        val failed = logRows.filter { it.findViewById<View>(R.id.failReason).visibility == View.VISIBLE }
        // The fail reason is visible exactly on the logs whose txStatus is "-1". Every such row
        // shows the same status and reason pair.
        assertEquals(logs.count { it.txStatus == "-1" }, failed.size)
        assertEquals(listOf("提现失败" to "支付宝账号与姓名不匹配"), failed.map {
            it.findViewById<TextView>(R.id.statusName).text.toString() to it.findViewById<TextView>(R.id.failReason).text.toString() }.distinct())
        // Only the first log row shows its top divider. The other rows keep theirs INVISIBLE, not
        // GONE, so the rows keep the same height.
        assertEquals(listOf(View.VISIBLE) + List(logRows.size - 1) { View.INVISIBLE }, logRows.map { it.findViewById<View>(R.id.topDivider).visibility })

        row[1].performClick()
        assertEquals(TixianActivity::class.java.name, shadowOf(info).nextStartedActivity.component!!.className)
        shadowOf(info).clickMenuItem(R.id.action_tixian_rule)
        // The rule menu item starts a web page and passes its address in the "url" extra.
        assertEquals("https://q.appserver.example/static/tixian-rule.html?20250918", shadowOf(info).nextStartedActivity.getStringExtra("url"))
    }

    @Test
    fun withdrawingShowsTheUsersDataFillsInAllAndFinishesAfterTheAnswersDialog() {
        UserKit.loginTaobao("10001")
        UserKit.fetchToken()
        api(true, "api/user/alipay", mapOf("alipayName" to "张三", "alipayAccount" to "zhangsan@alipay.example"))
        val tixian = tixian()
        // The prefix is stripped so the value can be compared with what the "all" button writes
        // into the amount field.
        val ktx = text(tixian, R.id.ktxAmount).removePrefix("可提现：")
        assertEquals(listOf("张三", "zhangsan@alipay.example"), listOf(text(tixian, R.id.alipayName), text(tixian, R.id.alipayAccount)))
        click(tixian, R.id.tixianAll)
        assertEquals(ktx, text(tixian, R.id.tixianAmount))
        // After "all" is checked, the amount is set back to 0.01 so that the submitted request
        // stays small.
        tixian.findViewById<EditText>(R.id.tixianAmount).setText("0.01")
        click(tixian, R.id.submitBtn)
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        // startsWith is used because the confirmation text continues after the amount and the
        // account.
        assertTrue(message().startsWith("提现0.01元到支付宝zhangsan@alipay.example"))
        ok()
        // On success, pressing the positive button ends the withdraw screen.
        assertTrue(tixian.isFinishing)
    }

    @Test
    fun theAccountScreenSavesTheAccountAndHandsItBack_refusalsAndErrorsAreShown() {
        // This test skips the account setup, so the user has no saved payee account.
        UserKit.loginTaobao()
        UserKit.fetchToken()
        val tixian = tixian()
        // The amount is validated before the account, so the account error only shows once an
        // amount is filled in.
        click(tixian, R.id.submitBtn)
        assertEquals("请填写提现金额", ShadowToast.getTextOfLatestToast())
        tixian.findViewById<EditText>(R.id.tixianAmount).setText("1")
        click(tixian, R.id.submitBtn)
        assertEquals("请设置收款账号", ShadowToast.getTextOfLatestToast())

        click(tixian, R.id.editAlipayAccount)
        // nextStartedActivityForResult keeps the request intent, so the account screen's result
        // can be delivered back to the same request.
        val toAccount = shadowOf(tixian).nextStartedActivityForResult
        val account = Robolectric.buildActivity(TixianAccountActivity::class.java, toAccount.intent).setup().get()
        click(account, R.id.helpBtn)
        assertEquals("https://web.example/web/user/alipayHelp", shadowOf(account).nextStartedActivity.getStringExtra("url"))
        // The test waits for userData so that the empty account field reflects the loaded data
        // rather than a screen that has not loaded yet.
        waitUntil { ViewModelProvider(account)[TixianAccountViewModel::class.java].userData.value != null }
        assertEquals("", text(account, R.id.alipayAccount))
        // The account field is validated before the name field, as the order of the two toasts
        // shows.
        click(account, R.id.submitBtn)
        assertEquals("请填写支付宝账号", ShadowToast.getTextOfLatestToast())
        account.findViewById<EditText>(R.id.alipayAccount).setText("lisi@alipay.example")
        click(account, R.id.submitBtn)
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast())
        account.findViewById<EditText>(R.id.alipayName).setText("李四")
        click(account, R.id.submitBtn)
        waitUntil { account.isFinishing }
        // The result is delivered by hand because Robolectric does not return it between the built
        // activities.
        shadowOf(tixian).receiveResult(toAccount.intent, shadowOf(account).resultCode, shadowOf(account).resultIntent)
        assertEquals(listOf("李四", "lisi@alipay.example"), listOf(text(tixian, R.id.alipayName), text(tixian, R.id.alipayAccount)))

        click(tixian, R.id.submitBtn)
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The server refuses the request because the balance is 0.00, and the screen shows the
        // refusal text in a dialog.
        assertEquals("可提现金额不足，当前可提现0.00元", message())
        ok()
        // Unlike the success dialog, dismissing a refusal leaves the screen open.
        assertFalse(tixian.isFinishing)
    }

    @Test
    fun anAnswerAskingForVerificationOpensTheAccountScreen() {
        UserKit.loginTaobao()
        UserKit.fetchToken()
        val tixian = tixian()
        // the screen holds an account the server doesn't have (handed back, never saved)
        click(tixian, R.id.editAlipayAccount)
        // Result code 1 with both extras fills in the fields without anything being saved on the
        // server.
        shadowOf(tixian).receiveResult(shadowOf(tixian).nextStartedActivity, 1, Intent().putExtra("alipayName", "王五").putExtra("alipayAccount", "x"))
        tixian.findViewById<EditText>(R.id.tixianAmount).setText("1")
        click(tixian, R.id.submitBtn)
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The server asks for an account first. Pressing OK starts TixianAccountActivity for a
        // result with request code 1.
        assertEquals("提现前需要设置收款的支付宝账号和姓名。", message())
        ok()
        val next = shadowOf(tixian).nextStartedActivityForResult
        assertEquals(TixianAccountActivity::class.java.name, next.intent.component!!.className)
        assertEquals(1, next.requestCode)
        assertFalse(tixian.isFinishing)
    }

    @Test
    fun failedLoadsOfTheWithdrawalScreensAreShownAndEndAndAnAccountSetAfterwardsLoadsTheDataAgain() {
        UserKit.loginTaobao("10001")
        UserKit.fetchToken()
        api(true, "api/user/alipay", mapOf("alipayName" to "张三", "alipayAccount" to "zhangsan@alipay.example"))
        // ServerSocket(0) takes a free port and use{} closes it at once, so nothing listens at
        // that address and every later request fails to connect. The account was seeded above,
        // before the property changed.
        System.setProperty("sheng.backend", "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}")
        val info = Robolectric.buildActivity(TixianInfoActivity::class.java, Intent(app, TixianInfoActivity::class.java).putExtra("tixianAmount", "0.00")).setup().get()
        val model = ViewModelProvider(info)[TixianInfoViewModel::class.java]
        waitUntil { ShadowToast.getTextOfLatestToast() == "网络请求失败" }
        // A failed first load stops the loading state and sets lastId to 0 instead of leaving it
        // null.
        assertFalse(model.isLoading)
        assertEquals(0, model.lastId.value)

        ShadowToast.reset()
        val tixian = Robolectric.buildActivity(TixianActivity::class.java).setup().get()
        waitUntil { ShadowToast.getTextOfLatestToast() == "网络请求失败" }
        // StandIn.start() runs before the hand-back, so the reload that follows is expected to end
        // with the name shown.
        StandIn.start()
        click(tixian, R.id.editAlipayAccount)
        shadowOf(tixian).receiveResult(shadowOf(tixian).nextStartedActivity, 1, Intent().putExtra("alipayName", "张三"))
        waitUntil { text(tixian, R.id.alipayName) == "张三" }
    }

    @Test
    fun anEmptyLogShowsTheEmptyRow_withoutTokenOrWithA401TheWithdrawalScreensShowTheError() {
        // fetchToken is not called here, so the screens send their requests without a token.
        UserKit.loginTaobao()
        val info = Robolectric.buildActivity(TixianInfoActivity::class.java, Intent(app, TixianInfoActivity::class.java).putExtra("tixianAmount", "0.00")).setup().get()
        val model = ViewModelProvider(info)[TixianInfoViewModel::class.java]
        waitUntil { model.lastId.value != null }
        val list = info.findViewById<RecyclerView>(R.id.recyclerView)
        // An empty log still gives four rows: the three header rows and one empty row at position
        // 3.
        assertEquals(4, rows(list).size)
        assertEquals(TixianInfoAdapter.VIEW_TYPE_EMPTY, list.adapter!!.getItemViewType(3))

        val tixian = tixian()
        click(tixian, R.id.editAlipayAccount)
        shadowOf(tixian).receiveResult(shadowOf(tixian).nextStartedActivity, 1, Intent().putExtra("alipayName", "赵六"))
        tixian.findViewById<EditText>(R.id.tixianAmount).setText("1")
        click(tixian, R.id.submitBtn)
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        // Without a token, the submit request is answered with this dialog instead of a
        // withdrawal.
        assertEquals("未登录或Token已过期", message())

        // This saved token is one that the test expects the server to answer with a 401.
        NetworkManager.getInstance().saveJwtToken("eyJhbGciOiJIUzI1NiJ9.eyJ1aWQiOiIxIn0.expired")
        val account = Robolectric.buildActivity(TixianAccountActivity::class.java).setup().get()
        account.findViewById<EditText>(R.id.alipayName).setText("赵六")
        account.findViewById<EditText>(R.id.alipayAccount).setText("zhaoliu@alipay.example")
        click(account, R.id.submitBtn)
        waitUntil { message() == "登录已过期，请重新登录" }
        // After the 401, the account screen stays open and NetworkManager no longer holds a valid
        // token.
        assertFalse(account.isFinishing || NetworkManager.getInstance().hasValidToken())
    }
}
