package com.tortetec.sheng

import android.app.Application
import android.content.Context
import com.alibaba.baichuan.trade.biz.login.AlibcLogin
import com.tortetec.sheng.lib.NetworkManager
import com.umeng.cconfig.UMRemoteConfig
import com.xunmeng.duoduojinbao.JinbaoUtil

class MyApplication : Application() {

    /**
     * State of the current WeChat OAuth request; LoginActivity draws it, WeChatAuthBridge checks it.
     */
    var state: String = ""

    override fun onCreate() {
        super.onCreate()
        instance = this
        // Before consent nothing is set up; LaunchActivity calls init right after the user agrees.
        if (getSharedPreferences("data", Context.MODE_PRIVATE).getBoolean("hasAgreePrivacy", false)) {
            init(this)
        }
    }

    companion object {
        private lateinit var instance: MyApplication

        fun getInstance(): MyApplication = instance

        /**
         * Sets up the parts that wait for privacy consent. Running it again only sets them up anew.
         */
        fun init(context: Context) {
            val appContext = context.applicationContext
            NetworkManager.getInstance().init(appContext)
            UMRemoteConfig.getInstance().init(appContext)
            AlibcLogin.getInstance().init(appContext)
            JinbaoUtil.init(appContext)
        }
    }
}
