/*
 * Runs a keyword search against a shop-search endpoint and shows the returned goods in a
 * two-column grid that pulls further pages as the user scrolls. A search is applied at once if the
 * fragment is resumed; otherwise it is held until onResume. initData resets the shared
 * SearchViewModel and requests page 1. loadData enqueues an OkHttp call and passes the body, on
 * the main thread, to parseJSONWithJSONObject, which fills goodsList and posts currentPage.
 * Observers on currentPage and isLoaded then redraw the adapter, hide the spinner and set the
 * footer's load state, which also gates the scroll listener's next request.
 */
package com.tortetec.sheng.ui.search

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.tortetec.sheng.databinding.FragmentJdSearchBinding
import com.tortetec.sheng.model.Goods
import com.tortetec.sheng.model.SearchGoods
import com.tortetec.sheng.ui.EndlessRecyclerOnScrollListener
import com.tortetec.sheng.ui.LoadMoreWrapper
import com.tortetec.sheng.util.HttpUtil
import com.tortetec.sheng.util.LogUtil
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Response
import org.json.JSONObject

class JDSearchFragment : SearchBaseFragment() {

    companion object {
        const val TAG = "JDSearchFragment"

        fun newInstance() = JDSearchFragment()
    }

    private lateinit var viewModel: SearchViewModel
    private lateinit var binding: FragmentJdSearchBinding
    /** The page request running now; a newer one cancels it. */
    private var loadCall: Call? = null
    /**
     * Keywords received while the fragment was not resumed. Empty means none are pending. A later
     * call overwrites an earlier pending one, and onResume empties it after searching.
     */
    private var keywordsForSearch = ""
    /**
     * Wraps the SearchAdapter with a footer row. Its loadState is set by the scroll listener and
     * the isLoaded observer, and the scroll listener reads it before each new request.
     */
    private lateinit var loadMoreWrapper:LoadMoreWrapper

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        LogUtil.d(TAG,"onCreateView")
        binding = FragmentJdSearchBinding.inflate(inflater,container,false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        LogUtil.d(TAG,"onActivityCreated")
        super.onActivityCreated(savedInstanceState)

        // Scoped to this fragment, so goodsList, currentPage and the flags live as long as this
        // fragment instance.
        viewModel = ViewModelProvider(this).get(SearchViewModel::class.java)

        val layoutManager = GridLayoutManager(requireContext(),2)
        binding.recyclerView.layoutManager = layoutManager
        val searchAdapter = SearchAdapter(this,viewModel)
        loadMoreWrapper = LoadMoreWrapper(searchAdapter)
        binding.recyclerView.adapter = loadMoreWrapper
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // These view types span the full two-column row. Goods cells take one
                // column.
                return when (loadMoreWrapper.getItemViewType(position)) {
                    //根据你的HeaderView,FooterView和各种Item来设置
                    SearchAdapter.VIEW_TYPE_NO_COUPONS, SearchAdapter.VIEW_TYPE_SIMILER_GOODS_TITLE, SearchAdapter.VIEW_TYPE_FAILED -> layoutManager.spanCount
                    LoadMoreWrapper.VIEW_TYPE_FOOTER -> layoutManager.spanCount
                    else -> 1
                }
            }
        }
        binding.recyclerView.addOnScrollListener(object : EndlessRecyclerOnScrollListener(){
            override fun onLoadMore() {
                // LOADING blocks a second request while one runs, and LOADING_END stops paging
                // once noMoreData was set. Setting LOADING before the request keeps rapid scroll
                // events from starting two loads.
                if(loadMoreWrapper.loadState == LoadMoreWrapper.LOADING_END || loadMoreWrapper.loadState == LoadMoreWrapper.LOADING)
                    return
                loadMoreWrapper.loadState = LoadMoreWrapper.LOADING

                // currentPage holds the last page that loaded. For example, once page 3 is posted,
                // the next scroll asks for page 4.
                val page = viewModel.currentPage.value
                if (page != null) {
                    loadData(page + 1)
                }
            }


        })
        // parseJSONWithJSONObject posts currentPage after each page it reads, so each of those
        // loads redraws the whole list through the wrapper.
        viewModel.currentPage.observe(viewLifecycleOwner,{
            loadMoreWrapper.notifyDataSetChanged()
        })

        // Only a true value ends a load. It hides the spinner and sets the footer to end or
        // complete from noMoreData. A false value changes nothing here.
        viewModel.isLoaded.observe(viewLifecycleOwner,{
            if(it){
                binding.progressBar.visibility = View.GONE
                if (viewModel.noMoreData){
                    loadMoreWrapper.loadState = LoadMoreWrapper.LOADING_END
                }else{
                    loadMoreWrapper.loadState = LoadMoreWrapper.LOADING_COMPLETE
                }
            }

        })
    }

    /**
     * Called when the fragment is visible to the user and actively running.
     */
    override fun onResume() {
        LogUtil.d(TAG,"onResume")
        super.onResume()
        if (keywordsForSearch != "") {
            search(keywordsForSearch)
            keywordsForSearch = ""
        }
    }



    override fun search(keywords: String) {
        LogUtil.d(TAG,"search,keywords:$keywords")
        // initData uses the binding and viewModel set up in onCreateView and onActivityCreated, so
        // a search that arrives while the fragment is not resumed is stored and replayed by
        // onResume.
        if (isResumed) {
            LogUtil.d(TAG,"isResumed is true")
            viewModel.keywords = keywords
            initData()
        } else {
            LogUtil.d(TAG,"isResumed is false")
            keywordsForSearch = keywords
        }
    }

    /**
     * Does the same resets as initData, but only while visible and without a request. Keywords and
     * the progress bar are left as they are.
     */
    override fun clearContent() {
        if(isVisible){
            viewModel.sort.value = ""
            viewModel.isTmall.value = "false"
            viewModel.goodsList.clear()
            viewModel.similerGoodsList.clear()
            viewModel.currentPage.value = 1
            viewModel.isLoaded.value = false
        }
    }

    /**
     * The lists are emptied and the page set to 1 before the request, so the grid starts empty
     * until the first response lands.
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
        // An empty keyword skips the request but still marks the load done, so the spinner hides
        // and the footer leaves LOADING.
        if (viewModel.keywords == "") {
            viewModel.isLoaded.value = true
            return
        }
        val uri = Uri.Builder()
        uri.encodedPath("https://q.shop-search.example/searchjd/search")
        // appendQueryParameter percent-encodes the keywords, so spaces or non-ASCII text reach the
        // server as one q value beside page.
        uri.appendQueryParameter("q", viewModel.keywords)
        uri.appendQueryParameter("page", page.toString())
        val url = uri.toString()
        LogUtil.d(TAG,"url:" + url.replace("https:", ""))
        val client = OkHttpClient()
        val request = HttpUtil.request(url,requireContext())
        // A newer load cancels the one still running, and a cancelled call changes nothing.
        loadCall?.cancel()
        loadCall = client.newCall(request)
        loadCall!!.enqueue(object : Callback {
            // OkHttp calls this on a background thread, so what the adapter reads changes in a
            // post to the main thread, where it is shown. isLoaded is posted even when the body is
            // null or parsing throws, so the spinner and load state never stay stuck.
            override fun onResponse(call: Call, response: Response) = run {
                val responseData = response.body?.string()
                LogUtil.d(TAG,"responseData:$responseData")
                Handler(Looper.getMainLooper()).post {
                    if (call.isCanceled()) return@post
                    viewModel.showLoadFailed = false
                    if (responseData != null) {
                        parseJSONWithJSONObject(responseData,page)
                    }
                    viewModel.isLoaded.postValue( true)
                }
                Unit
            }

            override fun onFailure(call: Call, e: IOException) {
                LogUtil.d(TAG,"数据加载失败")
                Handler(Looper.getMainLooper()).post {
                    if (call.isCanceled()) return@post
                    // Only a failed first page shows the failure view. A failed later page just
                    // ends the load, and if noMoreData is not set the footer returns to complete,
                    // so the next scroll retries that page.
                    if (page == 1) {
                        viewModel.showLoadFailed = true
                        // Posting page 1 fires the currentPage observer, which redraws the list
                        // with showLoadFailed now set.
                        viewModel.currentPage.postValue( 1)
                    }
                    viewModel.isLoaded.postValue(true)
                }
                e.printStackTrace()
            }
        })
        // Set after enqueue, yet always before a result lands: both callbacks post to the main
        // looper, which runs them only after this main-thread code returns.
        viewModel.isLoaded.value = false

    }

    private fun parseJSONWithJSONObject(jsonData: String,page: Int) {
        try {

            val json = JSONObject(jsonData)
            // Status 1 carries a page of rows, 2 means no further results and any other value is
            // only logged. A missing status key throws into the catch block.
            val status = json.getInt("status")
            // A first page clears goodsList again, dropping anything an earlier response added.
            if (page == 1) {
                viewModel.goodsList.clear()
            }
            when (status) {
                1 -> {
                    //会引发recyclerview重新加载数据
                    val goodsList = ArrayList<SearchGoods>()
                    val datas = json.getJSONArray("row")
                    for (i in 0 until datas.length()) {
                        val obj = datas.getJSONObject(i)
                        // getString and getDouble throw on a missing key, which sends the whole
                        // page to the catch block. is_focus uses optInt, so a missing key reads 0
                        // and counts as false.
                        val goods = Goods(
                            obj.getString("goods_title"),
                            obj.getString("goods_thum_img"),
                            obj.getDouble("goods_prom_price"),
                            obj.getString("platform_name"),
                            0,
                            obj.getString("skuId"),
                            obj.getDouble("coupon"),
                            "",
                            "",
                            obj.getString("pre_fanli_amount"),
                            "",
                            "jingdong"
                        )
                        val searchGoods = SearchGoods(
                            obj.getString("volume_string"),
                            obj.getString("shopTitle"),
                            obj.optInt("is_focus") == 1, goods
                        )
                        goodsList.add(searchGoods)
                    }
                    // Rows are built into a local list and added in one step, so a row that fails
                    // to parse leaves goodsList without any of this page's rows.
                    viewModel.goodsList.addAll(goodsList)
                    //更新Adapter
                    viewModel.noMoreData = json.getInt("no_more_data") == 1
                    LogUtil.d(TAG,"count:" + datas.length())
                    LogUtil.d(TAG,"no_more_data:" + json.getInt("no_more_data"))
                    // The posted page becomes the base for the next scroll request, which asks for
                    // this page plus one.
                    viewModel.currentPage.postValue( page)
                }
                2 -> {
                    //接口已经到尾了
                    if (page == 1) {
                        // On a later page, status 2 leaves noMoreData unchanged. Because the page
                        // is still posted, the next scroll asks for the page after it.
                        viewModel.noMoreData = true
                    }
                    viewModel.currentPage.postValue( page)
                }
                else -> LogUtil.w(TAG,"status==$status,异常")
            }
        }catch (e:Exception){
            // Any parse error lands here, including a body that is not JSON.
            LogUtil.e(TAG,"error1")
            // A first page that can't be read is shown as a failed one.
            if (page == 1) {
                viewModel.showLoadFailed = true
                viewModel.currentPage.postValue(1)
            }
            e.printStackTrace()
        }

    }
}
