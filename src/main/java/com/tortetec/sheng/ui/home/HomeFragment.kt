/*
 * Runs the home screen: a 30-column grid of banners, icons and cards, above a tab pager of
 * categories, both drawn from lists held in HomeViewModel. onCreateView wires the adapters and,
 * while no categories are held, shows the progress bar and starts a load; onResume reloads
 * silently once the last response is over ten minutes old. loadData sends one OkHttp request,
 * whose callback hops to the main thread, parses the JSON into the view model's lists and sets
 * isLoaded, whose observer refreshes both adapters. A popup in the answer goes out through the
 * view model and is shown at most once per local calendar day, only after its image loads.
 */
package com.tortetec.sheng.ui.home

import android.app.AlertDialog
import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.tabs.TabLayoutMediator
import com.tortetec.sheng.BaseFragment
import com.tortetec.sheng.R
import com.tortetec.sheng.databinding.FragmentHomeBinding
import com.tortetec.sheng.model.Banner
import com.tortetec.sheng.model.Card
import com.tortetec.sheng.model.HomeCategory
import com.tortetec.sheng.model.Icon
import com.tortetec.sheng.model.Popup
import com.tortetec.sheng.model.RouterParams
import com.tortetec.sheng.ui.search.SearchContainerActivity
import com.tortetec.sheng.util.HttpUtil
import com.tortetec.sheng.util.LogUtil
import com.tortetec.sheng.util.RouterUtil
import com.tortetec.sheng.util.Session
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Response
import org.json.JSONObject

