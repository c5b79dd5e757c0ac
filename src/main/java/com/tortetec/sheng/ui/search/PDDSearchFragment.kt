/*
 * Shows search results as a two-column grid that fills page by page from a remote search request,
 * with a load-more footer below the rows. search() puts the keywords into SearchViewModel, or
 * holds them until the fragment is resumed. initData() then resets the lists and loads page 1, and
 * reaching the end of the list loads currentPage + 1. Each response is parsed on the main thread
 * into goodsList, and then currentPage and isLoaded are posted. Observers of those two LiveData
 * values redraw the adapter, hide the progress bar and set the footer state. All list and paging
 * state lives in the view model, not the fragment.
 */
package com.tortetec.sheng.ui.search

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.tortetec.sheng.databinding.FragmentPddSearchBinding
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

class PDDSearchFragment : SearchBaseFragment() {
    companion object {
        const val TAG = "PDDSearchFragment"
        fun newInstance() = PDDSearchFragment()
    }
    private lateinit var binding: FragmentPddSearchBinding
    /** The page request running now; a newer one cancels it. */
    private var loadCall: Call? = null
    /**
     * Keywords that arrived while the fragment was not resumed; an empty string means none are
     * waiting, and onResume runs them once and clears them.
     */
    private var keywordsForSearch = ""
    private lateinit var viewModel: SearchViewModel
    private lateinit var loadMoreWrapper: LoadMoreWrapper

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        LogUtil.d(TAG, "onCreateView")
        binding = FragmentPddSearchBinding.inflate(inflater, container, false)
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
        // With a span count of 2, the no-coupons, similar-goods-title, failed and footer rows fill
        // both columns, and each goods item takes one column.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // these view types take the full row
                return when (loadMoreWrapper.getItemViewType(position)) {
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
                // Skipping when the footer is at its end or already loading keeps repeated scroll
                // callbacks from sending duplicate requests for the same page.
                if (loadMoreWrapper.loadState != LoadMoreWrapper.LOADING_END
                    && loadMoreWrapper.loadState != LoadMoreWrapper.LOADING){
                    loadMoreWrapper.loadState=LoadMoreWrapper.LOADING
                    // The next page follows the last one stored; for example, after page 3 is
                    // parsed currentPage is 3, so this asks for page 4.
                    val page = viewModel.currentPage.value
                    if (page != null) {
                        loadData(page+1)
                    }
                }
            }
        })
        // goodsList is changed in place rather than through LiveData, so each posted page number
        // is the signal to redraw the whole list.
        viewModel.currentPage.observe(viewLifecycleOwner, Observer<Int>{
            loadMoreWrapper.notifyDataSetChanged()
        })
        viewModel.isLoaded.observe(viewLifecycleOwner, Observer<Boolean>{
            // A true value marks a finished request; LOADING_COMPLETE lets the scroll listener ask
            // for another page, while LOADING_END stops it.
            if (it){
                binding.progressBar.visibility = View.GONE
                if (viewModel.noMoreData) {
                    loadMoreWrapper.loadState = LoadMoreWrapper.LOADING_END
                } else {
                    loadMoreWrapper.loadState = LoadMoreWrapper.LOADING_COMPLETE
                }
            }
        })
    }

    override fun onResume() {
        LogUtil.d(TAG, "onResume")
        super.onResume()
        if (keywordsForSearch!=""){
            search(keywordsForSearch)
            keywordsForSearch=""
        }
    }
    override fun search(keywords: String) {
        LogUtil.d(TAG, "search,keywords:${keywords}")
        // Only a resumed fragment starts a request right away; otherwise the keywords wait in
        // keywordsForSearch for onResume.
        if (isResumed){
            LogUtil.d(TAG, "isResumed is true")
            viewModel.keywords=keywords
            initData()
        }else{
            LogUtil.d(TAG, "isResumed is false")
            keywordsForSearch = keywords
        }
    }

    /**
     * Resets the same state as initData, but only while the fragment is visible, and it starts no
     * request.
     */
    override fun clearContent() {
        if(isVisible) {
            viewModel.sort.value = ""
            viewModel.isTmall.value = "false"
            viewModel.goodsList.clear()
            viewModel.similerGoodsList.clear()
            viewModel.currentPage.value = 1
            viewModel.isLoaded.value = false
        }
    }

    /**
     * Every new search starts over from page 1 with the sort and Tmall filters cleared.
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

    // 加载data
    private fun loadData(page:Int) {
        // With no keywords no request is sent, but isLoaded is still set so the progress bar hides
        // and the footer gets a state.
        if(viewModel.keywords == ""){
            viewModel.isLoaded.value = true
            return
        }

        val params = HashMap<String, String>()
        params.put("q", viewModel.keywords)
        params.put("page", page.toString())
        // Each load builds a new OkHttpClient.
        val client = OkHttpClient()
        val request = HttpUtil.postRequest("https://q.shop.example/searchpdd/search",params, requireContext())
        // A newer load cancels the one still running, and a cancelled call changes nothing.
        loadCall?.cancel()
        loadCall = client.newCall(request)
        loadCall!!.enqueue(object : Callback {
            // OkHttp calls back on a background thread, so what the adapter reads changes in a
            // post to the main thread, where it is shown.
            override fun onResponse(call: Call, response: Response) {
                val responseData = response.body?.string()
                LogUtil.d("PDDSearchFragment","responseData:$responseData")
                Handler(Looper.getMainLooper()).post {
                    // A call cancelled by a newer loadData may still have reached onResponse, so
                    // this check drops its result before it touches the view model.
                    if (call.isCanceled()) return@post
                    viewModel.showLoadFailed = false
                    if (responseData != null) {
                        parseJSONWithJSONObject(responseData,page)
                    }
                    viewModel.isLoaded.postValue(true)
                }
            }
            override fun onFailure(call: Call, e: IOException) {
                LogUtil.d("PDDSearchFragment","数据加载失败")
                Handler(Looper.getMainLooper()).post {
                    if (call.isCanceled()) return@post
                    // A failed later page leaves the list and currentPage as they were; once
                    // isLoaded resets the footer, the next scroll asks for the same page again.
                    if(page==1) {
                        viewModel.showLoadFailed = true
                        viewModel.currentPage.postValue(1)
                    }
                    viewModel.isLoaded.postValue(true)
                }
                e.printStackTrace()
            }
        })
        // This runs right after enqueue, before either callback's post, so the observer sees false
        // first and true once the response is handled.
        viewModel.isLoaded.value = false
    }
    /**
     * A status of 1 appends the parsed rows, and a status of 2 adds nothing but still posts the
     * page. Any other status is only logged, which leaves currentPage and noMoreData unchanged.
     */
    private fun parseJSONWithJSONObject(jsonData: String, page:Int) {
        try {
            val root = JSONObject(jsonData)
            val status = root.getInt("status")
            // Clearing again here means a first page only ever shows its own rows, even if older
            // rows were added after initData cleared the list.
            if (page==1){
                viewModel.goodsList.clear()
            }
            when(status) {
                1->{
                    val list: ArrayList<SearchGoods> = arrayListOf<SearchGoods>()
                    // Every field below is read with a getter that throws on a missing key. One
                    // bad row sends control to the catch block, and because addAll is never
                    // reached, the whole page is dropped.
                    val pddGoodslist = root.getJSONArray("row")
                    for (i in 0 until pddGoodslist.length()){
                        val pddGoodsObj = pddGoodslist.getJSONObject(i)
                        val goodsTitle=pddGoodsObj.getString("goods_title")
                        val goodsImgUrl=pddGoodsObj.getString("goods_thum_img")
                        val promPrice=pddGoodsObj.getDouble("goods_prom_price")
                        val platformName=pddGoodsObj.getString("platform_name")
                        val goodSign=pddGoodsObj.getString("goods_sign")
                        val couponPrice=pddGoodsObj.getDouble("coupon")
                        val fanliAmount=pddGoodsObj.getString("pre_fanli_amount")
                        val searchID=pddGoodsObj.getString("searchID")
                        val goods = Goods(goodsTitle,goodsImgUrl,promPrice,platformName,0,goodSign,couponPrice,"","",fanliAmount,"","pinduoduo",false,searchID)
                        val volumeString=pddGoodsObj.getString("volume_string")
                        val shopTitle=pddGoodsObj.getString("shopTitle")
                        // optInt falls back to 0, so a row without is_focus counts as not
                        // followed.
                        val isFollowed = pddGoodsObj.optInt("is_focus",0)==1
                        list.add(SearchGoods(volumeString,shopTitle,isFollowed,goods))
                    }
                    viewModel.goodsList.addAll(list)
                    // no_more_data equal to 1 makes the isLoaded observer set the footer to
                    // LOADING_END, which stops further page requests.
                    viewModel.noMoreData = root.getInt("no_more_data") == 1
                    LogUtil.d("PDDSearchFragment","count:${pddGoodslist.length()}")
                    LogUtil.d("PDDSearchFragment","no_more_data:${root.getInt("no_more_data")}")
                    viewModel.currentPage.postValue(page)
                }
                2->{
                    if (page==1) {
                        // An empty answer for page 1 ends paging; on later pages noMoreData keeps
                        // its earlier value.
                        viewModel.noMoreData = true
                    }
                    viewModel.currentPage.postValue(page)
                }
                else->{
                    LogUtil.w("PDDSearchFragment","status==$status,异常")
                }
            }
        }catch (e: Exception) {
            LogUtil.e("PDDSearchFragment", "error1")
            // A first page that can't be read is shown as a failed one.
            if (page == 1) {
                viewModel.showLoadFailed = true
                viewModel.currentPage.postValue(1)
            }
            e.printStackTrace()
        }
    }
}
