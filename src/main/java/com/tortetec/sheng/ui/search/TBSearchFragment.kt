/*
 * Shows search results in a two-column grid, one page at a time, with a load-more footer at the
 * end of the list. A search, or a change of sort or filter, empties the lists and loads page 1,
 * and scrolling near the end asks for the page after the current one. Each request builds a URL
 * from the keywords, page, filter, sort and oaid held in SearchViewModel and runs on OkHttp. Its
 * result is posted to the main thread, where the JSON fills goodsList and similerGoodsList and
 * sets currentPage. The isLoaded and currentPage observers then refresh the adapter and set the
 * footer state, so all paging state lives in the ViewModel.
 */
package com.tortetec.sheng.ui.search

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.tortetec.sheng.R
import com.tortetec.sheng.databinding.FragmentTbSearchBinding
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

class TBSearchFragment : SearchBaseFragment() {
    private lateinit var binding: FragmentTbSearchBinding
    /** The page request running now; a newer one cancels it. */
    private var loadCall: Call? = null
    private lateinit var searchViewModel: SearchViewModel
    private lateinit var loadMoreWrapper: LoadMoreWrapper
    /**
     * Keywords that arrived while the fragment was not resumed; empty means nothing is waiting,
     * and onResume runs and then clears them.
     */
    private var keywordsForSearch = ""
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentTbSearchBinding.inflate(inflater,container,false)
        val root: View = binding.root
        // The ViewModel is scoped to this fragment, so lists, page and filters outlive a recreated
        // view; the observers below repaint the header from them.
        searchViewModel = ViewModelProvider(this).get(SearchViewModel::class.java)
        searchViewModel.sort.observe(
            viewLifecycleOwner,
            { updateSortView(it) })
        searchViewModel.isTmall.observe(
            viewLifecycleOwner,
            { updateFilterView(it) })
        filterHandle()
        // The oaid arrives asynchronously, so a load started before it arrives sends whatever
        // searchViewModel.oaid holds at that moment.
        HttpUtil.getOaid(
            requireContext()
        ) { searchViewModel.oaid = it }
        val layoutManager = GridLayoutManager(requireContext(), 2)
        binding.recyclerView.layoutManager = layoutManager
        val adapter = SearchAdapter(
            this,
            searchViewModel
        )
        loadMoreWrapper = LoadMoreWrapper(adapter)
        binding.recyclerView.adapter = loadMoreWrapper
        // With spanCount 2, a product cell returns 1 so two sit in each row, while the listed row
        // types return 2 and fill a row alone.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val itemViewType = loadMoreWrapper.getItemViewType(position)
                // these item types take the full row
                if(itemViewType == SearchAdapter.VIEW_TYPE_NO_COUPONS ||
                    itemViewType == SearchAdapter.VIEW_TYPE_SIMILER_GOODS_TITLE ||
                    itemViewType == SearchAdapter.VIEW_TYPE_FAILED ||
                    itemViewType == LoadMoreWrapper.VIEW_TYPE_FOOTER) {
                    return layoutManager.spanCount
                }
                return 1
            }
        }

        binding.recyclerView.addOnScrollListener(object : EndlessRecyclerOnScrollListener() {
            override fun onLoadMore() {
                // If currentPage holds 3, this requests page 4; currentPage moves to 4 only once
                // that page parses, so a failed page is asked for again on the next scroll.
                if (loadMoreWrapper.loadState != LoadMoreWrapper.LOADING_END) { //沒有更多數據
                    if (loadMoreWrapper.loadState != LoadMoreWrapper.LOADING) { //没有正在加载更多
                        loadMoreWrapper.loadState = LoadMoreWrapper.LOADING //标记为，加载更多数据
                        searchViewModel.currentPage.value?.let { loadData(it + 1) }
                    }
                }
            }
        })

        //更新頁數相關的RecyclerView內容
        searchViewModel.currentPage.observe(viewLifecycleOwner, Observer<Int> {
            // currentPage is posted after each parsed page or page-1 failure, so this redraws the
            // whole list, including the failed row when showLoadFailed is set.
            loadMoreWrapper.notifyDataSetChanged()
        })
        //判斷數據加載是否完成
        searchViewModel.isLoaded.observe(viewLifecycleOwner, Observer<Boolean> {
            // Only true matters here; loadData posts true when a request ends, and noMoreData was
            // set by the parse just before that.
            if (it) {
                binding.progressBar.visibility = View.GONE
                if (searchViewModel.noMoreData) {
                    //no more data
                    loadMoreWrapper.loadState = LoadMoreWrapper.LOADING_END
                } else {
                    loadMoreWrapper.loadState = LoadMoreWrapper.LOADING_COMPLETE
                }
            }
        })
        return root
    }

    override fun onResume() {
        LogUtil.d(TAG,"onResume")
        super.onResume()
        // Clearing after the search keeps a later resume from running the same keywords again.
        if (keywordsForSearch != "") {
            search(keywordsForSearch)
            keywordsForSearch = ""
        }
    }

    override fun search(keywords: String) {
        LogUtil.d(TAG,"search,keywords:$keywords")
        // binding and searchViewModel are lateinit and set in onCreateView, so a search is held
        // until onResume; only the latest keywords are kept.
        if (isResumed) {
            LogUtil.d(TAG,"isResumed is true")
            searchViewModel.keywords = keywords
            initData()
        } else {
            LogUtil.d(TAG,"isResumed is false")
            keywordsForSearch = keywords
        }
    }

    override fun clearContent() {
        // Resets filters, lists and page only while visible, and leaves the progress bar and any
        // running request alone.
        if (isVisible) {
            searchViewModel.sort.value = ""
            searchViewModel.isTmall.value = "false"
            searchViewModel.goodsList.clear()
            searchViewModel.similerGoodsList.clear()
            searchViewModel.currentPage.value = 1
            searchViewModel.isLoaded.value = false
        }
    }

    /**
     * Unlike initData, this keeps the chosen sort and Tmall filter and reloads from page 1 with
     * them.
     */
    private fun filterData() {
        binding.progressBar.visibility = View.VISIBLE
        searchViewModel.goodsList.clear()
        searchViewModel.similerGoodsList.clear()
        searchViewModel.currentPage.value = 1
        loadData(1)
    }

    /**
     * A fresh search: sort goes back to default and the Tmall filter off before page 1 is
     * requested.
     */
    override fun initData() {
        binding.progressBar.visibility = View.VISIBLE
        searchViewModel.sort.value = ""
        searchViewModel.isTmall.value = "false"
        searchViewModel.goodsList.clear()
        searchViewModel.similerGoodsList.clear()
        searchViewModel.currentPage.value = 1
        loadData(1)
    }

    private fun loadData(page: Int) {
        // Without keywords no request is made; marking the load done hides the progress bar and
        // sets the footer state.
        if (searchViewModel.keywords == "") {
            searchViewModel.isLoaded.value = true
            return
        }
        // appendQueryParameter encodes each value; isTmall is "true" or "false", and sort is empty
        // or one of the three keys set in filterHandle.
        val builder = Uri.Builder()
        builder.encodedPath("https://api.example/searchapi/search")
        builder.appendQueryParameter("q", searchViewModel.keywords)
        builder.appendQueryParameter("page", page.toString())
        builder.appendQueryParameter("isTmall", searchViewModel.isTmall.value)
        builder.appendQueryParameter("sort", searchViewModel.sort.value)
        builder.appendQueryParameter("oaid", searchViewModel.oaid)
        val url = builder.toString()
        LogUtil.d(TAG,"url:" + url.replace("https:",""))
        val client = OkHttpClient()
        // A newer load cancels the one still running, and a cancelled call changes nothing.
        loadCall?.cancel()
        loadCall = client.newCall(HttpUtil.request(url, requireContext()))
        loadCall!!.enqueue(object: Callback {
            override fun onResponse(call: Call, response: Response) {
                // string() reads and consumes the body on OkHttp's worker thread, before anything
                // is handed to the main thread.
                val responseData = response.body?.string()
                LogUtil.d(TAG,"responseData:$responseData")
                // What the adapter reads changes on the main thread, where it is shown.
                Handler(Looper.getMainLooper()).post {
                    // A call cancelled after its response came back but before this runnable ran
                    // is dropped, so an older page cannot overwrite a newer search.
                    if (call.isCanceled()) return@post
                    // Any answer clears the failed row, even one whose status is neither 1 nor 2.
                    searchViewModel.showLoadFailed = false
                    if(responseData != null){
                        parseJSONWithJSONObject(responseData, page)
                    }
                    searchViewModel.isLoaded.postValue(true)
                }
            }
            override fun onFailure(call: Call, e: IOException) {
                LogUtil.d(TAG,"数据加载失败")
                Handler(Looper.getMainLooper()).post {
                    if (call.isCanceled()) return@post
                    // Only a failed first page shows the failed row; a later page just ends its
                    // load, and the footer returns to LOADING_COMPLETE unless noMoreData is
                    // already set.
                    if(page == 1){
                        searchViewModel.showLoadFailed = true
                        searchViewModel.currentPage.postValue(1)
                    }
                    searchViewModel.isLoaded.postValue(true)
                }
                e.printStackTrace()
            }
        })
        // mark as loading until the callback posts the result
        searchViewModel.isLoaded.value = false
    }

    private fun parseJSONWithJSONObject(
        jsonData: String,
        page: Int
    ) {
        try {
            val jsonObject = JSONObject(jsonData)
            val status = jsonObject.getInt("status")
            // Clearing again here means a page-1 result replaces whatever was added since the
            // reset in initData or filterData.
            if (page == 1) {
                searchViewModel.goodsList.clear()
                searchViewModel.similerGoodsList.clear()
            }
            // Status 1 carries result rows plus similar goods, and status 2 only similar goods;
            // any other status changes nothing and does not advance the page.
            if (status == 1) {
                val tempList =  ArrayList<SearchGoods>()
                var jsonArray = jsonObject.getJSONArray("row")
                var length = jsonArray.length()
                for (i in 0 until length) {
                    val rowObject = jsonArray.getJSONObject(i)
                    // Each getString and getDouble throws JSONException on a missing or mistyped
                    // field; the catch below takes it, and rows gather in tempList, so that
                    // array's rows parsed before the failure are not added.
                    val goods = Goods(
                        rowObject.getString("goods_title"), rowObject.getString("goods_thum_img"),
                        rowObject.getDouble("goods_prom_price"),
                        rowObject.getString("platform_name"), 0,
                        rowObject.getString("goods_tb_id"),
                        rowObject.getDouble("coupon"), rowObject.getString("gaoyong_url"),
                        rowObject.getString("seller_id"),
                        rowObject.getString("pre_fanli_amount")

                    )
                    val searchGoods = SearchGoods(
                        rowObject.getString("volume_string"),
                        rowObject.getString("shopTitle"), rowObject.optInt("is_focus") == 1,
                        goods
                    )
                    tempList.add(searchGoods)
                }
                searchViewModel.goodsList.addAll(tempList)
                // tempList is reused for the similar-goods array after its rows were copied into
                // goodsList.
                tempList.clear()
                jsonArray = jsonObject.getJSONArray("similer_goods_list")
                length = jsonArray.length()
                for (i in 0 until length) {
                    val rowObject = jsonArray.getJSONObject(i)
                    val goods = Goods(
                        rowObject.getString("goods_title"), rowObject.getString("goods_thum_img"),
                        rowObject.getDouble("goods_prom_price"),
                        rowObject.getString("platform_name"), 0, rowObject.getString(
                            "goods_tb_id"
                        ),
                        rowObject.getDouble("coupon"), rowObject.getString("gaoyong_url"),
                        rowObject.getString("seller_id"),
                        rowObject.getString("pre_fanli_amount")
                    )
                    val searchGoods = SearchGoods(
                        rowObject.getString("volume_string"),
                        rowObject.getString("shopTitle"), false, goods
                    )
                    tempList.add(searchGoods)
                }
                searchViewModel.similerGoodsList.addAll(tempList)
                // Read only when status is 1; the isLoaded observer turns this into LOADING_END
                // (no more) or LOADING_COMPLETE.
                searchViewModel.noMoreData = jsonObject.getInt("no_more_data") == 1
                // Posting page makes it the current page, e.g. page 2 parsed here leads the next
                // scroll to ask for page 3.
                searchViewModel.currentPage.postValue(page)
            } else if (status == 2) {
                //加载相似宝贝列表
                val tempList =  ArrayList<SearchGoods>()
                val jsonArray = jsonObject.getJSONArray("similer_goods_list")
                val length = jsonArray.length()
                for (i in 0 until length) {
                    val rowObject = jsonArray.getJSONObject(i)
                    val goods = Goods(
                        rowObject.getString("goods_title"),
                        rowObject.getString("goods_thum_img"),
                        rowObject.getDouble("goods_prom_price"),
                        rowObject.getString("platform_name"), 0,
                        rowObject.getString("goods_tb_id"),
                        rowObject.getDouble("coupon"), rowObject.getString("gaoyong_url"),
                        rowObject.getString("seller_id"),
                        rowObject.getString("pre_fanli_amount")
                    )
                    val searchGoods = SearchGoods(
                        rowObject.getString("volume_string"),
                        rowObject.getString("shopTitle"), false, goods
                    )
                    tempList.add(searchGoods)
                }
                searchViewModel.similerGoodsList.addAll(tempList)
                //第一页加载相似宝贝后就没有更多数据了
                if (page == 1) {
                    // A status-2 answer for a later page leaves noMoreData as the previous page
                    // set it.
                    searchViewModel.noMoreData = true
                }
                searchViewModel.currentPage.postValue(page)
            } else {
                //异常状态
                LogUtil.w("search", "status==$status,异常")
            }
        } catch (e: Exception) {
            LogUtil.e("search", "error1")
            // A first page that can't be read is shown as a failed one.
            if (page == 1) {
                // Setting page 1 through currentPage makes its observer redraw the list with the
                // failed row.
                searchViewModel.showLoadFailed = true
                searchViewModel.currentPage.postValue(1)
            }
            e.printStackTrace()
        }
    }

    private fun filterHandle() {
        // Default and sales sorting reload only when the sort actually changes, while the price
        // button always reloads because it toggles direction.
        binding.defaultSort.setOnClickListener {
            val sort = ""
            if (searchViewModel.sort.value != sort) {
                searchViewModel.sort.setValue(sort)
                updateSortView(sort)
                filterData()
            }
        }
        binding.salesSort.setOnClickListener {
            val sort = "total_sales_des"
            if (searchViewModel.sort.value != sort) {
                searchViewModel.sort.setValue(sort)
                updateSortView(sort)
                filterData()
            }
        }
        binding.priceSort.setOnClickListener {
            // From default or sales sorting the first price tap gives price_asc; after that each
            // tap swaps price_asc and price_des.
            when (searchViewModel.sort.value) {
                "price_des" -> {
                    searchViewModel.sort.value = "price_asc"
                }
                "price_asc" -> {
                    searchViewModel.sort.value = "price_des"
                }
                else -> {
                    searchViewModel.sort.value = "price_asc"
                }
            }
            updateSortView(searchViewModel.sort.value!!)
            filterData()
        }
        binding.tmallFilter.setOnClickListener {
            // Any value other than "false", including null, turns the filter off, so the value
            // always ends as "true" or "false".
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
        //更新界面，方便用戶操作即可
        if (sort == "") {
            binding.defaultSort.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.pink
                )
            )
            binding.salesSort.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.gray_text
                )
            )
            binding.priceSortTitle.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.gray_text
                )
            )
            binding.priceSortImg.setImageResource(R.drawable.price_sort)
        } else if (sort == "total_sales_des") {
            binding.defaultSort.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.gray_text
                )
            )
            binding.salesSort.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.pink
                )
            )
            binding.priceSortTitle.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.gray_text
                )
            )
            binding.priceSortImg.setImageResource(R.drawable.price_sort)
        } else if (arrayListOf("price_des", "price_asc").contains(sort)) {
            binding.defaultSort.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.gray_text
                )
            )
            binding.salesSort.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.gray_text
                )
            )
            binding.priceSortTitle.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.pink
                )
            )
            if (sort == "price_asc") {
                binding.priceSortImg.setImageResource(R.drawable.price_sort_asc)
            } else {
                binding.priceSortImg.setImageResource(R.drawable.price_sort_desc)
            }
        }
    }

    private fun updateFilterView(isTmall: String?) {
        // Null or anything but "true" draws the filter as off.
        if (isTmall == "true") {
            binding.tmallFilterImg.setImageResource(R.drawable.tmall_filter_selected)
            binding.tmallFilterTitle.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.pink
                )
            )
        } else {
            binding.tmallFilterImg.setImageResource(R.drawable.tmall_filter)
            binding.tmallFilterTitle.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.gray_text
                )
            )
        }
    }

    companion object {
        const val TAG = "TBSearchFragment"
        @JvmStatic
        fun newInstance(): TBSearchFragment {
            val fragment = TBSearchFragment()
            return fragment
        }
    }
}
