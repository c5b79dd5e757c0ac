/*
 * ShopActivity shows one seller's goods in a two-column grid and loads more pages as the user
 * scrolls. The goods JSON arrives as a string extra, which onCreate stores in ShopViewModel before
 * wiring ShopAdapter inside LoadMoreWrapper. The first page loads only when the view model's list
 * is empty, so a recreated activity reuses items it already has. Each loadData call queues an
 * OkHttp request for the seller and lastId, and the reply is parsed on the main thread into
 * goodsList, lastId and noMoreData. The lastId observer redraws the grid, and the isLoaded
 * observer hides the progress bar and sets the footer state.
 */
package com.tortetec.sheng.ui.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.tortetec.sheng.BaseActivity
import com.tortetec.sheng.databinding.ActivityShopBinding
import com.tortetec.sheng.model.Goods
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
import java.util.ArrayList

class ShopActivity : BaseActivity() {

    companion object {
        /**
         * The JSON travels as a string extra and is parsed back in onCreate. It must hold a
         * "sellerId" key, because loadData reads it for every request.
         */
        fun actionStart(context: Context, goodsDetail: JSONObject) {
            val intent = Intent(context, ShopActivity::class.java)
            intent.putExtra("goodsDetail", goodsDetail.toString())
            context.startActivity(intent)
        }
    }

    /**
     * Holds false while a request is in flight and becomes true once a response or failure
     * arrives. Only true values change the UI.
     */
    val isLoaded = MutableLiveData<Boolean>().apply { value = false }

    private lateinit var binding: ActivityShopBinding

    private lateinit var shopViewModel: ShopViewModel

