/*
 * Shows search results as a two-column grid by posting the keyword and a page cursor (min_id) to a
 * search endpoint, reading the JSON rows into SearchGoods, and appending them to the shared
 * SearchViewModel list that SearchAdapter, wrapped by LoadMoreWrapper, draws. search() runs
 * initData(), which resets the view model and loads cursor 1; later pages load when scrolling
 * reaches the end, using viewModel.currentPage, which holds the cursor the server last returned.
 * Responses are applied on the main thread: posting currentPage redraws the list, and posting
 * isLoaded sets the footer state from noMoreData. A search that arrives before the fragment is
 * resumed is stored and replayed by onResume.
 */
package com.tortetec.sheng.ui.search

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.tortetec.sheng.databinding.FragmentDySearchBinding
import com.tortetec.sheng.model.Goods
import com.tortetec.sheng.model.SearchGoods
import com.tortetec.sheng.ui.EndlessRecyclerOnScrollListener
import com.tortetec.sheng.ui.LoadMoreWrapper
import com.tortetec.sheng.util.HttpUtil
import com.tortetec.sheng.util.LogUtil
import com.tortetec.sheng.util.Session
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

class DYSearchFragment : SearchBaseFragment() {
    private lateinit var binding: FragmentDySearchBinding
    /** The page request running now; a newer one cancels it. */
    private var loadCall: Call? = null
    private lateinit var viewModel: SearchViewModel
    private lateinit var loadMoreWrapper: LoadMoreWrapper
    /**
     * Keyword held back by search() while the fragment is not resumed; empty means nothing is
     * pending.
     */
    private var keywordsForSearch = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FragmentDySearchBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        LogUtil.d(TAG, "onActivityCreated")
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProvider(this).get(SearchViewModel::class.java)

