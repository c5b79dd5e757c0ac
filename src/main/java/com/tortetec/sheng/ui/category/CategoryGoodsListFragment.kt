/*
 * Shows a two-column grid of goods for one category or sub-category, fetched from a server page by
 * page, with pull-to-refresh and loading more at the end of the scroll. The category comes from
 * the fragment arguments into a view model that keeps the list, the last id and the end flag when
 * the view is recreated. loadData sends a request keyed by cid or subcid and lastid, and the
 * response is parsed on the main thread into the view model list. Observers of lastId redraw the
 * list. Observers of isLoaded hide the progress bar, stop the refresh spinner and set the footer
 * state.
 */
package com.tortetec.sheng.ui.category

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.tortetec.sheng.R
import com.tortetec.sheng.databinding.FragmentCategoryGoodsListBinding
import com.tortetec.sheng.model.Category
import com.tortetec.sheng.model.Goods
import com.tortetec.sheng.model.SubCategory
import com.tortetec.sheng.ui.EndlessRecyclerOnScrollListener
import com.tortetec.sheng.ui.GoodsAdapter
import com.tortetec.sheng.ui.GoodsListFragment
import com.tortetec.sheng.ui.LoadMoreWrapper
import com.tortetec.sheng.util.HttpUtil
import com.tortetec.sheng.util.LogUtil
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject

