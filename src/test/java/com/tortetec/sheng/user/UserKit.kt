package com.tortetec.sheng.user

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.google.android.material.bottomnavigation.BottomNavigationView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.tencent.mm.opensdk.channel.a.a as WxChecksum
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tortetec.sheng.MainActivity
import com.tortetec.sheng.R
import com.tortetec.sheng.home.startMain
import com.tortetec.sheng.StandIn
import com.tortetec.sheng.ui.user.UserFragment
import org.robolectric.android.controller.ActivityController
import com.tortetec.sheng.lib.NetworkManager
import com.tortetec.sheng.model.User
import com.tortetec.sheng.util.BaichuanUtil
import com.tortetec.sheng.util.Session
import com.tortetec.sheng.waitUntil
import com.tortetec.sheng.wxapi.WXEntryActivity

/** Logins and list views shared by the user and withdrawal tests. */
object UserKit {
    val app: Context get() = ApplicationProvider.getApplicationContext()

    /**
     * Signs in through BaichuanUtil.login, as LoginActivity's Taobao button does: the Baichuan stand-in
     * account [account] (the backend's user "standin-<account>"), or a new account (a new user) when null.
     */
    fun loginTaobao(account: String? = null): User {
        StandIn.start()
        if (account != null) app.getSharedPreferences("alibc_standin", 0).edit().putString("account_id", account).commit()
        BaichuanUtil.login(app, {}, { throw AssertionError(it) })
        waitUntil { Session.isLogin() }
        return Session.getUser()!!
    }

    /** Fetches the JWT the withdrawal calls need, as the user tab does after loading the user's data. */
    fun fetchToken() {
        val u = Session.getUser()!!
        NetworkManager.getInstance().post("api/login/token", mapOf("uid" to u.uid, "loginTime" to u.loginTime, "sign" to u.sign),
            object : NetworkManager.NetworkCallback {
                override fun onSuccess(responseMap: Map<String, Any?>) = NetworkManager.getInstance().saveJwtToken(responseMap["token"] as String)
                override fun onFailure(error: NetworkManager.NetworkError) = throw AssertionError(error)
            })
        waitUntil { NetworkManager.getInstance().hasValidToken() }
    }

    /** The intent WeChat starts WXEntryActivity with to hand back [resp], with the SDK's own extras. */
    fun wxEntryIntent(resp: BaseResp): Intent {
        val content = "weixin://sendresp"
        return Intent(app, WXEntryActivity::class.java).putExtras(Bundle().also { resp.toBundle(it) })
            .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
            .putExtra("_mmessage_content", content)
            .putExtra("_mmessage_appPackage", "com.tencent.mm")
            .putExtra("_mmessage_checksum", WxChecksum.a(content, 0, "com.tencent.mm"))
            .putExtra("_wxapi_command_type", resp.type)
    }

    /** The user tab as the start reaches it: MainActivity, its 我的 tab selected. */
    fun userTab(): Pair<ActivityController<MainActivity>, RecyclerView> {
        val main = startMain()
        main.get().findViewById<BottomNavigationView>(R.id.navView).selectedItemId = R.id.navigation_user
        val user = main.get().supportFragmentManager.fragments.filterIsInstance<UserFragment>().single()
        return main to user.requireView().findViewById(R.id.recyclerView)
    }

    /** Lays the list out tall enough for every row and gives the row views in order. */
    fun rows(rv: RecyclerView): List<View> {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1000, 20000)
        return (0 until rv.adapter!!.itemCount).map { rv.findViewHolderForAdapterPosition(it)!!.itemView }
    }
}
