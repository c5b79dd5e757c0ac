/*
 * Shows one category's goods in a two-column grid and pages through them with a server cursor
 * called lastid. onCreate puts the cid argument into a fragment-scoped view model, and
 * onCreateView wires the grid, the load-more footer, pull-to-refresh and two observers. loadData
 * runs the request on OkHttp's thread and hands the body to the main thread, where
 * parseJSONWithJSONObject fills viewModel.goodsList and posts lastId. Setting isLoaded to true
 * ends the spinner and the refresh and picks the footer state, and each lastId post redraws the
 * list.
 */
package com.tortetec.sheng.ui.home

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager

import com.tortetec.sheng.R
import com.tortetec.sheng.databinding.FragmentHomeGoodsListBinding
import com.tortetec.sheng.model.Goods
import com.tortetec.sheng.ui.EndlessRecyclerOnScrollListener
import com.tortetec.sheng.ui.GoodsAdapter
import com.tortetec.sheng.ui.GoodsListFragment
import com.tortetec.sheng.ui.LoadMoreWrapper
import com.tortetec.sheng.util.HttpUtil
import com.tortetec.sheng.util.LogUtil

import java.io.IOException
import java.util.Date

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Response

import org.json.JSONObject

class HomeGoodsListFragment : GoodsListFragment() {

    private var _binding: FragmentHomeGoodsListBinding? = null
    private lateinit var viewModel: HomeGoodsListViewModel
    private lateinit var loadMoreWrapper: LoadMoreWrapper
    /**
     * Throws if read before onCreateView has inflated the layout.
     */
    private val binding get() = _binding!!

    /**
     * Starts false, goes false when a request starts, and goes true once that request has been
     * handled, whether it succeeded or failed.
     */
    private val isLoaded = MutableLiveData<Boolean>().apply { value = false }

    fun isLoaded(): MutableLiveData<Boolean> {
        return isLoaded
    }

