/*
 * Shows goods search results from one search service in a two-column grid, loaded page by page. A
 * search runs at once if the fragment is resumed; otherwise its keywords wait in keywordsForSearch
 * until onResume runs it. initData resets the shared SearchViewModel and asks for page 1.
 * loadData's callbacks move to the main thread, where the rows are added to goodsList and
 * currentPage, noMoreData and showLoadFailed are set. Observers on currentPage and isLoaded then
 * redraw the LoadMoreWrapper and set its footer state, and the scroll listener asks for the next
 * page.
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
import com.tortetec.sheng.databinding.FragmentVipSearchBinding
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
import okhttp3.Response
import org.json.JSONObject

class VIPSearchFragment() : SearchBaseFragment() {
    private lateinit var binding: FragmentVipSearchBinding
    /** The page request running now; a newer one cancels it. */
    private var loadCall: Call? = null

    private lateinit var viewModel: SearchViewModel

    private lateinit var loadMoreWrapper: LoadMoreWrapper

    /**
     * Keywords from a search made while the fragment was not resumed. An empty string means none
     * are waiting, and onResume empties it after running them.
     */
    private var keywordsForSearch: String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        LogUtil.d(TAG, "onCreateView")
        binding = FragmentVipSearchBinding.inflate(inflater, container, false)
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
        // With spanCount 2, a full-row type returns 2 and fills a line alone, while a goods card
        // returns 1, so two cards sit side by side.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val type = loadMoreWrapper.getItemViewType(position)
                // these view types take the whole row
                return if (type == SearchAdapter.VIEW_TYPE_NO_COUPONS
                    || type == SearchAdapter.VIEW_TYPE_SIMILER_GOODS_TITLE
                    || type == SearchAdapter.VIEW_TYPE_FAILED
                    || type == LoadMoreWrapper.VIEW_TYPE_FOOTER) {
                    layoutManager.spanCount
                } else {
                    1
                }
            }
        }
        binding.recyclerView.addOnScrollListener(object : EndlessRecyclerOnScrollListener() {
            override fun onLoadMore() {
                // No request is made while one is running or after the last page, so repeated
                // scroll callbacks near the bottom don't stack requests. currentPage holds the
                // last page that loaded, so from 3 the next request asks for 4.
                if (loadMoreWrapper.loadState != LoadMoreWrapper.LOADING_END && loadMoreWrapper.loadState != LoadMoreWrapper.LOADING) {
                    loadMoreWrapper.loadState = LoadMoreWrapper.LOADING
                    viewModel.currentPage.value?.let { loadData(it + 1) }
                }
            }
        })
        // LiveData notifies on every set, so posting the same page number again still redraws the
        // list with the changed goods.
        viewModel.currentPage.observe(viewLifecycleOwner, {
            loadMoreWrapper.notifyDataSetChanged()
        })
        // Only true acts here. The false set when a request starts leaves the spinner and footer
        // as they are.
        viewModel.isLoaded.observe(viewLifecycleOwner, { isLoaded ->
            if (isLoaded) {
                binding.progressBar.visibility = View.GONE
                if (viewModel.noMoreData) {
                    loadMoreWrapper.loadState = LoadMoreWrapper.LOADING_END
                } else  {
                    loadMoreWrapper.loadState = LoadMoreWrapper.LOADING_COMPLETE
                }
            }
        })
    }

    override fun onResume() {
        LogUtil.d(TAG, "onResume")
        super.onResume()
        if (keywordsForSearch != "") {
            search(keywordsForSearch)
            keywordsForSearch = ""
        }
    }

    override fun search(keywords: String) {
        LogUtil.d(TAG, "search,keywords:$keywords")
        // Until the fragment is resumed the keywords only wait, and onResume runs this search with
        // them once.
        if (isResumed) {
            LogUtil.d(TAG, "isResumed is true")
            viewModel.keywords = keywords
            initData()
        } else {
            LogUtil.d(TAG, "isResumed is false")
            keywordsForSearch = keywords
        }
    }

    /**
     * Resets state only while visible. Unlike initData it sends no request, and its isLoaded false
     * is ignored by the observer, so the spinner is not touched.
     */
    override fun clearContent() {
        if (isVisible) {
            viewModel.sort.value = ""
            viewModel.isTmall.value = "false"
            viewModel.goodsList.clear()
            viewModel.similerGoodsList.clear()
            viewModel.currentPage.value = 1
            viewModel.isLoaded.value = false
        }
    }

    /**
     * Starts a fresh search. Filters go back to their defaults, both lists are emptied and page 1
     * is requested. The spinner shows until isLoaded turns true.
     */
    override fun initData() {
        binding.progressBar.visibility = View.VISIBLE
        viewModel.sort.value = ""
        viewModel.isTmall.value = "false"
        viewModel.goodsList.clear()
        viewModel.similerGoodsList.clear()
        viewModel.currentPage.value = 1
        loadData(1)
    }

    private fun loadData(page: Int) {
        // With no keywords nothing is sent. isLoaded true hides the spinner and sets the footer
        // from whatever noMoreData already holds.
        if (viewModel.keywords == "") {
            viewModel.isLoaded.value = true
            return
        }
        val map = HashMap<String, String>()
        map["q"] = viewModel.keywords
        map["page"] = page.toString()
        // The uid is sent only for a logged-in user. The !! assumes getUser is non-null whenever
        // isLogin is true.
        if (Session.isLogin()) {
            map["uid"] = Session.getUser()!!.uid
        }
        val client = OkHttpClient()
        // A newer load cancels the one still running, and a cancelled call changes nothing.
        loadCall?.cancel()
        loadCall = client.newCall(HttpUtil.postRequest("https://q.app-host.example/searchvip/search", map, requireContext()))
        loadCall!!.enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                // The body is read here, on OkHttp's background thread, before the move to the
                // main thread.
                val responseData = response.body?.string()
                LogUtil.d(TAG, "responseData:$responseData")
                // What the adapter reads changes on the main thread, where it is shown. Any
                // response counts as loaded, even one whose body fails to parse.
                Handler(Looper.getMainLooper()).post {
                    if (call.isCanceled()) return@post
                    viewModel.showLoadFailed = false
                    if (responseData != null) {
                        parseJSONWithJSONObject(responseData, page)
                    }
                    viewModel.isLoaded.postValue(true)
                }
            }

            override fun onFailure(call: Call, e: IOException) {
                LogUtil.d(TAG, "数据加载失败")
                Handler(Looper.getMainLooper()).post {
                    if (call.isCanceled()) return@post
                    // Only a failed first page shows the failure row. When a later page fails, the
                    // goods already shown stay, and isLoaded true sets the footer to COMPLETE or
                    // END. With COMPLETE, further scrolling can ask for the page again.
                    if (page == 1) {
                        viewModel.showLoadFailed = true
                        viewModel.currentPage.postValue(1)
                    }
                    viewModel.isLoaded.postValue(true)
                }
                e.printStackTrace()
            }
        })
        // The callbacks reach isLoaded only through a post to the main thread. So when loadData
        // runs on the main thread, this false is set before their true.
        viewModel.isLoaded.value = false
    }

    private fun parseJSONWithJSONObject(jsonData: String, page: Int) {
        try {
            val jsonObject = JSONObject(jsonData)
            // Status 1 carries rows, status 2 means this page has none, and any other value is
            // only logged. A missing status or row field throws into the catch below.
            val status = jsonObject.getInt("status")
            // Page 1 replaces the list rather than adding to it, whatever the status.
            if (page == 1) {
                viewModel.goodsList.clear()
            }
            when {
                status == 1 -> {
                    val goodsList = ArrayList<SearchGoods>()
                    val rowArray = jsonObject.getJSONArray("row")
                    val count = rowArray.length()
                    for (i in 0 until count) {
                        val rowObject = rowArray.getJSONObject(i)
                        // Fields the row doesn't supply get 0, empty strings or false, and the
                        // platform tag is fixed to "vip".
                        val goods = Goods(
                            rowObject.getString("goods_title"),
                            rowObject.getString("goods_thum_img"),
                            rowObject.getDouble("goods_prom_price"),
                            rowObject.getString("platform_name"),
                            0,
                            rowObject.getString("goodsId"),
                            rowObject.getDouble("coupon"),
                            "",
                            "",
                            rowObject.getString("pre_fanli_amount"),
                            "",
                            "vip",
                            false,
                            "",
                            rowObject.getString("adCode"),
                            rowObject.getString("destUrl")
                        )
                        val searchGoods = SearchGoods(
                            rowObject.getString("volume_string"),
                            rowObject.getString("shopTitle"),
                            rowObject.optInt("is_focus") == 1,
                            goods
                        )
                        goodsList.add(searchGoods)
                    }
                    // Rows are collected in a local list first. If any row throws, none of this
                    // page's rows reach the view model.
                    viewModel.goodsList.addAll(goodsList)
                    // This must be set before isLoaded turns true, because that observer reads it
                    // to choose LOADING_END or LOADING_COMPLETE.
                    viewModel.noMoreData = jsonObject.getInt("no_more_data") == 1
                    LogUtil.d(TAG, "count:" + rowArray.length())
                    LogUtil.d(TAG, "no_more_data:" + jsonObject.getInt("no_more_data"))
                    viewModel.currentPage.postValue(page)
                }
                status == 2 -> {
                    if (page == 1) {
                        // An empty first page ends paging. On later pages noMoreData keeps the
                        // value it had before.
                        viewModel.noMoreData = true
                    }
                    viewModel.currentPage.postValue(page)
                }
                else -> {
                    LogUtil.w(TAG, "status==$status,异常")
                }
            }
        } catch (e: Exception) {
            // Any parse error lands here, after page 1 has already cleared goodsList.
            LogUtil.e(TAG, "error1")
            // A first page that can't be read is shown as a failed one.
            if (page == 1) {
                viewModel.showLoadFailed = true
                viewModel.currentPage.postValue(1)
            }
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * Tag used by every log line in this fragment.
         */
        const val TAG = "VIPSearchFragment"

        fun newInstance(): VIPSearchFragment {
            return VIPSearchFragment()
        }
    }
}