    private lateinit var loadMoreWrapper: LoadMoreWrapper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityShopBinding.inflate(layoutInflater)
        setContentView(binding.root)
        shopViewModel = ViewModelProvider(this).get(ShopViewModel::class.java)
        // Without this extra the layout is shown, but no list, scroll listener or loading is set
        // up.
        intent.getStringExtra("goodsDetail")?.let {
            val goodsDetail = JSONObject(it)
            shopViewModel.goodsDetail = goodsDetail
            val layoutManager = GridLayoutManager(this, 2)
            binding.recyclerView.layoutManager = layoutManager
            // The adapter is given shopViewModel.goodsList, which parseJSONWithJSONObject fills
            // before the wrapper is notified.
            val adapter = ShopAdapter(this, shopViewModel.goodsDetail, shopViewModel.goodsList)
            loadMoreWrapper = LoadMoreWrapper(adapter)
            binding.recyclerView.adapter = loadMoreWrapper
            // The shop row and the footer take the full row width
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // With spanCount 2, the shop row and the footer return 2 and fill the row,
                    // while each goods item returns 1, so two items sit side by side.
                    return when(loadMoreWrapper.getItemViewType(position)) {
                        ShopAdapter.VIEW_TYPE_SHOP -> layoutManager.spanCount
                        LoadMoreWrapper.VIEW_TYPE_FOOTER -> layoutManager.spanCount
                        else -> 1
                    }
                }
            }
            binding.recyclerView.addOnScrollListener(object : EndlessRecyclerOnScrollListener() {
                override fun onLoadMore() {
                    // Skipping while loading or finished keeps scrolling from sending
                    // duplicate requests or paging past the end.
                    if (loadMoreWrapper.loadState != LoadMoreWrapper.LOADING_END && loadMoreWrapper.loadState != LoadMoreWrapper.LOADING) {
                        loadMoreWrapper.loadState = LoadMoreWrapper.LOADING
                        // Without a lastId the first page never loaded, so it is asked for again.
                        loadData(shopViewModel.lastId.value ?: 0)
                    }
                }
            })
            // After rotation the ViewModel still holds its items, so no request is sent again.
            if (shopViewModel.goodsList.size == 0) {
                initData()
            }
            // lastId is posted after every parsed page, even if the value repeats, so this
            // observer redraws the grid after each load.
            shopViewModel.lastId.observe(this, Observer {
                LogUtil.d("shop", "观察到lastId有变化，lastId:" + it)
                loadMoreWrapper.notifyDataSetChanged()
            })
            isLoaded.observe(this, Observer {
                if (it) {
                    binding.progressBar.visibility = View.INVISIBLE
                    if (shopViewModel.noMoreData) {
                        loadMoreWrapper.loadState = LoadMoreWrapper.LOADING_END
                    } else {
                        loadMoreWrapper.loadState = LoadMoreWrapper.LOADING_COMPLETE
                    }
                }
            })
        }

    }

    /**
     * A lastId of 0 asks for the first page. Later calls pass the lastid that the server returned
     * for the previous page.
     */
    private fun loadData(lastId: Int) {
        val address = "https://api.example/apiv3/seller?seller_id=${shopViewModel.goodsDetail.getString("sellerId")}&lastid=$lastId"
        val client = OkHttpClient()
        val request = HttpUtil.request(address, this)
        // The callbacks run on OkHttp's thread, so UI state is touched only through runOnUiThread
        // or postValue.
        client.newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                LogUtil.d("shop", "数据加载成功")
                val responseData = response.body?.string()
                // Parsed on the main thread, where the adapter reads the list.
                runOnUiThread {
                    if (responseData != null) {
                        LogUtil.d("shop", responseData)
                        parseJSONWithJSONObject(responseData, lastId)
                    }
                    // A postValue made from the main thread is still delivered later, after
                    // parsing has already set noMoreData.
                    isLoaded.postValue(true)
                }
            }

            // On failure goodsList and lastId stay as they were. isLoaded still turns true, so the
            // footer leaves LOADING and a later scroll can retry.
            override fun onFailure(call: Call, e: IOException) {
                LogUtil.d("shop", "数据加载失败")
                isLoaded.postValue(true)
                e.printStackTrace()
            }
        })
        // This runs on the main thread in the same step that queued the call, so it always comes
        // before the true that the callbacks post later.
        isLoaded.value = false
    }

    /**
     * The progress bar shown here is hidden by the isLoaded observer once the first reply or
     * failure arrives.
     */
    private fun initData() {
        binding.progressBar.visibility = View.VISIBLE
        loadData(0)
    }

    /**
     * A missing key or malformed JSON throws and is caught below. In that case no items from the
     * page are added and lastId is not posted.
     */
    private fun parseJSONWithJSONObject(jsonData: String, lastId: Int) {
        try {
            val jsonObject = JSONObject(jsonData)
            val jsonArray = jsonObject.getJSONArray("list")
            val newLastId = jsonObject.getInt("lastid")
            val noMoreData = jsonObject.getInt("no_more_data")
            // A first-page reply replaces the list instead of appending to it.
            if (lastId == 0) {
                shopViewModel.goodsList.clear()
            }
            LogUtil.d("shop", "jsonArray.length:" + jsonArray.length())
            // Items are collected here first, so a bad entry partway through adds none of the page
            // to goodsList.
            val list = ArrayList<Goods>()
            for (i in 0 until jsonArray.length()) {
                val jsonObject2 = jsonArray.getJSONObject(i)
                val goods = Goods(jsonObject2.getString("goods_title"), jsonObject2.getString("goods_thum_img"), jsonObject2.getDouble("goods_prom_price"),
                jsonObject2.getString("platform_name"), 0, jsonObject2.getString("goods_tb_id"), jsonObject2.getDouble("coupon"),
                jsonObject2.getString("gaoyong_url"), jsonObject2.getString("seller_id"), jsonObject2.getString("pre_fanli_amount"))
                list.add(goods)
            }
            shopViewModel.goodsList.addAll(list)
            LogUtil.d("shop", "shopViewModel.goodsList:" + shopViewModel.goodsList.size)
            // no_more_data equal to 1 ends paging, and any other value lets the next scroll
            // request the page after newLastId.
            shopViewModel.lastId.postValue(newLastId)
            // Set before onResponse posts isLoaded, so the isLoaded observer picks LOADING_END or
            // LOADING_COMPLETE from the current page.
            shopViewModel.noMoreData = noMoreData == 1
        } catch (e: Exception) {
            LogUtil.d("shop", "error1")
            e.printStackTrace()
        }
    }
}
