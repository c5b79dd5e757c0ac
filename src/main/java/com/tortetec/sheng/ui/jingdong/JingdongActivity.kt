/*
 * Shows a two-column grid of goods fetched from a remote endpoint. onCreate hands the view model's
 * list to the adapter and makes header and loading rows span the full width. It requests data only
 * while that list is empty, so goods already held by the view model are not fetched again when the
 * activity is recreated. loadData sends the request on OkHttp's background thread.
 * parseJSONWithJSONObject turns the reply into Goods and swaps them into the shared list on the
 * main thread before refreshing the adapter.
 */
package com.tortetec.sheng.ui.jingdong

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager

import com.tortetec.sheng.BaseActivity
import com.tortetec.sheng.databinding.ActivityJingdongBinding
import com.tortetec.sheng.model.Goods
import com.tortetec.sheng.util.HttpUtil
import com.tortetec.sheng.util.LogUtil

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Response

import org.json.JSONObject

class JingdongActivity : BaseActivity() {
    companion object {
        const val TAG = "JingdongActivity"
        /**
         * Starts the screen with a plain intent that carries no extras.
         */
        fun actionStart(context: Context){
            context.startActivity(Intent(context, JingdongActivity::class.java))
        }
    }
    private lateinit var binding: ActivityJingdongBinding
    private lateinit var viewModel: JingdongViewModel
    private lateinit var jingdongAdapter: JingdongAdapter

    @SuppressLint("NotifyDataSetChanged")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityJingdongBinding.inflate(layoutInflater)
        setContentView(binding.root)
        viewModel = ViewModelProvider(this).get(JingdongViewModel::class.java)
        // The adapter gets the same list object the view model holds, so filling
        // viewModel.goodsList and notifying is enough to update the grid.
        jingdongAdapter = JingdongAdapter(this, viewModel.goodsList)
        binding.recyclerView.adapter = jingdongAdapter
        val layoutManager = GridLayoutManager(this, 2)
        // With two spans, the header and loading rows take both columns and each goods row takes
        // one. With 3 goods, positions 1 and 2 share a row and position 3 sits alone.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return when (jingdongAdapter.getItemViewType(position)) {
                    JingdongAdapter.VIEW_TYPE_HEADER -> layoutManager.spanCount
                    JingdongAdapter.VIEW_TYPE_LOADING -> layoutManager.spanCount
                    else -> 1
                }
            }
        }
        binding.recyclerView.layoutManager = layoutManager
        // An empty list also means the adapter is showing its loading row, which stays until a
        // reply fills the list.
        if (viewModel.goodsList.size == 0) {
            loadData()
        }
    }

    private fun loadData() {
        val client = OkHttpClient()
        // enqueue returns at once. The callbacks run on OkHttp's worker thread, not the main
        // thread.
        client.newCall(HttpUtil.request("https://api.deals.example/jingdong/realtime",this)).enqueue(object :
            Callback {
            override fun onResponse(call: Call, response: Response) {
                val responseData = response.body?.string()
                // A null body is ignored, so the list stays empty and the loading row stays shown.
                if (responseData != null) {
                    LogUtil.d(TAG, "responseData:$responseData")
                    parseJSONWithJSONObject(responseData)
                }
            }
            // A failed request is only printed. Nothing retries it, and the loading row remains.
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
            }
        })
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun parseJSONWithJSONObject(jsonData: String) {
        try {
            val jsonObject = JSONObject(jsonData)
            // Any status other than 1 only logs msg and leaves the current list untouched.
            val status = jsonObject.getInt("status")
            if (status != 1) {
                val msg = jsonObject.getString("msg")
                LogUtil.w(TAG, "msg:$msg")
            } else {
                val goodsListArray = jsonObject.getJSONArray("goods_list")
                // Goods are collected into a local list first. A missing key or wrong type on any
                // item throws before the shared list is touched, so one bad item discards the
                // whole reply.
                val goodsList = ArrayList<Goods>()
                for (i in 0 until goodsListArray.length()) {
                    val goodsObject = goodsListArray.getJSONObject(i)
                    // Arguments the reply does not supply are passed as 0 or empty strings, and
                    // the last argument is the fixed string "jingdong".
                    val goods = Goods(
                        goodsObject.getString("goods_title"),
                        goodsObject.getString("goods_thum_img"),
                        goodsObject.getDouble("goods_prom_price"),
                        goodsObject.getString("platform_name"),
                        0,
                        goodsObject.getString("skuId"),
                        goodsObject.getDouble("coupon"),
                        "",
                        "",
                        goodsObject.getString("pre_fanli_amount"),
                        "",
                        "jingdong"
                    )
                    goodsList.add(goods)
                }
                // The reply replaces the whole list rather than appending to it. The shown list
                // changes and is notified on the main thread.
                runOnUiThread {
                    viewModel.goodsList.clear()
                    viewModel.goodsList.addAll(goodsList)
                    jingdongAdapter.notifyDataSetChanged()
                }
            }
        } catch (e: Exception) {
            // JSONException from malformed JSON or a missing field lands here, and the shown list
            // keeps its previous contents.
            LogUtil.w(TAG, "error1")
            e.printStackTrace()
        }

    }
}
