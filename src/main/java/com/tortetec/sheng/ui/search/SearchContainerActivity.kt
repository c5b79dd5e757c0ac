/*
 * Hosts one keyword box above a tab row and a ViewPager2 of search pages, one page per platform,
 * and runs the search in whichever page is shown. The tab index, the page index and the order of
 * platformList all line up, so a platform name such as "vip" maps to tab 3 and page 3. Typing
 * clears the current page. The keyboard search action or selecting a tab runs a search, while
 * reselecting a tab searches only if the text differs from
 * SearchContainerViewModel.searchedKeywords. The tab index and the last searched text live in that
 * view model, so they survive recreation.
 */
package com.tortetec.sheng.ui.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.tabs.TabLayout
import com.tortetec.sheng.BaseActivity
import com.tortetec.sheng.databinding.ActivitySearchContainerBinding
import com.tortetec.sheng.util.LogUtil
import com.umeng.cconfig.UMRemoteConfig

/**
 * 搜索界面，分为淘宝、京东、拼多多、唯品会、抖音五个页面，切换Tab展示对应平台的搜索结果
 */
class SearchContainerActivity : BaseActivity() {

    private lateinit var binding: ActivitySearchContainerBinding
    private lateinit var searchFragmentAdapter: SearchFragmentAdapter
    private lateinit var searchContainerViewModel: SearchContainerViewModel
    /**
     * The iteration order of this set gives each platform its tab index, and getPlatformIndex
     * returns -1 for a name that is not in it.
     */
    private val platformList = setOf("taobao", "jingdong", "pinduoduo", "vip", "douyin")

    override fun onCreate(savedInstanceState: Bundle?) {
        LogUtil.d(TAG, "onCreate")
        super.onCreate(savedInstanceState)
        binding = ActivitySearchContainerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        searchContainerViewModel =
            ViewModelProvider(this).get(SearchContainerViewModel::class.java)

        binding.back.setOnClickListener {
            finish()
        }

        binding.keywords.requestFocus()
        //点击搜索按钮也会搜索
        binding.keywords.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search()
                true
            } else {
                false
            }
        }
        //监听文本变更，变更后刷新item列表，清空数据
        binding.keywords.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // This also fires for setText, including the calls from getIntentData and
                // search(keywords, platform), so those clear the shown page too.
                getCurrentFragment().clearContent()
            }
        })
        binding.tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                //点击选中未选中的Tab进行搜索
                LogUtil.d(TAG, "onTabSelected,position:${tab.position}")
                binding.viewPager2.setCurrentItem(tab.position, false)
                searchContainerViewModel.currentIndex = tab.position
                search()
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
                //如果Tab的关键字已发生变化，无论tab是否点击过，都进行搜索
                LogUtil.d(TAG, "onTabReselected,position:${tab.position}")
                binding.viewPager2.setCurrentItem(tab.position, false)
                searchContainerViewModel.currentIndex = tab.position
                val keywords = binding.keywords.text.toString()
                // This skips a repeat search: after searching "shoes", reselecting the tab while
                // the box still shows "shoes" does nothing.
                if (keywords != searchContainerViewModel.searchedKeywords) {
                    search()
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }
        })
        // The adapter must be set before getIntentData and the tab selection below, because both
        // can reach getCurrentFragment through the listeners.
        searchFragmentAdapter = SearchFragmentAdapter(this)
        binding.viewPager2.adapter = searchFragmentAdapter
        //限制当前item左右都只缓存一个fragment
        binding.viewPager2.offscreenPageLimit = 1
        //无法使用左右滑动切换页面
        binding.viewPager2.isUserInputEnabled = false
        getIntentData()
        // The listener is already registered, so this selection goes through it and searches with
        // any keywords taken from the intent; if the text is empty, nothing is searched.
        binding.tabs.selectTab(binding.tabs.getTabAt(searchContainerViewModel.currentIndex))
        binding.viewPager2.setCurrentItem(searchContainerViewModel.currentIndex, false)

        //当云控中支持抖音时，可以看到抖音tab页，否则不可见
        val view = UMRemoteConfig.getInstance().getConfigValue("supports_douyin")
        // Tab 4 is "douyin" in platformList, and any config value other than "1", including no
        // value, hides it.
        binding.tabs.getTabAt(4)?.view?.visibility = if (view != "1") View.GONE else View.VISIBLE
    }

    /**
     * 将intent带入的参数取出，并显示到页面上
     */
    private fun getIntentData() {
        val keywords = intent.getStringExtra("keywords")
        if (keywords != null && keywords != "") {
            // Because the extras are removed, running getIntentData again on this intent leaves
            // both the text and the view model's index alone.
            intent.removeExtra("keywords")
            binding.keywords.setText(keywords)
        }
        val platform = intent.getStringExtra("platform")
        platform?.let {
            intent.removeExtra("platform")
            searchContainerViewModel.currentIndex = getPlatformIndex(it)
        }
    }

    private fun getCurrentFragment(): SearchBaseFragment {
        // The tab position is used as the page index, and with swiping turned off, the tab
        // listener is what keeps the two in step.
        return searchFragmentAdapter.fragmentList[binding.tabs.selectedTabPosition]
    }

    /**
     * 外部还会使用当前activity搜索一些关键字，需要外部传入要搜索的关键字和类型
     */
    fun search(keywords: String, platform: String) {
        // setText clears the page shown, so no search stands on it any more: reselecting the
        // current tab searches again even with the same text.
        binding.keywords.setText(keywords)
        searchContainerViewModel.searchedKeywords = ""
        // For example, "jingdong" gives tab 1.
        val position = getPlatformIndex(platform)
        //选中平台对应的Tab，由Tab选中监听触发搜索
        binding.tabs.selectTab(binding.tabs.getTabAt(position))
    }

    /**
     * 关键字不为空时隐藏输入法，并在当前Fragment中搜索
     */
    private fun search() {
        val keywords = binding.keywords.text.toString()
        // Empty text does nothing, not even hiding the keyboard.
        if (keywords != "") {
            //隐藏输入法
            (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .hideSoftInputFromWindow(
                    currentFocus?.windowToken,
                    InputMethodManager.HIDE_NOT_ALWAYS
                )
            binding.keywords.clearFocus()
            getCurrentFragment().search(keywords)
            // The text is recorded only after the page has searched, so that onTabReselected can
            // compare against it.
            searchContainerViewModel.searchedKeywords = keywords
        }
    }

    private fun getPlatformIndex(platform: String): Int {
        return platformList.indexOf(platform)
    }

    companion object {
        const val TAG = "SearchContainerActivity"
        /**
         * getIntentData ignores a null keywords extra, and the default platform opens tab 0.
         */
        fun actionStart(
            context: Context,
            keywords: String? = null,
            platform: String = "taobao"
        ) {
            val intent = Intent(context, SearchContainerActivity::class.java)
            intent.putExtra("keywords", keywords)
            intent.putExtra("platform", platform)
            context.startActivity(intent)
        }
    }
}
