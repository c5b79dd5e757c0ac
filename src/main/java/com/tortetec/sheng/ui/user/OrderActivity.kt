/*
 * Shows the signed-in user's orders in a paged list, filtered by a status tab and a platform
 * spinner. Changing the tab or the platform clears the list and requests page zero. Scrolling asks
 * for the next page with the last id the view model holds. Pull-to-refresh also requests page
 * zero, but leaves the old rows shown until the reply replaces them. Each reply is parsed into the
 * view model's orderList, and its lastid and no-more flag are kept there. The isLoaded flag then
 * tells the UI to hide the spinner and set the footer's load state.
 */
package com.tortetec.sheng.ui.user

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.tabs.TabLayout
import com.tortetec.sheng.BaseActivity
import com.tortetec.sheng.R
import com.tortetec.sheng.databinding.ActivityOrderBinding
import com.tortetec.sheng.model.Order
import com.tortetec.sheng.ui.EndlessRecyclerOnScrollListener
import com.tortetec.sheng.ui.LoadMoreWrapper
import com.tortetec.sheng.ui.webview.WebViewActivity
import com.tortetec.sheng.util.HttpUtil
import com.tortetec.sheng.util.LogUtil
import com.tortetec.sheng.util.Session

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Response

import org.json.JSONObject

class OrderActivity : BaseActivity() {
    companion object {
        const val TAG = "OrderActivity"
        /**
         * The status string passed here is looked up in orderViewModel.orderStatusList to pick the
         * starting tab.
         */
        fun actionStart(context: Context, orderStatus: String) {
            val intent = Intent(context, OrderActivity::class.java).apply {
                putExtra("orderStatus", orderStatus)
            }
            context.startActivity(intent)
        }
    }

    private lateinit var binding: ActivityOrderBinding
    /**
     * A Spinner reports its first selection once its adapter is attached. This flag swallows that
     * first call, so opening the screen does not start a second load beside the tab's load.
     */
    private var spinnerInitialized = false
    /**
     * Set to false when a request starts and to true when it ends, whether it fails or not. Its
     * observer ends the busy state.
     */
    val isLoaded = MutableLiveData(false)