class HomeFragment : BaseFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment does not hold the view
     * tree after its view is destroyed.
     */
    private var _binding: FragmentHomeBinding? = null

    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!

    /**
     * Obtained through ViewModelProvider(this), so it is scoped to the fragment and keeps its
     * lists when only the view is recreated.
     */
    private lateinit var homeViewModel: HomeViewModel
    private lateinit var homeAdapter: HomeAdapter
    private lateinit var homePagerAdapter: HomePagerAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        homeViewModel =
            ViewModelProvider(this).get(HomeViewModel::class.java)

        _binding = FragmentHomeBinding.inflate(inflater, container, false)
        val root: View = binding.root

        // Thirty columns let several widths share one grid: icons take 6 (five per row),
        // full-width types take all 30, and cards take spanSize times 5.
        val layoutManager = GridLayoutManager(activity, 30)
        binding.recyclerView.layoutManager = layoutManager
        homeAdapter = HomeAdapter(this, homeViewModel)
        binding.recyclerView.adapter = homeAdapter
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // 按条目类型决定所占列数
                return when (homeAdapter.getItemViewType(position)) {
                    HomeAdapter.VIEW_TYPE_SLIDER -> {
                        layoutManager.spanCount
                    }
                    HomeAdapter.VIEW_TYPE_ICON -> {
                        6
                    }
                    HomeAdapter.VIEW_TYPE_CARD -> {
                        // getItemIndex maps the adapter position to an index into cardList. For
                        // example, spanSize 2 gives 10 columns (three cards per row) and spanSize
                        // 3 gives 15 (two per row); spanSize values from 1 to 6 keep the result
                        // within 30.
                        homeViewModel.cardList[homeAdapter.getItemIndex(position)].spanSize * 5
                    }
                    HomeAdapter.VIEW_TYPE_LINE -> {
                        layoutManager.spanCount
                    }
                    HomeAdapter.VIEW_TYPE_FAILED -> {
                        layoutManager.spanCount
                    }
                    else -> 1
                }
            }
        }

        // The pager is built on homeViewModel.categoryList, which parseJSONWithJSONObject clears
        // and refills, so it must be notified after each load.
        homePagerAdapter = HomePagerAdapter(homeViewModel.categoryList, this)
        binding.viewPager2.adapter = homePagerAdapter

        // Tab titles are read by position from categoryList, and the first one is the local "推荐"
        // entry added during parsing.
        TabLayoutMediator(binding.tabs, binding.viewPager2) { tab, position ->
            tab.text = homeViewModel.categoryList[position].cname
        }.attach()

        binding.searchBox.setOnClickListener {
            // 跳转搜索页面
            SearchContainerActivity.actionStart(requireContext())
        }

        // Only a view with no categories in the view model triggers a load. A recreated view
        // reuses the held data and leaves refreshing to onResume, while a view whose first load
        // failed retries here.
        if (homeViewModel.categoryList.size == 0)
            initData()

        // isLoaded becomes true after success, failure and parse errors alike, so this observer
        // always hides the progress bar and redraws the grid with whatever the view model then
        // holds.
        homeViewModel.isLoaded().observe(viewLifecycleOwner) { flag ->
            if (flag) {
                // 数据加载完毕，刷新。
                LogUtil.d(TAG, "刷新了")
                binding.progressBar.visibility = View.GONE
                homeAdapter.notifyDataSetChanged()
                // The pager adapter is notified when the number of categories differs from the
                // tabs shown, as on the first successful category load.
                if (binding.tabs.tabCount != homeViewModel.categoryList.size)
                    homePagerAdapter.notifyDataSetChanged()
            }
        }
        // Whether the popup actually appears is decided by showPopup's daily date check, not by
        // this observer.
        homeViewModel.popup.observe(viewLifecycleOwner) { popup ->
            // 显示弹窗
            showPopup(popup)
        }
        return root
    }

    override fun onResume() {
        super.onResume()
        LogUtil.d(TAG, "onResume")
        // lastLoadTime is set only in onResponse, so before any response arrives this check never
        // reloads. Example: a response 660,000 ms ago exceeds 600,000, so loadData runs without
        // showing the progress bar.
        if (homeViewModel.lastLoadTime != null) {
            val now = Date()
            val intervalMillis = now.time - homeViewModel.lastLoadTime!!.time
            // 上一次加载时间距离现在超过10分钟，就重新刷新数据
            if (intervalMillis > 10 * 60 * 1000) {
                loadData()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * 访问网络获取数据
     */
    private fun loadData() {
        LogUtil.d(TAG, "loadData")

        // The full address is set as an encoded path, and the query parameters appended below are
        // encoded by the builder, so toString gives the address followed by
        // ?lastid=0&noGoodsList=1 and the rest.
        val url = Uri.Builder()
            .encodedPath("https://app-server.example/apiv3/index")
        url.appendQueryParameter("lastid", "0")
        url.appendQueryParameter("noGoodsList", "1")
        url.appendQueryParameter("webview_support_router", "1")
        url.appendQueryParameter("router_support_eleme", "1")
        // relation_id is sent only for a logged-in session and is taken from the current user's
        // relationId.
        if (Session.isLogin()) {
            url.appendQueryParameter("relation_id", Session.getUser()!!.relationId)
        }

        // The request is built by HttpUtil.request with requireContext(), so loadData must be
        // called while the fragment is attached.
        val client = OkHttpClient()
        client.newCall(HttpUtil.request(url.toString(), requireContext()))
            .enqueue(object : Callback {
                // OkHttp calls this on a background thread, hence the post. isLoaded still
                // becomes true so the progress bar hides. The failure state is flagged only when
                // no categories have ever loaded.
                override fun onFailure(call: Call, e: IOException) {
                    // 访问失败
                    LogUtil.d(TAG, "数据加载失败")
                    Handler(Looper.getMainLooper()).post {
                        // An earlier successful load leaves its content visible instead of the
                        // failure state.
                        if (homeViewModel.categoryList.size == 0)
                            homeViewModel.showLoadFailed = true
                        homeViewModel.isLoaded().value = true
                    }
                    e.printStackTrace()
                }

                // OkHttp calls onResponse for any HTTP status. lastLoadTime is therefore updated
                // even for an error status or an unparseable body, and onResume then waits another
                // ten minutes.
                override fun onResponse(call: Call, response: Response) {
                    // 访问成功
                    homeViewModel.lastLoadTime = Date()
                    // The body can only be read once. The failure flag and the lists the adapters
                    // show change on the main thread, just before they are notified.
                    val responseText = response.body?.string()
                    Handler(Looper.getMainLooper()).post {
                        // The flag is cleared before parsing, and the catch block in
                        // parseJSONWithJSONObject sets it again if the answer cannot be read and
                        // no categories exist.
                        homeViewModel.showLoadFailed = false
                        // A missing body parses nothing but still ends the loading state below.
                        if (responseText != null) {
                            // 解析JSON数据
                            parseJSONWithJSONObject(responseText)
                        }
                        homeViewModel.isLoaded().value = true
                    }
                }
            })
    }

    /**
     * 初始化数据，显示进度条并联网加载
     */
    fun initData() {
        LogUtil.d(TAG, "initData")

        // The progress bar is made visible only here; the observer of isLoaded hides it.
        binding.progressBar.visibility = View.VISIBLE
        loadData()
    }

    // 解析网络数据
    private fun parseJSONWithJSONObject(jsonData: String) {
        // banner_list is required: without it getJSONArray throws, and every list keeps its old
        // contents. Each section builds a local list and swaps it in only after its whole array
        // parses, so a bad entry in a later section leaves that section and all following ones
        // unchanged while the earlier ones are already replaced.
        try {
            val jsonObject = JSONObject(jsonData)

            // 解析 banner_list
            val bannerListArray = jsonObject.getJSONArray("banner_list")
            val bannerList = ArrayList<Banner>()
            for (i in 0 until bannerListArray.length()) {
                val bannerObject = bannerListArray.getJSONObject(i)

                val needLogin = bannerObject.optInt("need_login") == 1
                val userName = bannerObject.optString("userName", "")
                val path = bannerObject.optString("path", "")
                val deeplink = bannerObject.optString("deeplink", "")
                val appName = bannerObject.optString("appName", "")
                val params = RouterParams(needLogin, userName, path, deeplink, appName)

                val img = bannerObject.getString("img")
                val url = bannerObject.getString("url")
                val openType = bannerObject.getString("open_type")
                val remark = bannerObject.getString("remark")

                val banner = Banner(img, url, openType, remark, params)
                bannerList.add(banner)
            }
            // 清空原有数据
            homeViewModel.bannerList.clear()
            // 添加新增数据
            homeViewModel.bannerList.addAll(bannerList)

            // 解析 category_list
            if (jsonObject.has("category_list")) {
                val categoryListArray = jsonObject.getJSONArray("category_list")
                val categoryList = ArrayList<HomeCategory>()
                // The local "推荐" tab with cid 0 always comes first, so five categories from the
                // server give six tabs.
                categoryList.add(HomeCategory(0, "推荐"))
                for (i in 0 until categoryListArray.length()) {
                    val categoryObject = categoryListArray.getJSONObject(i)
                    val cid = categoryObject.getInt("cid")
                    val cname = categoryObject.getString("cname")
                    val category = HomeCategory(cid, cname)
                    categoryList.add(category)
                }
                // 清空原有数据
                homeViewModel.categoryList.clear()
                // 添加新增数据
                homeViewModel.categoryList.addAll(categoryList)
            }

            // 解析 popup
            if (jsonObject.has("popup")) {
                // Banners and the popup read "need_login" and "open_type", while icon and card
                // entries read "needLogin" and "openType"; the key names differ by section.
                val popupObject = jsonObject.getJSONObject("popup")
                val needLogin = popupObject.optInt("need_login") == 1
                val userName = popupObject.optString("userName", "")
                val path = popupObject.optString("path", "")
                val deeplink = popupObject.optString("deeplink", "")
                val appName = popupObject.optString("appName", "")
                val params = RouterParams(needLogin, userName, path, deeplink, appName)

                val img = popupObject.getString("img")
                val url = popupObject.getString("url")
                val openType = popupObject.getString("open_type")
                val width = popupObject.getInt("width")
                val height = popupObject.getInt("height")
                val popup = Popup(img, url, openType, width, height, params)

                // postValue delivers the popup to observers asynchronously, even though this runs
                // on the main thread.
                homeViewModel.popup.postValue(popup)
            }

            // 解析 icon_list
            if (jsonObject.has("icon_list")) {
                val iconListArray = jsonObject.getJSONArray("icon_list")
                val iconList = ArrayList<Icon>()
                for (i in 0 until iconListArray.length()) {
                    val iconObject = iconListArray.getJSONObject(i)

                    // Without a params object, the icon gets a RouterParams with needLogin false
                    // and every string empty.
                    val paramsObject = iconObject.optJSONObject("params")
                    val params = if (paramsObject == null) {
                        RouterParams(false, "", "", "", "")
                    } else {
                        val needLogin = paramsObject.optInt("needLogin") == 1
                        val userName = paramsObject.optString("userName", "")
                        val path = paramsObject.optString("path", "")
                        val deeplink = paramsObject.optString("deeplink", "")
                        val appName = paramsObject.optString("appName", "")
                        RouterParams(needLogin, userName, path, deeplink, appName)
                    }

                    val img = iconObject.getString("img")
                    val title = iconObject.getString("title")
                    val url = iconObject.getString("url")
                    val openType = iconObject.getString("openType")

                    val icon = Icon(img, title, url, openType, params)
                    iconList.add(icon)
                }
                // 清空原有数据
                homeViewModel.iconList.clear()
                // 添加新增数据
                homeViewModel.iconList.addAll(iconList)
            }

            // 解析 card_list
            if (jsonObject.has("card_list")) {
                val cardListArray = jsonObject.getJSONArray("card_list")
                val cardList = ArrayList<Card>()
                for (i in 0 until cardListArray.length()) {
                    val cardObject = cardListArray.getJSONObject(i)

                    // Cards fall back to the same empty RouterParams as icons when params is
                    // absent.
                    val paramsObject = cardObject.optJSONObject("params")
                    val params = if (paramsObject == null) {
                        RouterParams(false, "", "", "", "")
                    } else {
                        val needLogin = paramsObject.optInt("needLogin") == 1
                        val userName = paramsObject.optString("userName", "")
                        val path = paramsObject.optString("path", "")
                        val deeplink = paramsObject.optString("deeplink", "")
                        val appName = paramsObject.optString("appName", "")
                        RouterParams(needLogin, userName, path, deeplink, appName)
                    }

                    val img = cardObject.getString("img")
                    val url = cardObject.getString("url")
                    val openType = cardObject.getString("openType")
                    // spanSize feeds the span lookup in onCreateView, where it is multiplied by 5
                    // columns.
                    val spanSize = cardObject.getInt("spanSize")
                    val aspectRatio = cardObject.getDouble("aspectRatio")

                    val card = Card(img, url, openType, params, spanSize, aspectRatio)
                    cardList.add(card)
                }
                // 清空原有数据
                homeViewModel.cardList.clear()
                // 添加新增数据
                homeViewModel.cardList.addAll(cardList)
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, "error1")
            // As a failed request does, an unreadable answer shows the failure state while no
            // categories have loaded.
            if (homeViewModel.categoryList.size == 0)
                homeViewModel.showLoadFailed = true
            e.printStackTrace()
        }
    }

    override fun onDoubleClick() {
        super.onDoubleClick()
        // isVisible is false while the fragment has no view, so binding is read here only while it
        // is set.
        if (isVisible) {
            binding.recyclerView.scrollToPosition(0)
        }
    }

    /**
     * 显示弹窗
     */
    private fun showPopup(popup: Popup) {
        val sp = requireActivity().getSharedPreferences("data", Context.MODE_PRIVATE)
        // The stored default is an empty string, which never equals a formatted date, so a first
        // run goes on to show the popup.
        val lastShowDateString = sp.getString("lastPopupShowDate", "")
        // Dates are compared as local yyyy-MM-dd strings: any time on the same day as the last
        // showing returns early.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")
        val nowDateString = dateFormat.format(Date())
        if (nowDateString == lastShowDateString) {
            // 今天已经弹过了
            return
        }

        val dialog = AlertDialog.Builder(requireContext(), R.style.TransparentDialog).create()
        val dialogView = View.inflate(requireContext(), R.layout.alert_popup, null)
        dialog.setView(dialogView)
        // Being non-cancelable, the dialog closes only through the close button or a tap on the
        // image.
        dialog.setCancelable(false)
        dialogView.findViewById<ImageView>(R.id.closeButton).setOnClickListener {
            dialog.dismiss()
        }
        val imageView: ImageView = dialogView.findViewById(R.id.img)
        // Popup sizes are treated as dp and converted to pixels: width 300 at density 3.0 gives
        // 900.
        val width = (popup.width * resources.displayMetrics.density).toInt()
        val height = (popup.height * resources.displayMetrics.density).toInt()
        // The dialog is shown, and the date saved, only once the image is ready. If the load
        // fails, nothing appears and a later delivery can try again that day.
        Glide.with(this).load(popup.img).override(width, height).into(object : CustomTarget<Drawable>() {
            override fun onResourceReady(
                resource: Drawable,
                transition: Transition<in Drawable>?
            ) {
                imageView.setImageDrawable(resource)
                dialog.show()
                // 记录弹窗显示时间
                sp.edit().putString("lastPopupShowDate", nowDateString).apply()
            }

            // Nothing is cleared here, so the image view keeps the drawable it was given.
            override fun onLoadCleared(placeholder: Drawable?) {}
        })
        // A tap on the image opens the popup's target with its router parameters, then closes the
        // dialog.
        imageView.setOnClickListener {
            RouterUtil.open(popup.url, popup.openType, requireActivity(), popup.params)
            dialog.dismiss()
        }
    }

    companion object {
        const val TAG = "HomeFragment"
        /**
         * Returns a plain instance with no arguments; all data comes from loadData.
         */
        @JvmStatic
        fun newInstance(): HomeFragment {
            return HomeFragment()
        }
    }
}
