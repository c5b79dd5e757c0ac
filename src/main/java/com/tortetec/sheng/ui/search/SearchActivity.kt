/*
 * Searches goods by keyword and shows the results in a two-column grid with paging,
 * pull-to-refresh, sort buttons and a Tmall filter. A new keyword (from the IME search key, the
 * "keyword" extra in onResume, or search() via AdapterHost) goes into SearchViewModel.keywords and
 * runs initData, which resets sort and filter and requests page 1; the sort and filter buttons go
 * through filterData, which keeps the chosen options. loadData builds the query URL and enqueues
 * an OkHttp call, and the response is parsed on the main thread into the view model's goodsList
 * and similerGoodsList before currentPage and isLoaded are posted. Observers on those two LiveData
 * refresh the adapter, hide the progress bar and set the footer's load state, so the view model is
 * the state shared by request, parsing and list.
 */
package com.tortetec.sheng.ui.search

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.tortetec.sheng.BaseActivity
import com.tortetec.sheng.R
import com.tortetec.sheng.databinding.ActivitySearchBinding
import com.tortetec.sheng.model.Goods
import com.tortetec.sheng.model.SearchGoods
import com.tortetec.sheng.ui.EndlessRecyclerOnScrollListener
import com.tortetec.sheng.ui.LoadMoreWrapper
import com.tortetec.sheng.util.HttpUtil
import com.tortetec.sheng.util.LogUtil
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

class SearchActivity : BaseActivity() {
    private lateinit var binding: ActivitySearchBinding
    private lateinit var searchViewModel: SearchViewModel
    /**
     * Wraps SearchAdapter to add a footer row; its loadState gates onLoadMore and is set by the
     * isLoaded observer.
     */
    private lateinit var loadMoreWrapper: LoadMoreWrapper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySearchBinding.inflate(layoutInflater)
        setContentView(binding.root)

        searchViewModel = ViewModelProvider(this).get(SearchViewModel::class.java)

        binding.back.setOnClickListener {
            finish()
        }

        binding.keyword.requestFocus()
        // Only the IME search action starts a search; returning true consumes it, and false leaves
        // other actions to the default handling.
        binding.keyword.setOnEditorActionListener { v, keyCode, _ ->
            if (keyCode == EditorInfo.IME_ACTION_SEARCH) {
                val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                // currentFocus can be null here, in which case a null window token is passed.
                imm.hideSoftInputFromWindow(currentFocus?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                v.clearFocus()
                searchViewModel.keywords = v.text.toString()
                initData()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }

        // initData and the filter buttons change these values, and the observers repaint the sort
        // and filter buttons to match.
        searchViewModel.sort.observe(this) { sort ->
            updateSortView(sort)
        }

        searchViewModel.isTmall.observe(this) { isTmall ->
            updateFilterView(isTmall)
        }

        filterHandle()

        // The oaid arrives asynchronously; requests sent before the callback use whatever oaid the
        // view model already holds.
        HttpUtil.getOaid(this) { oaid ->
            searchViewModel.oaid = oaid
        }

        val layoutManager = GridLayoutManager(this, 2)
        binding.recyclerView.layoutManager = layoutManager
        // commitNow attaches the headless fragment synchronously, so its requireActivity() calls
        // have an activity as soon as the adapter is built.
        val adapter = SearchAdapter(AdapterHost().also { supportFragmentManager.beginTransaction().add(it, null).commitNow() }, searchViewModel)
        loadMoreWrapper = LoadMoreWrapper(adapter)
        binding.recyclerView.adapter = loadMoreWrapper
        // With two columns, the view types below span both columns (a full row). Every other
        // type takes one column, so two items sit side by side.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // These item view types take the full row width
                return when (loadMoreWrapper.getItemViewType(position)) {
                    // For example, with spanCount 2 the footer gets span 2 and fills a row, while
                    // a goods item gets span 1.
                    SearchAdapter.VIEW_TYPE_NO_COUPONS -> layoutManager.spanCount
                    SearchAdapter.VIEW_TYPE_SIMILER_GOODS_TITLE -> layoutManager.spanCount
                    SearchAdapter.VIEW_TYPE_FAILED -> layoutManager.spanCount
                    LoadMoreWrapper.VIEW_TYPE_FOOTER -> layoutManager.spanCount
                    else -> 1
                }
            }
        }