    private val spinnerData = arrayListOf(
        "所有平台",
        "淘宝",
        "京东",
        "拼多多",
        "唯品会",
        "抖音"
    )
    /**
     * Matched to spinnerData by position: the spinner's selected index picks the platform value
     * sent to the server.
     */
    private val platformList = arrayListOf(
        "", "taobao","jingdong","pinduoduo","vip","douyin",
    )
    private lateinit var orderViewModel: OrderViewModel
    private lateinit var loadMoreWrapper: LoadMoreWrapper
    /** The page request running now; a newer one cancels it. */
    private var loadCall: Call? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityOrderBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolBar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // spinner加载选项数据并添加监听器
        val adapter = ArrayAdapter(this, R.layout.spinner_item_platform, spinnerData)
        binding.spinner.adapter = adapter
        binding.spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                if (spinnerInitialized) {
                    initData()
                } else {
                    spinnerInitialized = true
                }
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
        // tab添加监听器
        binding.tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                LogUtil.d(TAG, "position:${tab.position}")
                initData()
            }
            override fun onTabUnselected(tab: TabLayout.Tab) {
            }
            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })

        orderViewModel = ViewModelProvider(this)[OrderViewModel::class.java]
        val layoutManager = LinearLayoutManager(this)
        binding.recyclerView.layoutManager = layoutManager
        loadMoreWrapper = LoadMoreWrapper(OrderAdapter(orderViewModel))
        binding.recyclerView.adapter = loadMoreWrapper
        // The guard and the LOADING state stop repeated scroll events from starting overlapping
        // page requests. LOADING_END stops paging after the server reports no more data.
        binding.recyclerView.addOnScrollListener(object :EndlessRecyclerOnScrollListener(){
            override fun onLoadMore() {
                // 非3、非1状态时才加载更多，并置为1
                if (loadMoreWrapper.loadState != LoadMoreWrapper.LOADING_END
                    && loadMoreWrapper.loadState != LoadMoreWrapper.LOADING) {
                    loadMoreWrapper.loadState = LoadMoreWrapper.LOADING
                    // The next page is asked for after the last id saved from the previous reply.
                    // Nothing is requested until a reply has set it.
                    orderViewModel.lastId.value?.let { loadData(it) }
                }
            }
        })

        binding.swipeRefreshLayout.setColorSchemeResources(R.color.pink)
        binding.swipeRefreshLayout.setOnRefreshListener {
            reloadData()
        }

        // Without the extra, onCreate ends here, before the two observers below are registered.
        val orderStatus = intent.getStringExtra("orderStatus") ?: return
        val index = orderViewModel.orderStatusList.indexOf(orderStatus)
        // The tab listener is already attached, so moving to another tab starts the first load
        // through onTabSelected. A select() on the tab that is already current goes to
        // onTabReselected, which loads nothing, hence the direct call below.
        binding.tabs.getTabAt(index)?.select()
        // A view model that survives a configuration change still holds its orders, and then the
        // list is not fetched again.
        if (orderViewModel.orderList.size == 0) {
            if (orderStatus == "0") {
                initData()
            }
        }

        // The list is redrawn once per parsed page, when the new last id is posted.
        orderViewModel.lastId.observe(this) {
            loadMoreWrapper.notifyDataSetChanged()
        }
        isLoaded.observe(this) {
            if (it) {
                binding.progressBar.visibility = View.GONE
                // 加载完毕后，若无更多数据，将LoadMoreWrapper状态修改为3；若有更多数据，则修改为2
                if (orderViewModel.noMoreData) {
                    loadMoreWrapper.loadState = LoadMoreWrapper.LOADING_END
                } else {
                    loadMoreWrapper.loadState = LoadMoreWrapper.LOADING_COMPLETE
                }
                binding.swipeRefreshLayout.isRefreshing = false
            }
        }
    }
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_help, menu)
        return true
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            R.id.action_help -> {
                WebViewActivity.actionStart(this,
                    "https://api.shop.example/static/help.html?from=order", false)
                // The help page is opened in WebViewActivity.
                return false
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Used when the filter changes: the old rows are cleared and the progress bar shown before
     * page zero is requested.
     */
    private fun initData() {
        binding.progressBar.visibility = View.VISIBLE
        orderViewModel.orderList.clear()
        loadMoreWrapper.notifyDataSetChanged()
        loadData(0)
    }
    /**
     * Pull-to-refresh keeps the current rows on screen. The parse step clears them only when the
     * page-zero reply arrives.
     */
    private fun reloadData() {
        loadData(0)
    }

    private fun loadData(lastId: Int) {
        LogUtil.d(TAG, "spinner.selectedItemPosition:${binding.spinner.selectedItemPosition}")
        // The tab position indexes orderStatusList and the spinner position indexes platformList,
        // so both lists must stay in the same order as their widgets.
        val orderStatus = orderViewModel.orderStatusList[binding.tabs.selectedTabPosition]
        val platform = platformList[binding.spinner.selectedItemPosition]
        val parameters = HashMap<String, String>()
        parameters["order_status"] = orderStatus
        parameters["lastid"] = lastId.toString()
        parameters["platform"] = platform
        // The session fields are sent only when logged in. The debug log leaves the sign value
        // out.
        if (Session.isLogin()) {
            parameters["uid"] = Session.getUser()!!.uid
            parameters["login_time"] = Session.getUser()!!.loginTime
            parameters["sign"] = Session.getUser()!!.sign
        }
        LogUtil.d(TAG, "parameters:${parameters.filterKeys { it != "sign" }}")
        val client = OkHttpClient()
        val request = HttpUtil.postRequest("https://api.shop.example/order", parameters, this)
        // A newer load (another tab or platform) cancels the one still running, and a cancelled
        // call changes nothing.
        loadCall?.cancel()
        loadCall = client.newCall(request)
        loadCall!!.enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                // The body is read on OkHttp's thread, before switching to the main thread.
                val responseData = response.body?.string()
                // Parsed on the main thread, where the adapter reads the list.
                runOnUiThread {
                    if (call.isCanceled()) return@runOnUiThread
                    if (responseData != null) {
                        parseJSONWithJSONObject(responseData, lastId)
                    }
                    isLoaded.postValue(true)
                }
            }
            override fun onFailure(call: Call, e: IOException) {
                if (call.isCanceled()) return
                isLoaded.postValue(true)
                e.printStackTrace()
            }
        })
        // This runs on the main thread right after enqueue, so the observer sees false before
        // either callback posts true.
        isLoaded.value = false
    }

    /**
     * Runs on the main thread, where the adapter reads the list.
     */
    private fun parseJSONWithJSONObject(jsonData: String, lastId: Int) {
        try {
            val jsonObject = JSONObject(jsonData)
            // A reply whose result field is blank shows its msg as a toast and leaves the list
            // untouched.
            if (jsonObject.getString("result") == "") {
                val msg = jsonObject.getString("msg")
                runOnUiThread {
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
                }
                return
            }
            // A page-zero reply replaces the list; later pages append to it. This happens before
            // the remaining fields are read, so a broken page-zero reply leaves the list empty.
            if (lastId == 0) {
                orderViewModel.orderList.clear()
            }
            val orderListResponse = jsonObject.getJSONArray("order_list") // 总数据，包含多个对象
            // The returned lastid is the cursor for the next load-more call. Posting it below also
            // triggers the redraw.
            val newLastId = jsonObject.getInt("lastid")
            val noMoreData = jsonObject.getInt("no_more_data") // 0表示还有更多数据，1表示无
            val newOrderList = arrayListOf<Order>()
            // 遍历jsonArray数组中的每一个元素，每个元素都是一个JSONObject对象
            for (i in 0 until orderListResponse.length()) {
                val data = orderListResponse.getJSONObject(i)
                val tradeId = data.getString("trade_id")
                val tbPaidTime = data.getString("tb_paid_time")
                val itemTitle = data.getString("item_title")
                val itemImg = data.getString("item_img")
                // Integer flags are turned into booleans, where 1 means true. For example,
                // is_share 1 gives true, and 0 or 2 gives false.
                val isShare = data.getInt("is_share") == 1
                val orderStatus = data.getString("order_status")
                val fanliAmount = data.getString("fanli_amount")
                val platformName = data.getString("platform_name")
                val estimatedSettleDate = data.getString("estimated_settle_date")
                val priceCompareStatus = data.getInt("price_compare_status") == 1
                // The Order constructor takes these values in order, so they must stay in the
                // model's parameter order.
                val order = Order(
                    tradeId,
                    tbPaidTime,
                    itemTitle,
                    itemImg,
                    isShare,
                    orderStatus,
                    fanliAmount,
                    platformName,
                    estimatedSettleDate,
                    priceCompareStatus
                )
                newOrderList.add(order)
            }
            LogUtil.d(TAG, "newOrderList.size:${newOrderList.size}")
            orderViewModel.orderList.addAll(newOrderList)
            orderViewModel.lastId.postValue(newLastId)
            // The isLoaded observer reads this to choose LOADING_END or LOADING_COMPLETE for the
            // footer.
            orderViewModel.noMoreData = noMoreData == 1
            // The list counts as empty only when the first page comes back with no rows. An empty
            // later page leaves it unchanged.
            orderViewModel.isEmpty = lastId == 0 && newOrderList.size == 0
        } catch (e: Exception) {
            LogUtil.w(TAG,"error1")
            e.printStackTrace()
        }
    }
}
