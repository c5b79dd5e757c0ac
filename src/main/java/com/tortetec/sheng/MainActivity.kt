/*
 * Hosts the four main tabs by keeping a bottom navigation bar and a swipe-disabled ViewPager2 in
 * step in both directions. menuPageMap turns a menu id into a page, and menuIdList turns a page
 * position back into a menu id. Reselecting a tab within one second forwards a double click to the
 * adapter for that page. The app registers with WeChat on creation and again whenever WeChat's
 * refresh broadcast arrives, and onDestroy unregisters that receiver.
 */
package com.tortetec.sheng

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem

import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.tortetec.sheng.databinding.ActivityMainBinding
import com.tortetec.sheng.util.Const
import com.tortetec.sheng.util.LogUtil
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class MainActivity : BaseActivity(), BottomNavigationView.OnNavigationItemSelectedListener,
    BottomNavigationView.OnNavigationItemReselectedListener {
    private lateinit var binding: ActivityMainBinding
    private lateinit var mainAdapter: MainAdapter
    private lateinit var api: IWXAPI
    /**
     * Time of the previous reselect, compared in onNavigationItemReselected to detect a double
     * tap.
     */
    private var lastClickTime:Long = 0
    /**
     * Stays null until regToWx runs, and onDestroy unregisters it only when set.
     */
    private var wxRefreshReceiver: BroadcastReceiver? = null
    /**
     * The index of each tab here is its ViewPager2 page position. It must stay consistent with
     * menuPageMap.
     */
    internal val menuIdList = listOf(R.id.navigation_home, R.id.navigation_category, R.id.navigation_souquan, R.id.navigation_user)
    /**
     * Maps a navigation item id to its MainAdapter page constant; ids missing here are ignored by
     * both navigation handlers.
     */
    private val menuPageMap = mapOf(
        R.id.navigation_home to MainAdapter.PAGE_HOME,
        R.id.navigation_category to MainAdapter.PAGE_CATEGORY,
        R.id.navigation_souquan to MainAdapter.PAGE_SOUQUAN,
        R.id.navigation_user to MainAdapter.PAGE_USER
    )

    companion object {
        // Starts MainActivity from any context with a plain intent and no extras.
        fun actionStart(context: Context) {
            val intent = Intent(context, MainActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LogUtil.d("main", "Activity onCreate")
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val navView: BottomNavigationView = binding.navView
        navView.setOnNavigationItemSelectedListener(this)
        navView.setOnNavigationItemReselectedListener(this)
        mainAdapter = MainAdapter(this)
        binding.viewPager2.adapter = mainAdapter
        // Keeps up to three pages on each side alive, so with four tabs every page stays created
        // while switching.
        binding.viewPager2.offscreenPageLimit = 3
        // Swiping is off, so pages change only through the navigation bar.
        binding.viewPager2.isUserInputEnabled = false
        binding.viewPager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Mirrors page changes back to the bar; this relies on menuIdList order matching
                // the adapter's page positions.
                navView.selectedItemId = menuIdList[position]
            }
        })

        regToWx()
    }

    override fun onStart() {
        LogUtil.d("main", "Activity onStart")
        super.onStart()
    }

    override fun onResume() {
        LogUtil.d("main", "Activity onResume")
        super.onResume()
    }

    override fun onPause() {
        LogUtil.d("main", "Activity onPause")
        super.onPause()
    }

    override fun onStop() {
        LogUtil.d("main", "Activity onStop")
        super.onStop()
    }

    override fun onDestroy() {
        LogUtil.d("main", "Activity onDestroy")
        // Unregistered before super.onDestroy so the WeChat receiver does not outlive the
        // activity.
        wxRefreshReceiver?.let { unregisterReceiver(it) }
        super.onDestroy()
    }

    override fun onRestart() {
        LogUtil.d("main", "Activity onRestart")
        super.onRestart()
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        menuPageMap[item.itemId]?.let {
            // Passing false jumps to the tab without the scroll animation.
            binding.viewPager2.setCurrentItem(it, false)
        }
        title = item.title
        return true
    }

    override fun onNavigationItemReselected(item: MenuItem) {
        val currentTimeMillis = System.currentTimeMillis()
        // Example: reselects at 5000 ms and 5600 ms differ by 600, under 1000, so the second
        // counts as a double click; lastClickTime is updated after every reselect either way.
        if (currentTimeMillis - lastClickTime < 1000) {
            menuPageMap[item.itemId]?.let {
                mainAdapter.onDoubleClick(it)
            }
        }
        lastClickTime = currentTimeMillis
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back sends the user to the home screen instead of finishing this activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val intent = Intent(Intent.ACTION_MAIN)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.addCategory(Intent.CATEGORY_HOME)
            startActivity(intent)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun regToWx() {
        // The true argument asks the SDK to check the app signature.
        api = WXAPIFactory.createWXAPI(this, Const.WEIXIN_APP_ID, true)
        api.registerApp(Const.WEIXIN_APP_ID)
        //监听微信启动广播进行注册到微信
        wxRefreshReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                //将该app注册到微信
                api.registerApp(Const.WEIXIN_APP_ID)
            }
        }
        registerReceiver(wxRefreshReceiver, IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"))
    }
}