        binding.recyclerView.addOnScrollListener(object : EndlessRecyclerOnScrollListener() {
            override fun onLoadMore() {
                // LOADING_END is set when noMoreData is true, and it stops further requests. The
                // next page is derived from the last posted one: if currentPage is 2, this
                // requests page 3.
                if (loadMoreWrapper.loadState != LoadMoreWrapper.LOADING_END) {
                    // Switches the footer to its loading look while the next page is requested.
                    loadMoreWrapper.loadState = LoadMoreWrapper.LOADING
                    // If currentPage has no value yet, no page is requested.
                    searchViewModel.currentPage.value?.let {
                        loadData(it + 1)
                    }
                }
            }
        })

        binding.swipeRefreshLayout.setColorSchemeResources(R.color.pink)
        binding.swipeRefreshLayout.setOnRefreshListener {
            // Refresh reloads page 1 with the current sort and filter; the old lists stay on
            // screen until parseJSONWithJSONObject clears them on a page-1 response.
            loadData(1)
        }

        // LiveData notifies observers even when the same page number is posted again, so a
        // refreshed page 1 still redraws the list.
        searchViewModel.currentPage.observe(this) {
            loadMoreWrapper.notifyDataSetChanged()
        }

        // isLoaded is false while a request is in flight and true once its callback has run,
        // whether it succeeded or failed.
        searchViewModel.isLoaded.observe(this) { isLoaded ->
            if (isLoaded) {
                binding.progressBar.visibility = View.GONE
                if (searchViewModel.noMoreData) {
                    loadMoreWrapper.loadState = LoadMoreWrapper.LOADING_END
                } else {
                    loadMoreWrapper.loadState = LoadMoreWrapper.LOADING_COMPLETE
                }
                binding.swipeRefreshLayout.isRefreshing = false
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Removing the extra keeps a later resume, such as returning from another screen, from
        // rerunning the same search; a null or empty keyword is ignored.
        intent.getStringExtra("keyword")?.let { keyword ->
            if (keyword != "") {
                intent.removeExtra("keyword")
                binding.keyword.clearFocus()
                binding.keyword.setText(keyword)
                searchViewModel.keywords = keyword
                initData()
            }
        }
    }

    /**
     * Entry point for AdapterHost: shows the keyword in the box and starts a fresh search with
     * default sort and filter.
     */
    fun search(keyword: String) {
        binding.keyword.clearFocus()
        binding.keyword.setText(keyword)
        searchViewModel.keywords = keyword
        initData()
    }

    /**
     * Unlike initData, keeps the current sort and isTmall values, so the new results honour the
     * options just picked.
     */
    private fun filterData() {
        binding.progressBar.visibility = View.VISIBLE
        searchViewModel.goodsList.clear()
        searchViewModel.similerGoodsList.clear()
        searchViewModel.currentPage.value = 1
        loadData(1)
    }

    fun initData() {
        binding.progressBar.visibility = View.VISIBLE
        // "" is the default sort and "false" means unfiltered; the observers repaint the buttons
        // to match.
        searchViewModel.sort.value = ""
        searchViewModel.isTmall.value = "false"
        searchViewModel.goodsList.clear()
        searchViewModel.similerGoodsList.clear()
        searchViewModel.currentPage.value = 1
        loadData(1)
    }

    private fun loadData(page: Int) {
        if (searchViewModel.keywords == "") {
            searchViewModel.isLoaded.value = true
        }
        // For keywords "tea", page 2, isTmall "false" and sort "" this gives the path plus
        // "?q=tea&page=2&isTmall=false&sort=&oaid=" followed by the encoded oaid.
        val address = Uri.Builder().run {
            encodedPath("https://search.example/searchapi/search")
            appendQueryParameter("q", searchViewModel.keywords)
            appendQueryParameter("page", page.toString())
            appendQueryParameter("isTmall", searchViewModel.isTmall.value)
            appendQueryParameter("sort", searchViewModel.sort.value)
            appendQueryParameter("oaid", searchViewModel.oaid)
            toString()
        }
        // Logs the URL with its scheme removed.
        LogUtil.d(TAG, "url:${address.replace("https:", "")}")
        val client = OkHttpClient()
        client.newCall(HttpUtil.request(address, this)).enqueue(object : Callback{
            override fun onResponse(call: Call, response: Response) {
                // string() reads the body on OkHttp's callback thread, so only the finished string
                // is handed to the main thread.
                val responseData = response.body?.string()
                LogUtil.d(TAG, "responseData:${responseData}")
                // What the adapter reads changes on the main thread, where it is shown.
                runOnUiThread {
                    // Any response clears the failed state, even one whose status is later
                    // rejected.
                    searchViewModel.showLoadFailed = false
                    if (responseData != null) {
                        parseJSONWithJSONObject(responseData, page)
                    }
                    // Posted whatever the parse outcome, so the progress bar and refresh spinner
                    // always stop.
                    searchViewModel.isLoaded.postValue(true)
                }
            }

            override fun onFailure(call: Call, e: IOException) {
                LogUtil.d(TAG, "数据加载失败")
                runOnUiThread {
                    // A failed first page shows the failed row: posting currentPage 1 triggers
                    // notifyDataSetChanged so the adapter reads showLoadFailed. A failed later
                    // page leaves currentPage unchanged, so if page 4 fails while currentPage is
                    // 3, the next onLoadMore asks for page 4 again.
                    if (page == 1) {
                        searchViewModel.showLoadFailed = true
                        searchViewModel.currentPage.postValue(1)
                    }
                    searchViewModel.isLoaded.postValue(true)
                }
                e.printStackTrace()
            }
        })
        // Set synchronously on the main thread after enqueue; both callbacks reach the main thread
        // later through runOnUiThread and postValue, so the true always lands after this false.
        searchViewModel.isLoaded.value = false
    }

    /**
     * Status 1 carries main results plus similar goods, status 2 only similar goods, and any other
     * status is logged with the lists left as cleared or appended so far. A missing required key
     * makes getString, getDouble or getInt throw JSONException, which is caught below; items of
     * the array being read are lost, since they are added only after its loop, and currentPage is
     * not posted.
     */
    private fun parseJSONWithJSONObject(jsonData: String, page: Int) {
        try {
            val jsonObject = JSONObject(jsonData)
            val status = jsonObject.getInt("status")
            // Clearing here, after a response arrives, lets a refresh keep old results visible
            // until the new page is ready.
            if (page == 1) {
                searchViewModel.goodsList.clear()
                searchViewModel.similerGoodsList.clear()
            }
            when (status) {
                1 -> {
                    val goodsList = mutableListOf<SearchGoods>()
                    val goodsListArray = jsonObject.getJSONArray("row")
                    for (i in 0 until goodsListArray.length()) {
                        val goodsJSONObject = goodsListArray.getJSONObject(i)
                        // pre_fanli_amount is read with optString and is_focus with optInt, so
                        // their absence does not drop an item; every other field is required.
                        val goodsInfo = Goods(
                            goodsJSONObject.getString("goods_title"),
                            goodsJSONObject.getString("goods_thum_img"),
                            goodsJSONObject.getDouble("goods_prom_price"),
                            goodsJSONObject.getString("platform_name"),
                            0,
                            goodsJSONObject.getString("goods_tb_id"),
                            goodsJSONObject.getDouble("coupon"),
                            goodsJSONObject.getString("gaoyong_url"),
                            goodsJSONObject.getString("seller_id"), goodsJSONObject.optString("pre_fanli_amount")
                        )
                        val goods = SearchGoods(
                            goodsJSONObject.getString("volume"),
                            goodsJSONObject.getString("shopTitle"),
                            goodsJSONObject.optInt("is_focus") == 1,
                            goodsInfo
                        )
                        goodsList.add(goods)
                    }
                    searchViewModel.goodsList.addAll(goodsList)

                    // addAll copied the elements into the view model's list, so clearing the local
                    // list to reuse it leaves goodsList intact.
                    goodsList.clear()
                    val similerGoodsListArray = jsonObject.getJSONArray("similer_goods_list")
                    for (i in 0 until similerGoodsListArray.length()) {
                        val goodsJSONObject = similerGoodsListArray.getJSONObject(i)
                        val goodsInfo = Goods(
                            goodsJSONObject.getString("goods_title"),
                            goodsJSONObject.getString("goods_thum_img"),
                            goodsJSONObject.getDouble("goods_prom_price"),
                            goodsJSONObject.getString("platform_name"),
                            0,
                            goodsJSONObject.getString("goods_tb_id"),
                            goodsJSONObject.getDouble("coupon"),
                            goodsJSONObject.getString("gaoyong_url"),
                            goodsJSONObject.getString("seller_id"), goodsJSONObject.optString("pre_fanli_amount")
                        )
                        val goods = SearchGoods(
                            goodsJSONObject.getString("volume"),
                            goodsJSONObject.getString("shopTitle"),
                            false,
                            goodsInfo
                        )
                        goodsList.add(goods)
                    }
                    searchViewModel.similerGoodsList.addAll(goodsList)
                    // A no_more_data of 1 makes the isLoaded observer set LOADING_END, which stops
                    // further page requests.
                    searchViewModel.noMoreData = jsonObject.getInt("no_more_data") == 1
                    // Posting the page after both lists are filled makes the currentPage observer
                    // redraw with the new items and become the base for the next load-more.
                    searchViewModel.currentPage.postValue(page)
                }

                2 -> {
                    val goodsList = mutableListOf<SearchGoods>()
                    val similerGoodsListArray = jsonObject.getJSONArray("similer_goods_list")
                    for (i in 0 until similerGoodsListArray.length()) {
                        val goodsJSONObject = similerGoodsListArray.getJSONObject(i)
                        val goodsInfo = Goods(
                            goodsJSONObject.getString("goods_title"),
                            goodsJSONObject.getString("goods_thum_img"),
                            goodsJSONObject.getDouble("goods_prom_price"),
                            goodsJSONObject.getString("platform_name"),
                            0,
                            goodsJSONObject.getString("goods_tb_id"),
                            goodsJSONObject.getDouble("coupon"),
                            goodsJSONObject.getString("gaoyong_url"),
                            goodsJSONObject.getString("seller_id"), goodsJSONObject.optString("pre_fanli_amount")
                        )
                        val goods = SearchGoods(
                            goodsJSONObject.getString("volume"),
                            goodsJSONObject.getString("shopTitle"),
                            false,
                            goodsInfo
                        )
                        goodsList.add(goods)
                    }
                    searchViewModel.similerGoodsList.addAll(goodsList)
                    // With no main results on page 1 there is nothing to page through, so
                    // load-more is stopped; on later pages noMoreData keeps its earlier value.
                    if (page == 1) {
                        searchViewModel.noMoreData = true
                    }
                    searchViewModel.currentPage.postValue(page)
                }
                else -> {
                    // currentPage is not posted here, so the list is not redrawn for this
                    // response.
                    LogUtil.w(TAG, "status==$status,异常")
                }
            }

        } catch (e: Exception) {
            LogUtil.e(TAG, "error1")
            e.printStackTrace()
        }
    }

    /**
     * Each button updates the view model, repaints and refetches page 1 through filterData.
     */
    private fun filterHandle() {
        binding.defaultSort.setOnClickListener {
            val sort = ""
            // Tapping the already active sort does nothing, so no duplicate request is sent.
            if (searchViewModel.sort.value != sort) {
                searchViewModel.sort.value = sort
                updateSortView(sort)
                filterData()
            }
        }

        binding.salesSort.setOnClickListener {
            val sort = "total_sales_des"
            if (searchViewModel.sort.value != sort) {
                searchViewModel.sort.value = sort
                updateSortView(sort)
                filterData()
            }
        }

        binding.priceSort.setOnClickListener {
            // The first tap on price sorts ascending, and later taps alternate between descending
            // and ascending, each one refetching.
            when (searchViewModel.sort.value) {
                "price_des" -> searchViewModel.sort.value = "price_asc"
                "price_asc" -> searchViewModel.sort.value = "price_des"
                else -> searchViewModel.sort.value = "price_asc"
            }
            updateSortView(searchViewModel.sort.value!!)
            filterData()
        }

        binding.tmallFilter.setOnClickListener {
            // Toggles between the strings "true" and "false"; any other value, including null,
            // becomes "false".
            if (searchViewModel.isTmall.value == "false") {
                searchViewModel.isTmall.value = "true"
            } else {
                searchViewModel.isTmall.value = "false"
            }
            updateFilterView(searchViewModel.isTmall.value!!)
            filterData()
        }
    }

    private fun updateSortView(sort: String) {
        // An unrecognised sort value leaves the buttons as they were.
        when (sort) {
            "" -> {
                binding.defaultSort.setTextColor(getColor(R.color.pink))
                binding.salesSort.setTextColor(getColor(R.color.gray_text))
                binding.priceSortTitle.setTextColor(getColor(R.color.gray_text))
                binding.priceSortImg.setImageResource(R.drawable.price_sort)
            }
            "total_sales_des" -> {
                binding.defaultSort.setTextColor(getColor(R.color.gray_text))
                binding.salesSort.setTextColor(getColor(R.color.pink))
                binding.priceSortTitle.setTextColor(getColor(R.color.gray_text))
                binding.priceSortImg.setImageResource(R.drawable.price_sort)
            }
            in listOf("price_des", "price_asc") -> {
                binding.defaultSort.setTextColor(getColor(R.color.gray_text))
                binding.salesSort.setTextColor(getColor(R.color.gray_text))
                binding.priceSortTitle.setTextColor(getColor(R.color.pink))
                if (sort == "price_asc") {
                    binding.priceSortImg.setImageResource(R.drawable.price_sort_asc)
                } else {
                    binding.priceSortImg.setImageResource(R.drawable.price_sort_desc)
                }
            }
        }
    }

    private fun updateFilterView(isTmall: String?) {
        // Anything but "true", including null, shows the unfiltered look.
        if (isTmall == "true") {
            binding.tmallFilterImg.setImageResource(R.drawable.tmall_filter_selected)
            binding.tmallFilterTitle.setTextColor(getColor(R.color.pink))
        } else {
            binding.tmallFilterImg.setImageResource(R.drawable.tmall_filter)
            binding.tmallFilterTitle.setTextColor(getColor(R.color.gray_text))
        }
    }

    /** Headless fragment that hosts SearchAdapter, which now serves search fragments, on this screen. */
    class AdapterHost : SearchBaseFragment() {
        /**
         * Both callbacks forward to the hosting SearchActivity, which restarts the search;
         * clearContent has nothing to clear on this screen.
         */
        override fun initData() = (requireActivity() as SearchActivity).initData()
        override fun search(keywords: String) = (requireActivity() as SearchActivity).search(keywords)
        override fun clearContent() {}
    }

    companion object {
        private const val TAG = "search"

        /**
         * With a null keyword the extra is null, onResume skips it, and the screen waits for the
         * user to type.
         */
        fun actionStart(context: Context, keyword: String? = null) {
            val intent = Intent(context, SearchActivity::class.java).apply {
                putExtra("keyword", keyword)
            }
            context.startActivity(intent)
        }
    }
}