        val layoutManager = GridLayoutManager(requireContext(), 2)
        binding.recyclerView.layoutManager = layoutManager
        val adapter = SearchAdapter(this, viewModel)
        loadMoreWrapper = LoadMoreWrapper(adapter)
        binding.recyclerView.adapter = loadMoreWrapper
        // These item view types take the full row width
        layoutManager.spanSizeLookup = (object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Asks the wrapper rather than the adapter, so the footer row it adds is counted
                // too.
                return when (loadMoreWrapper.getItemViewType(position)) {
                    SearchAdapter.VIEW_TYPE_NO_COUPONS -> {
                        layoutManager.spanCount
                    }
                    SearchAdapter.VIEW_TYPE_SIMILER_GOODS_TITLE -> {
                        layoutManager.spanCount
                    }
                    SearchAdapter.VIEW_TYPE_FAILED -> {
                        layoutManager.spanCount
                    }
                    LoadMoreWrapper.VIEW_TYPE_FOOTER -> {
                        layoutManager.spanCount
                    }
                    else -> {
                        1
                    }
                }
            }
        })

        binding.recyclerView.addOnScrollListener(object : EndlessRecyclerOnScrollListener() {
            override fun onLoadMore() {
                // Stops a second request while one is running and stops all requests once the
                // server said there is no more data.
                if (loadMoreWrapper.loadState != LoadMoreWrapper.LOADING_END &&
                    loadMoreWrapper.loadState != LoadMoreWrapper.LOADING
                ) {
                    loadMoreWrapper.loadState = LoadMoreWrapper.LOADING
                    // currentPage holds the next cursor from the server, not a page count: it
                    // starts at 1 and is replaced by each response's min_id.
                    viewModel.currentPage.value?.let { loadData(it) }
                }
            }
        })
        viewModel.currentPage.observe(
            viewLifecycleOwner
        ) {
            loadMoreWrapper.notifyDataSetChanged()
        }
        viewModel.isLoaded.observe(
            viewLifecycleOwner
        ) {
            // Only true changes the footer; the false set when a load starts leaves the state
            // onLoadMore already set.
            if (it) {
                binding.progressBar.visibility = View.GONE
                if (viewModel.noMoreData) {
                    loadMoreWrapper.loadState = LoadMoreWrapper.LOADING_END
                } else {
                    loadMoreWrapper.loadState = LoadMoreWrapper.LOADING_COMPLETE
                }
            }
        }
    }

    override fun onResume() {
        LogUtil.d(TAG, "onResume")
        super.onResume()
        // Replays the deferred keyword once, then clears it so a later resume does not search
        // again.
        if (keywordsForSearch != "") {
            search(keywordsForSearch)
            keywordsForSearch = ""
        }
    }

    override fun search(keywords: String) {
        LogUtil.d(TAG, "search,keywords:" + keywords)
        // viewModel and binding are only set once the view is created, so an early search is
        // stored instead of run.
        if (isResumed) {
            LogUtil.d(TAG, "isResumed is true")
            viewModel.keywords = keywords
            initData()
        } else {
            LogUtil.d(TAG, "isResumed is false")
            keywordsForSearch = keywords
        }

    }

    override fun clearContent() {
        // Unlike initData, this only empties the state and starts no request; it does nothing
        // while the fragment is hidden.
        if (isVisible) {
            viewModel.sort.value = ""
            viewModel.isTmall.value = "false"
            viewModel.goodsList.clear()
            viewModel.similerGoodsList.clear()
            viewModel.currentPage.value = 1
            viewModel.isLoaded.value = false
        }

    }

    override fun initData() {
        binding.progressBar.visibility = View.VISIBLE
        viewModel.sort.value = ""
        viewModel.isTmall.value = "false"
        viewModel.goodsList.clear()
        viewModel.similerGoodsList.clear()
        viewModel.currentPage.value = 1
        // Page 1 always uses cursor 1; parseJSONWithJSONObject treats min_id 1 as a new search and
        // clears the old rows.
        loadData(1)
    }

    private fun loadData(min_id: Int) {
        // With no keyword no request is sent; marking the load done hides the progress bar and
        // sets the footer from noMoreData.
        if (viewModel.keywords == "") {
            viewModel.isLoaded.value = true
            return
        }
        val formBody: HashMap<String, String> = hashMapOf(
            "q" to viewModel.keywords,
            "min_id" to min_id.toString(),
        )
        if (Session.isLogin()) {
            // Relies on getUser() returning a user whenever isLogin() is true, or the !! throws.
            formBody["uid"] = Session.getUser()!!.uid
        }
        val client = OkHttpClient()
        val request: Request = HttpUtil.postRequest(
            "https://api.shop.example/searchdouyin/search",
            formBody, requireContext()
        )
        // A newer load cancels the one still running, and a cancelled call changes nothing.
        loadCall?.cancel()
        loadCall = client.newCall(request)
        loadCall!!.enqueue(object : Callback {
            override fun onResponse(call: Call, response: okhttp3.Response) {
                val responseData = response.body?.string()
                LogUtil.d(TAG, "responseData:$responseData")
                // What the adapter reads changes on the main thread, where it is shown. Any
                // response, even a non-success code or an unparseable body, clears the failure
                // flag and ends loading.
                Handler(Looper.getMainLooper()).post {
                    if (call.isCanceled()) return@post
                    viewModel.showLoadFailed = false
                    if (responseData != null) {
                        parseJSONWithJSONObject(responseData, min_id)
                    }
                    viewModel.isLoaded.postValue(true)
                }
            }

            override fun onFailure(call: Call, e: IOException) {
                LogUtil.d(TAG, "数据加载失败")
                // Only a first-page failure flags the error and re-posts page 1 to trigger a
                // redraw. A later-page failure keeps the list, and loadState returns to LOADING_COMPLETE, so
                // scrolling retries that page.
                Handler(Looper.getMainLooper()).post {
                    if (call.isCanceled()) return@post
                    if (min_id == 1) {
                        viewModel.showLoadFailed = true
                        viewModel.currentPage.postValue(1)
                    }
                    viewModel.isLoaded.postValue(true)
                }
                e.printStackTrace()
            }
        })
        // Set after enqueue, yet always before the callback's result is applied, because both
        // callbacks post to the main thread and that posted work can't run until this method
        // returns.
        viewModel.isLoaded.value = false
    }

    /**
     * Replaces the list on page 1 and appends on later pages. Example: a page-1 reply with status
     * 1, 20 rows, no_more_data 0 and min_id 2 leaves 20 items, noMoreData false and currentPage 2,
     * so the next scroll sends min_id=2.
     */
    private fun parseJSONWithJSONObject(jsonData: String, min_id: Int) {
        try {
            val jsonObject = JSONObject(jsonData)
            val status = jsonObject.getInt("status")
            if (min_id == 1) {
                viewModel.goodsList.clear()
            }
            when (status) {
                1 -> {
                    // Rows collect here and join the list only after the loop, so one bad row
                    // throws into the catch and drops the whole page.
                    val newOrderedData: MutableList<SearchGoods> = ArrayList()
                    val data = jsonObject.getJSONArray("row")
                    for (i in 0 until data.length()) {
                        val item = data.getJSONObject(i)
                        val goods = Goods(
                            item.getString("goods_title"),
                            item.getString("goods_thum_img"),
                            item.getDouble("goods_prom_price"),
                            item.getString("platform_name"),
                            0,
                            item.getString("goods_id"),
                            item.getDouble("coupon"),
                            "",
                            "",
                            item.getString("pre_fanli_amount"),
                            "",
                            "douyin",
                            false,
                            "",
                            item.getString("adCode"),
                            item.getString("destUrl")
                        )
                        val line = SearchGoods(
                            volume = item.getString("volume_string"),
                            shopTitle = item.getString("shopTitle"),
                            isFocus = item.optInt("is_focus") == 1,
                            goods = goods
                        )

                        newOrderedData.add(line)
                    }
                    viewModel.goodsList.addAll(newOrderedData)
                    // Read before the cursor is posted, so the isLoaded observer sees it when
                    // choosing the footer state.
                    viewModel.noMoreData = jsonObject.getInt("no_more_data") == 1
                    LogUtil.d(TAG, "count:" + data.length())
                    LogUtil.d(TAG, "no_more_data:" + jsonObject.getInt("no_more_data"))
                    viewModel.currentPage.postValue(jsonObject.getInt("min_id"))
                }
                2 -> {
                    // Status 2 adds no rows; on page 1 it ends paging, leaving the list cleared
                    // and empty. On a later page noMoreData stays as it was.
                    if (min_id == 1) {
                        viewModel.noMoreData = true
                    }
                    viewModel.currentPage.postValue(jsonObject.getInt("min_id"))
                }
                else -> {
                    // No cursor is posted here, so currentPage does not change and the list is not
                    // redrawn from this branch.
                    LogUtil.w(TAG, "status==" + status + ",异常")
                }
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, "error1")
            // A first page that can't be read is shown as a failed one.
            if (min_id == 1) {
                // Also reached when status, row or a row field is missing, since JSONObject
                // getters throw on absent keys.
                viewModel.showLoadFailed = true
                viewModel.currentPage.postValue(1)
            }
            e.printStackTrace()
        }
    }

    companion object {
        const val TAG = "DYSearchFragment"
        /**
         * Creates the fragment with no arguments; keywords arrive later through search().
         */
        fun newInstance() = DYSearchFragment()
    }

}