class CategoryGoodsListFragment : GoodsListFragment() {
    /**
     * Set to false when a request is sent and to true when it ends, whether it succeeds or fails;
     * the observer only acts on true.
     */
    private val isLoaded = MutableLiveData<Boolean>().apply {
        value = false
    }
    private var _binding: FragmentCategoryGoodsListBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that span throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!
    private lateinit var loadMoreWrapper: LoadMoreWrapper
    private lateinit var pageViewModel: CategoryGoodsListPageViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment, so the list, the last id and the category survive a
        // configuration change; the category is read from the arguments again on each create.
        pageViewModel = ViewModelProvider(this).get(CategoryGoodsListPageViewModel::class.java)
        // 检测API版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13 and later use the typed getParcelable, and older versions use the untyped
            // one. Each newInstance sets only one of the two keys, so one lookup finds nothing.
            arguments?.getParcelable("category", Category::class.java)?.let {
                pageViewModel.category = it
            }
            arguments?.getParcelable("sub_category", SubCategory::class.java)?.let {
                pageViewModel.subCategory = it
            }
        } else {
            arguments?.getParcelable<Category>("category")?.let {
                pageViewModel.category = it
            }
            arguments?.getParcelable<SubCategory>("sub_category")?.let {
                pageViewModel.subCategory = it
            }
        }
        LogUtil.d("CategoryGoodsListFragment", "onCreate,name:${pageViewModel.subCategory?.subcname}")
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        LogUtil.d("CategoryGoodsListFragment", "onCreateView,name:${pageViewModel.subCategory?.subcname}")
        _binding = FragmentCategoryGoodsListBinding.inflate(inflater, container, false)
        val root: View = binding.root
        val layoutManager = GridLayoutManager(activity, 2)
        binding.recyclerView.layoutManager = layoutManager
        // 创建适配器
        val adapter = GoodsAdapter(this, pageViewModel)
        // 创建上拉加载的包装类
        loadMoreWrapper = LoadMoreWrapper(adapter)
        binding.recyclerView.adapter = loadMoreWrapper
        layoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // The type is asked of the wrapper, not the inner adapter, because the wrapper
                // adds the footer row at the end.
                val viewType = loadMoreWrapper.getItemViewType(position)
                return when (viewType) {
                    // Failed and footer rows fill the whole row across both columns. Every other
                    // item takes one of the two columns.
                    GoodsAdapter.VIEW_TYPE_FAILED -> {
                        // 为正在加载或者已经加载时设置item view的宽度占据两列
                        layoutManager.spanCount
                    }

                    LoadMoreWrapper.VIEW_TYPE_FOOTER -> {
                        layoutManager.spanCount
                    }

                    else -> 1
                }
            }
        })
        // 加载更多
        binding.recyclerView.addOnScrollListener(object :
                EndlessRecyclerOnScrollListener() {
            override fun onLoadMore() {
                // LOADING_END is set when the server reports no more data, and LOADING while a
                // request is running. Setting LOADING before loading stops repeated scroll callbacks from sending
                // duplicate requests.
                if (loadMoreWrapper.loadState != LoadMoreWrapper.LOADING_END) {
                    if (loadMoreWrapper.loadState != LoadMoreWrapper.LOADING) {
                        loadMoreWrapper.loadState = LoadMoreWrapper.LOADING
                        // The next page starts after the last id the server returned.
                        pageViewModel.lastId.value?.let {
                            loadData(it)
                        }
                    }
                }
            }
        })
        binding.swipeRefreshLayout.setColorSchemeResources(R.color.pink)
        // 下拉刷新数据
        binding.swipeRefreshLayout.setOnRefreshListener {
            // 下拉刷新逻辑
            LogUtil.d("CategoryGoodsListFragment", "下拉刷新加载数据")
            // Passing 0 makes the parse clear the list before it adds the first page, so a refresh
            // replaces the items instead of appending.
            loadData(0)
        }

        // 页面初次加载
        if (pageViewModel.goodsList.size == 0) {
            initData()
        }

        // 监听lastId,检测到加载完数据后再渲染页面
        pageViewModel.lastId.observe(viewLifecycleOwner, Observer {
            // lastId is posted after each parse, and also set to 0 when the failed view must show,
            // so each change redraws the grid.
            loadMoreWrapper.notifyDataSetChanged()
        })

        isLoaded().observe(viewLifecycleOwner, Observer {
            if (it) {
                // 加载完成之后进度条不可见
                binding.progressBar.setVisibility(View.GONE)
                // 加载完成之后设置为加载结束
                if (pageViewModel.noMoreData) {
                    // noMoreData is set by the parse before isLoaded becomes true, so this reads
                    // the flag for the page just loaded.
                    loadMoreWrapper.loadState = LoadMoreWrapper.LOADING_END
                } else {
                    loadMoreWrapper.loadState = LoadMoreWrapper.LOADING_COMPLETE
                }
                binding.swipeRefreshLayout.setRefreshing(false)
            }
        })
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    // 加载数据
    private fun loadData(lastId: Int) {
        var idType: String
        var idValue: Int
        // When both are set, category wins and cid is sent.
        if (pageViewModel.category != null) {
            idValue = pageViewModel.category!!.cid
            idType = "cid"
        } else if (pageViewModel.subCategory != null) {
            idValue = pageViewModel.subCategory!!.subcid
            idType = "subcid"
        } else {
            // Thrown when the fragment was created without either argument.
            throw Exception("缺少分类对象")
        }
        LogUtil.d("CategoryGoodsListFragment", "加载商品列表，idType:${idType},idValue:${idValue},lastId:$lastId,")
        val address =
                "https://api.example/goodslist/category?${idType}=${idValue}&lastid=${lastId}"
        // A new client is built for each request.
        val client = OkHttpClient()
        val request: Request = HttpUtil.request(address, requireContext())
        client.newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                // The callback runs on an OkHttp worker thread; the list the adapter shows changes
                // on the main thread, and the load ends after the parse.
                pageViewModel.showLoadFailed = false
                // The body is read here on the worker thread, because string() does network I/O.
                val responseText = response.body?.string()
                Handler(Looper.getMainLooper()).post {
                    responseText?.let { parseJSONWithJSONObject(it, lastId) }
                    isLoaded.value = true
                }
            }

            override fun onFailure(call: Call, e: IOException) {
                LogUtil.d("CategoryGoodsListFragment", "数据加载失败")
                // The failed view is shown only when nothing is on screen; items already shown
                // stay visible after a failed next page.
                if (pageViewModel.goodsList.size == 0) {
                    pageViewModel.showLoadFailed = true
                    pageViewModel.lastId.postValue(0)
                }
                // postValue is used because this runs on an OkHttp thread, where setValue is not
                // allowed.
                isLoaded.postValue(true)
                e.printStackTrace()
            }
        })
        // This runs on the main thread right after enqueue, while both callbacks hand their true
        // to the main thread later, so this false is always applied first.
        isLoaded.value = false
    }

    // 页面初次加载触发
    override fun initData() {
        // The progress bar only appears for the first load; refresh and load-more use their own
        // indicators.
        binding.progressBar.setVisibility(View.VISIBLE)
        loadData(0)
    }

    /**
     * Called on the main thread with the lastId that was sent, which decides whether the page
     * replaces the list or extends it.
     */
    private fun parseJSONWithJSONObject(jsonData: String, lastId: Int) {
        try {
            val jsonObject = JSONObject(jsonData)
            val jsonArray = jsonObject.getJSONArray("list")
            val lid = jsonObject.getInt("lastid")
            val noMoreData = jsonObject.getInt("no_more_data")
            // A lastId of 0 means the first page or a refresh, so the old items are dropped.
            if (lastId == 0) {
                pageViewModel.goodsList.clear()
            }
            // Items are collected here and added in one step, so a field missing halfway through
            // the array adds none of that page.
            val newList = mutableListOf<Goods>()
            for (i in 0 until jsonArray.length()) {
                val element = jsonArray.getJSONObject(i)
                val entity = Goods(
                        element.getString("goods_title"),
                        element.getString("goods_thum_img"),
                        element.getDouble("goods_prom_price"),
                        element.getString("platform_name"),
                        0,
                        element.getString("goods_tb_id"),
                        element.getDouble("coupon"),
                        element.getString("gaoyong_url"),
                        element.getString("seller_id"),
                        element.getString("pre_fanli_amount")
                )
                newList.add(entity)
            }
            pageViewModel.goodsList.addAll(newList)
            // Stored only after a full parse; the next load-more sends this value as lastid.
            pageViewModel.lastId.postValue(lid)
            // The server sends 1 for the last page; any other number leaves loading more enabled.
            pageViewModel.noMoreData = noMoreData == 1
        } catch (e: Exception) {
            LogUtil.d("CategoryGoodsListFragment", "error1")
            // An unreadable answer is shown as a failed request is.
            if (pageViewModel.goodsList.size == 0) {
                pageViewModel.showLoadFailed = true
                pageViewModel.lastId.postValue(0)
            }
            e.printStackTrace()
        }
    }

    /**
     * Returns the same live data the fragment observes, so others can watch for the end of each
     * load.
     */
    fun isLoaded(): MutableLiveData<Boolean> {
        return isLoaded
    }

    companion object {
        @JvmStatic
        fun newInstance(category: Category): CategoryGoodsListFragment {
            return CategoryGoodsListFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("category", category)
                }
            }
        }

        @JvmStatic
        fun newInstance(subCategory: SubCategory): CategoryGoodsListFragment {
            return CategoryGoodsListFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("sub_category", subCategory)
                }
            }
        }
    }
}