    companion object {
        const val TAG = "HomeGoodsListFragment"

        /**
         * The cid travels in the arguments bundle, so it survives fragment recreation, and
         * onCreate reads it back.
         */
        @JvmStatic
        fun newInstance(cid: Int) =
            HomeGoodsListFragment().apply {
                arguments = Bundle().apply {
                    putInt("cid", cid)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoping the model to this fragment gives each category page its own list and cursor.
        val provider = ViewModelProvider(this)
        viewModel = provider.get(HomeGoodsListViewModel::class.java)
        // Without arguments, cid stays at the model's default of 0.
        arguments?.let {
            viewModel.cid = it.getInt("cid")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentHomeGoodsListBinding.inflate(inflater, container, false)

        val layoutManager = GridLayoutManager(activity, 2)
        binding.recyclerView.layoutManager = layoutManager
        val adapter = GoodsAdapter(this, viewModel)
        loadMoreWrapper = LoadMoreWrapper(adapter)
        binding.recyclerView.adapter = loadMoreWrapper
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Failed and footer rows span the full width
                when (loadMoreWrapper.getItemViewType(position)) {
                    GoodsAdapter.VIEW_TYPE_FAILED -> return layoutManager.spanCount
                    LoadMoreWrapper.VIEW_TYPE_FOOTER -> return layoutManager.spanCount
                }
                return 1
            }
        }
        binding.recyclerView.addOnScrollListener(object : EndlessRecyclerOnScrollListener() {
            override fun onLoadMore() {
                // Skips the request when the footer shows the end or a request is running, so
                // scrolling sends no duplicate page requests.
                if (loadMoreWrapper.loadState != LoadMoreWrapper.LOADING_END && loadMoreWrapper.loadState != LoadMoreWrapper.LOADING
                ) {
                    loadMoreWrapper.loadState = LoadMoreWrapper.LOADING
                    // Continues from the cursor that the last successful parse posted.
                    viewModel.lastId.value?.let { loadData(it) }
                }
            }
        })
        binding.swipeRefreshLayout.setColorSchemeResources(R.color.pink)
        binding.swipeRefreshLayout.setOnRefreshListener {
            LogUtil.d(TAG, "下拉刷新加载数据")
            loadData(0)
        }
        // LiveData does not drop repeated values, so reposting the same lastId (status 2, or 0
        // after a failure) still redraws.
        viewModel.lastId.observe(viewLifecycleOwner) {
            loadMoreWrapper.notifyDataSetChanged()
        }
        isLoaded.observe(viewLifecycleOwner) {
            if (it) {
                binding.progressBar.visibility = View.GONE
                // noMoreData is set by the parse of a status 2 answer and cleared by status 1, and
                // it picks the end footer over the normal one.
                if (viewModel.noMoreData) {
                    loadMoreWrapper.loadState = LoadMoreWrapper.LOADING_END
                } else {
                    loadMoreWrapper.loadState = LoadMoreWrapper.LOADING_COMPLETE
                }
                binding.swipeRefreshLayout.isRefreshing = false
            }
        }

        return binding.root
    }

    override fun onResume() {
        super.onResume()
        LogUtil.d(TAG, "onResume,cid:${viewModel.cid}")
        // An empty list means nothing has loaded yet, so the first page loads with the spinner
        // shown.
        if (viewModel.goodsList.size == 0) {
            initData()
        }
        // 1000 * 60 * 10 = 600000 ms, so data older than ten minutes is reloaded from the first
        // page.
        if (viewModel.lastLoadTime != null && (Date().time - viewModel.lastLoadTime!!.time) > (1000 * 60 * 10)) {
            loadData(0)
        }
    }

    override fun initData() {
        binding.progressBar.visibility = View.VISIBLE
        loadData(0)
    }

    /**
     * A lastid of 0 asks for the first page and replaces the list; any other value appends the
     * page after that cursor. For example, lastid 0 with cid 5 adds ?lastid=0&cid=5 to the path.
     */
    private fun loadData(lastid:Int) {
        LogUtil.d(TAG, "loadData:lastid:${lastid},cid:${viewModel.cid}")
        val uri = Uri.Builder()
        uri.encodedPath("https://api.example/apiv3/index")
        uri.appendQueryParameter("lastid", lastid.toString())
            .appendQueryParameter("cid", viewModel.cid.toString())
        val url = uri.toString()
        val client = OkHttpClient()
        val request = HttpUtil.request(url, requireContext())
        val call = client.newCall(request)
        call.enqueue(object : Callback {
            // This runs on OkHttp's thread, so reading the body here keeps network I/O off the
            // main thread. Any HTTP answer, whatever its status code, counts as a load.
            override fun onResponse(call: Call, response: Response) {
                viewModel.showLoadFailed = false
                viewModel.lastLoadTime = Date()
                val responseData = response.body?.string()
                // The list the adapter shows changes on the main thread.
                Handler(Looper.getMainLooper()).post {
                    if (responseData != null) {
                        parseJSONWithJSONObject(responseData, lastid)
                    }
                    isLoaded().value = true
                }
            }

            // The list is marked failed only when nothing is shown yet. postValue is used because
            // this is a background thread, and the 0 post makes the observer redraw.
            override fun onFailure(call: Call, e: IOException) {
                LogUtil.d(TAG, "数据加载失败")
                if (viewModel.goodsList.size == 0) {
                    viewModel.showLoadFailed = true
                    viewModel.lastId.postValue(0)
                }
                isLoaded().postValue(true)
                e.printStackTrace()
            }
        })
        // Setting false after enqueue is safe: both callbacks reach isLoaded through main-thread
        // posts, which run only after this method returns.
        isLoaded.value = false
    }

    private fun parseJSONWithJSONObject(jsonData: String, lastid:Int) {
        try {
            val jsonObject = JSONObject(jsonData)

            // Status 1 carries a page of rows, status 2 means no more rows, and any other status
            // only logs, leaving the list and the flags unchanged.
            when (jsonObject.getInt("status")) {
                1 -> {
                    val rowArray = jsonObject.getJSONArray("row")
                    if (lastid == 0) {
                        viewModel.goodsList.clear()
                    }

                    // Rows collect in a local list and are added only after every row parses, so a
                    // bad row adds nothing from that page.
                    val list = arrayListOf<Goods>()
                    for (i in 0 until rowArray.length()) {
                        val rowObj = rowArray.getJSONObject(i)
                        val goods = Goods(rowObj.getString("goods_title"),rowObj.getString("goods_thum_img"),
                            rowObj.getDouble("goods_prom_price"),rowObj.getString("platform_name"),
                            0, rowObj.getString("goods_tb_id"),
                                rowObj.getDouble("coupon"),rowObj.getString("gaoyong_url"),
                                rowObj.getString("seller_id"), rowObj.getString("pre_fanli_amount")
                        )
                        list.add(goods)
                    }
                    // The server's lastid becomes the cursor for the next onLoadMore. It is
                    // posted, so the redraw comes after isLoaded has already set the footer.
                    val lastidNew = jsonObject.getInt("lastid")
                    viewModel.noMoreData = false
                    viewModel.goodsList.addAll(list)
                    viewModel.lastId.postValue(lastidNew)
                }
                2 -> {
                    viewModel.noMoreData = true
                    viewModel.lastId.postValue(lastid)
                }
                else -> {
                    LogUtil.w(TAG, "status==${jsonObject.getInt("status")},异常")
                }
            }

        } catch (e:Exception) {
            LogUtil.e(TAG, "error1")
            // An unreadable answer is shown as a failed request is.
            if (viewModel.goodsList.size == 0) {
                viewModel.showLoadFailed = true
                viewModel.lastId.postValue(0)
            }
            e.printStackTrace()
        }
    }

}
