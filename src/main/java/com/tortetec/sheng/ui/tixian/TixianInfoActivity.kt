/*
 * Shows a paged list of tixian logs fetched from the server, with a menu item that opens a rules
 * page. onStart calls initData, which requests page 0. Each page comes from a POST sent by
 * loadData, and parseJSONWithJSONObject parses the answer on the main thread into
 * TixianInfoViewModel. Each load then ends by setting lastId, whose observer sets the
 * LoadMoreWrapper state and redraws the list. Scrolling near the end asks for the next page after
 * lastId, unless a load is running or the last page has arrived.
 */
package com.tortetec.sheng.ui.tixian

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.tortetec.sheng.BaseActivity
import com.tortetec.sheng.R
import com.tortetec.sheng.databinding.ActivityTixianInfoBinding
import com.tortetec.sheng.model.TixianLog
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

class TixianInfoActivity : BaseActivity() {

    private lateinit var binding: ActivityTixianInfoBinding
    private lateinit var tixianInfoViewModel: TixianInfoViewModel
    /**
     * Wraps the list adapter; its loadState decides whether scrolling may start another page
     * request.
     */
    private lateinit var loadMoreWrapper: LoadMoreWrapper

    companion object {
        private const val TAG = "TixianInfoActivity"

        /**
         * The amount travels as a String extra under "tixianAmount", which onCreate reads back.
         */
        fun actionStart(context: Context, tixianAmount: String) {
            val intent = Intent(context, TixianInfoActivity::class.java)
            intent.putExtra("tixianAmount", tixianAmount)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTixianInfoBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val tixianAmount = intent.getStringExtra("tixianAmount")
        tixianInfoViewModel = ViewModelProvider(this).get(TixianInfoViewModel::class.java)
        // Without the extra, the view model holds "0".
        tixianInfoViewModel.tixianAmount = tixianAmount ?: "0"

        val layoutManager = LinearLayoutManager(this)
        binding.recyclerView.setLayoutManager(layoutManager)
        // The adapter reads the view model directly, so changes to its list show only after the
        // wrapper is notified.
        val adapter = TixianInfoAdapter(tixianInfoViewModel)
        loadMoreWrapper = LoadMoreWrapper(adapter)
        binding.recyclerView.setAdapter(loadMoreWrapper)
        binding.recyclerView.addOnScrollListener(object : EndlessRecyclerOnScrollListener() {
            override fun onLoadMore() {
                // A load is already running, or the server reported the last page, so no request
                // is sent.
                if (loadMoreWrapper.loadState == LoadMoreWrapper.LOADING_END) {
                    return
                } else if (loadMoreWrapper.loadState == LoadMoreWrapper.LOADING) {
                    return
                }
                loadMoreWrapper.loadState = LoadMoreWrapper.LOADING
                // The next page starts after the id from the last answer; until lastId has a
                // value, no request is sent.
                tixianInfoViewModel.lastId.value?.let { loadData(it) }
            }
        })

        // This runs at the end of every load, whether it succeeded, failed or could not be parsed.
        tixianInfoViewModel.lastId.observe(this) { integer: Int? ->
            loadMoreWrapper.loadState = if (tixianInfoViewModel.noMoreData) LoadMoreWrapper.LOADING_END else LoadMoreWrapper.LOADING_COMPLETE
            loadMoreWrapper.notifyDataSetChanged()
        }
    }

    override fun onStart() {
        super.onStart()
        LogUtil.d(TAG, "onStart")
        // Because this runs on every onStart, returning to the activity reloads the list from page
        // 0.
        initData()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_tixian, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The rule item opens a web page; other items go to the base class.
        if (item.itemId == R.id.action_tixian_rule) {
            WebViewActivity.actionStart(this, "https://q.appserver.example/static/tixian-rule.html?20250918", false)
            return false
        }
        return super.onOptionsItemSelected(item)
    }

    private fun initData() {
        // The flag is set before the redraw, so that redraw reads it.
        tixianInfoViewModel.isLoading = true
        loadMoreWrapper.notifyDataSetChanged()
        // A cursor of 0 asks for the first page, and parsing then replaces the list instead of
        // adding to it.
        loadData(0)
    }

    private fun loadData(lastId: Int) {
        val requestBody: MutableMap<String, String?> = HashMap()
        requestBody["lastid"] = lastId.toString()
        // The session fields are added only for a logged-in user; otherwise only lastid is sent.
        if (Session.isLogin()) {
            requestBody["uid"] = Session.getUser()!!.uid
            requestBody["login_time"] = Session.getUser()!!.loginTime
            requestBody["sign"] = Session.getUser()!!.sign
        }
        val client = OkHttpClient()
        val request = HttpUtil.postRequest("https://q.appserver.example/user/tixian_list", requestBody, this)
        client.newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                // The body is read on the callback's thread, because string() reads from the
                // network.
                val responseText = response.body?.string()
                // Parsed on the main thread, where the adapter reads the list and its flags.
                runOnUiThread {
                    if (responseText != null) {
                        parseJSONWithJSONObject(responseText, lastId)
                    }
                }
            }

            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                // The load ends on failure too: the lastId observer leaves the loading state, so a
                // later scroll asks for the page again.
                runOnUiThread {
                    tixianInfoViewModel.isLoading = false
                    tixianInfoViewModel.lastId.value = lastId
                    Toast.makeText(this@TixianInfoActivity, "网络请求失败", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    private fun parseJSONWithJSONObject(jsonData: String, lastId: Int) {
        try {
            val jsonObject = JSONObject(jsonData)
            val resultCode = jsonObject.getString("result")
            // On a "fail" result, the server's msg is shown and the list and flags stay as they
            // were.
            if (resultCode == "fail") {
                val msg = jsonObject.getString("msg")
                runOnUiThread { Toast.makeText(this, msg, Toast.LENGTH_SHORT).show() }
                return
            }
            // The first page clears old entries; later pages are appended.
            if (lastId == 0) {
                tixianInfoViewModel.tixianLogList.clear()
            }
            val resultData = jsonObject.getJSONArray("tixian_list")
            val newLastId = jsonObject.getInt("lastid")
            // A value of 1 marks the last page; any other number means more pages may follow.
            val no_more_data = jsonObject.getInt("no_more_data")

            // A missing key in any item throws before the list grows, so a later page is added
            // whole or not at all.
            val tempList = ArrayList<TixianLog>()
            for (i in 0 until resultData.length()) {
                val jsonItem = resultData.getJSONObject(i)
                val amount = jsonItem.getString("amount")
                val time = jsonItem.getString("time")
                val statusName = jsonItem.getString("status_name")
                val txStatus = jsonItem.getString("tx_status")
                val failReason = jsonItem.getString("fail_reason")
                val tixianLog = TixianLog(amount, time, statusName, txStatus, failReason)
                tempList.add(tixianLog)
            }
            tixianInfoViewModel.isLoading = false
            tixianInfoViewModel.tixianLogList.addAll(tempList)
            // Posted, so the observer set up in onCreate turns it into LOADING_END or LOADING_COMPLETE after the
            // flags below are set.
            tixianInfoViewModel.lastId.postValue(newLastId)
            tixianInfoViewModel.noMoreData = no_more_data == 1
            // Only an empty first page counts as empty. For example, lastid 0 with tixian_list []
            // gives true, while an empty later page leaves false.
            tixianInfoViewModel.isEmpty = lastId == 0 && tempList.size == 0
        } catch (e: Exception) {
            // Reached on malformed JSON or a missing key, such as a response without "lastid".
            LogUtil.w(TAG, "error1")
            // An unreadable answer ends the load as a failed request does.
            tixianInfoViewModel.isLoading = false
            tixianInfoViewModel.lastId.postValue(lastId)
            e.printStackTrace()
        }
    }
}
