/*
 * Shows one product's detail screen: it takes a Goods passed in the launching intent, keeps it and
 * the fetched data in DetailViewModel, and feeds DetailAdapter through two LiveData observers.
 * Network calls run on OkHttp background threads, and their callbacks either post to the ViewModel
 * or switch to the UI thread with runOnUiThread before touching views or running follow-up
 * actions. The coupon and copy buttons share one converter request, loadQudaoGaoyongURL, which
 * fills either the goods' coupon link or the share link and then runs a callback. Detail data is
 * loaded once per ViewModel and suggestions once per activity, and the shop link is fetched once
 * and then cached in the ViewModel.
 */
package com.tortetec.sheng.ui.detail

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.jzvd.Jzvd
import com.tortetec.sheng.BaseActivity
import com.tortetec.sheng.R
import com.tortetec.sheng.databinding.ActivityDetailBinding
import com.tortetec.sheng.db.FavoriteDao
import com.tortetec.sheng.db.HistoryDao
import com.tortetec.sheng.model.Goods
import com.tortetec.sheng.util.BaichuanUtil
import com.tortetec.sheng.util.HttpUtil
import com.tortetec.sheng.util.LogUtil
import com.tortetec.sheng.util.Session
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

class DetailActivity : BaseActivity() {
    private lateinit var binding: ActivityDetailBinding
    lateinit var detailViewModel : DetailViewModel
    /**
     * Ensures the suggestion request is sent at most once for this activity instance. It is set
     * before the request goes out and never cleared, so a failed request is not sent again.
     */
    private var loadSuggestionDataStarted = false
    /**
     * Kept so onBackPressed on older platforms can call the same logic directly, and so onDestroy
     * can remove it.
     */
    private var backCallback : OnBackPressedCallback? = null
    lateinit var detailAdapter : DetailAdapter

    companion object{
        /**
         * Puts the Goods under the "goods" key, which is the key onCreate reads back; without it
         * onCreate returns early.
         */
        fun actionStart(context: Context, goods: Goods){
            val intent = Intent(context, DetailActivity::class.java)
            intent.putExtra("goods", goods)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolBar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        detailViewModel = ViewModelProvider(this).get(DetailViewModel::class.java)

        // Android 13 and later use the typed getParcelableExtra overload, while older versions
        // need the deprecated untyped one. In both branches a missing extra makes onCreate return
        // right after setContentView, before the adapter, observers, listeners and back callback
        // are set up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            detailViewModel.goods = intent.getParcelableExtra("goods", Goods::class.java)?:return
        }
        else{
            @Suppress("DEPRECATION")
            detailViewModel.goods = intent.getParcelableExtra<Goods>("goods")?:return
        }

        val layoutManager = GridLayoutManager(this, 2)
        binding.recyclerView.layoutManager = layoutManager
        detailAdapter = DetailAdapter(this,detailViewModel.goods)
        binding.recyclerView.adapter = detailAdapter

        // The grid has two columns. Goods cells take one span, so suggestions sit two per row, and
        // every other view type fills the whole row. For example, a header row gets 2 and each
        // goods item gets 1.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (detailAdapter.getItemViewType(position) == DetailAdapter.VIEW_TYPE_GOODS) 1 else 2
            }
        }

        // Suggestions are requested lazily, the first time a downward scroll leaves a
        // suggestion-type row as the last visible item. loadSuggestionData's own flag stops any
        // repeat request on later scrolls.
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {  //这个回调方法表示    RecyclerView滑动的时候触发
                super.onScrolled(recyclerView, dx, dy)
                if (dy > 0) {     //向下滚动
                    val lastVisibleItem: Int = layoutManager.findLastVisibleItemPosition()
                    if (detailAdapter.getItemViewType(lastVisibleItem) == DetailAdapter.VIEW_TYPE_SUGGESTION) {
                        loadSuggestionData()
                    }
                }
            }
        })


        // Each non-null value is forwarded to the adapter's setter. When the activity is recreated
        // with a retained ViewModel, the observer delivers the stored value at once, so the
        // adapter is refilled without a new request.
        detailViewModel.goodsDetail.observe(this){
            val value = detailViewModel.goodsDetail.value
            if (value != null){
                detailAdapter.goodsDetail = value
            }
        }

        detailViewModel.similerGoods.observe(this){
            val value = detailViewModel.similerGoods.value
            if (value != null){
                LogUtil.d("detail","similerGoods更新了")
                detailAdapter.similerGoods = value
            }
        }

        binding.getCouponButton.setOnClickListener {
            getCoupon()
        }

        copyHandle()
        favHandle()

        // The detail is fetched only when the ViewModel holds none yet, so a configuration change
        // reuses the retained data.
        if (detailViewModel.goodsDetail.value == null){
            loadData()
        }
        // Registered as enabled, so every back press goes to Jzvd.backPress first; when the player
        // does not take it, the screen closes.
        val backCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (!Jzvd.backPress()) finish()
            }
        }
        onBackPressedDispatcher.addCallback(this,backCallback)
        this.backCallback = backCallback
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            super.onBackPressed()
        }else{
            if (backCallback == null) super.onBackPressed() else backCallback!!.handleOnBackPressed()
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops any Jzvd player whenever the screen leaves the foreground.
        Jzvd.releaseAllVideos()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The countdown timer belongs to the adapter; it is cancelled here so it stops ticking
        // once the screen is gone.
        detailAdapter.countDownTimer?.cancel()
        backCallback?.remove()
    }

    /**
     * Fetches the detail JSON for the goods' taobaoID. Failures are only logged, so goodsDetail
     * stays null and the coupon flow later runs without a start time.
     */
    private fun loadData(){
        val goods = detailViewModel.goods
        val url = "https://q.shopapi.example/goodsdetail/data?goods_tb_id=${goods.taobaoID}"
        val request = HttpUtil.request(url,this)
        val client = OkHttpClient()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                LogUtil.d("detail","detail数据加载失败")
            }

            override fun onResponse(call: Call, response: Response) {
                // The body is read on the OkHttp worker thread, and parsing happens there too,
                // which is why parseJSONWithJSONObject updates the ViewModel with postValue.
                val responseData = response.body?.string()
                if (responseData != null){
                    parseJSONWithJSONObject(responseData)
                }
            }
        })
    }

    fun loadSuggestionData(){
        if (loadSuggestionDataStarted){
            return
        }
        loadSuggestionDataStarted = true
        LogUtil.d("detail","开始加载推荐商品")
        val goods = detailViewModel.goods
        val url = "https://q.shopapi.example/similergoods/data?goods_tb_id=${goods.taobaoID}"
        val request = HttpUtil.request(url,this)
        val client = OkHttpClient()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                LogUtil.d("detail","suggestion数据加载失败")
            }

            override fun onResponse(call: Call, response: Response) {
                val responseData = response.body?.string()
                if (responseData != null){
                    try {
                        // Expects a top-level JSON array of objects. Any missing or mistyped field
                        // throws, and the catch then drops the whole batch, so either every item
                        // is posted or none is.
                        val jsonArray = JSONArray(responseData)
                        val goodsList = ArrayList<Goods>()
                        for (i in 0 until jsonArray.length()){
                            val jsonObject = jsonArray.getJSONObject(i)
                            val title = jsonObject.getString("dtitle")
                            val imageUrl = jsonObject.getString("mainPic")
                            val price = jsonObject.getDouble("actualPrice")
                            val shopType = jsonObject.getInt("shopType")
                            val taobaoID = jsonObject.getString("goodsId")
                            val couponPrice = jsonObject.getDouble("couponPrice")
                            val sellerID = jsonObject.getString("sellerId")
                            val fanliString = jsonObject.getString("pre_fanli_amount")
                            val isNotOwn = jsonObject.getInt("isNotOwn") == 1
                            // Arguments not present in the response are passed as empty strings,
                            // and the source is fixed to "taobao". isNotOwn becomes true only when
                            // the number is 1.
                            val goods = Goods(title, imageUrl, price, "", shopType,taobaoID,couponPrice,"",sellerID,fanliString,"","taobao",isNotOwn)
                            goodsList.add(goods)
                        }
                        detailViewModel.similerGoods.postValue(goodsList)
                    }
                    catch (e : Exception){
                        LogUtil.d("detail","error2")
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    /**
     * The detail is posted before the history entry is written, and both steps run on the OkHttp
     * thread. A JSON parse error skips both steps, while an error in HistoryDao is caught and
     * logged without undoing the posted detail.
     */
    private fun parseJSONWithJSONObject(jsonData: String){
        try {
            val jsonObject = JSONObject(jsonData)
            detailViewModel.goodsDetail.postValue(jsonObject)
            val historyDao = HistoryDao(this)
            val goods = detailViewModel.goods
            historyDao.addGoods(goods)
        }
        catch (e : Exception){
            LogUtil.d("detail","error1")
            e.printStackTrace()
        }
    }

    /**
     * Opens a cached shopURL immediately. Without one, it needs the loaded detail and does nothing
     * while that is still null; otherwise it shows the loading view and requests a conversion
     * using sellerId and shopName from the detail.
     */
    fun getShopURL(){
        val shopURL = detailViewModel.shopURL
        if (shopURL == null) {
            val jsonObject = detailViewModel.goodsDetail.value?:return
            binding.loading.visibility = View.VISIBLE
            val sellerId = jsonObject.getString("sellerId")
            val shopName = jsonObject.getString("shopName")
            LogUtil.d("detail","sellerId:$sellerId")
            val builder = Uri.Builder()
            // The full address is set as the encoded path and the parameters are appended and
            // percent-encoded. The result is that address followed by ?seller_id=…&shop_name=…, so
            // shop names with spaces or symbols stay valid.
            builder.encodedPath("https://q.shopapi.example/shopconvert/data")
            builder.appendQueryParameter("seller_id",sellerId)
            builder.appendQueryParameter("shop_name",shopName)
            val url = builder.toString()
            val request = HttpUtil.request(url,this)
            val client = OkHttpClient()
            client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    LogUtil.d("detail","shopURL加载失败")
                    // Callbacks run off the main thread, so the view change is posted with
                    // runOnUiThread.
                    runOnUiThread {
                        binding.loading.visibility = View.GONE
                    }
                }

                override fun onResponse(call: Call, response: Response) {
                    val responseData = response.body?.string()
                    if (responseData != null){
                        try {
                            LogUtil.d("detail","responseData:$responseData")
                            val jsonObject = JSONObject(responseData)
                            val shopLinks = jsonObject.getString("shop_links")
                            detailViewModel.shopURL = shopLinks
                            runOnUiThread {
                                openShop()
                            }
                        }
                        catch (e: Exception){
                            LogUtil.d("detail","error3")
                            e.printStackTrace()
                        }
                     }
                    // The loading view is hidden on every response, after openShop has been queued
                    // on success.
                    runOnUiThread {
                        binding.loading.visibility = View.GONE
                    }
                }
            })
        }
        else{
            openShop()
        }
    }

    fun openShop(){
        detailViewModel.shopURL?.let {
            BaichuanUtil.openByUrl(it,this)
        }
    }

    /**
     * Reads couponStartTime from the detail using the pattern yyyy-MM-dd HH:mm:ss. With no detail
     * yet, an empty detail object or an unparsable time, startTime stays null and the coupon opens
     * straight away. A start strictly after now shows a non-cancelable dialog that still lets the
     * user go on and claim: a start of tomorrow 10:00 shows the dialog, while one from yesterday
     * skips it.
     */
    fun getCoupon(){
        LogUtil.d("detail", "调用getCoupon")
        var startTime : Date? = null
        val jsonObject = detailViewModel.goodsDetail.value
        if (jsonObject != null){
            if (jsonObject.length() > 0){
                @SuppressLint("SimpleDateFormat")
                val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                val string = jsonObject.getString("couponStartTime")
                try {
                    sdf.parse(string)?.let {
                        startTime = it
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        startTime?.let { startTime ->
            if (startTime.compareTo(Date()) > 0) {
                val builder = AlertDialog.Builder(this)
                builder.setTitle("优惠券还未生效，生效时间：${SimpleDateFormat("yyyy-MM-dd HH:mm").format(startTime)}")
                builder.setMessage("你可以先领取优惠券，待生效后再下单购买。")
                builder.setCancelable(false)
                builder.setPositiveButton("去领取") { _, _ ->
                    getQudaoGaoyongURL()
                }
                builder.setNegativeButton("取消") { _, _ ->
                }
                builder.show()
            } else {
                getQudaoGaoyongURL()
            }
        } ?: kotlin.run {
            getQudaoGaoyongURL()
        }
    }

    /**
     * Runs inside the block passed to BaichuanUtil.loginIfNeed. A stored link counts as usable
     * only if it starts with "http"; otherwise the converter request fills it first and then opens
     * it from the UI-thread callback.
     */
    private fun getQudaoGaoyongURL(){
        BaichuanUtil.loginIfNeed(this){
            val goods = detailViewModel.goods
            if (!goods.qudaoGaoyongURL.startsWith("http")){
                loadQudaoGaoyongURL(false) { openCoupon() }
            }
            else{
                openCoupon()
            }
        }
    }

    fun openCoupon(){
        val goods = detailViewModel.goods
        BaichuanUtil.openByUrl(goods.qudaoGaoyongURL, this)
    }

    /**
     * Shared by the coupon flow (isShare false) and the copy flow (isShare true). It adds
     * relation_id only when Session has a user, and sends is_share and is_not_own as 1 or 0. Only
     * a result of "success" stores the returned link and runs callback on the UI thread. Any other
     * result, a parse error or a network failure just hides the loading view, and the callback
     * never runs.
     */
    fun loadQudaoGaoyongURL(isShare : Boolean,callback: () -> Unit){
        binding.loading.visibility = View.VISIBLE
        val goods = detailViewModel.goods
        val builder = Uri.Builder()
        builder.encodedPath("https://q.shopapi.example/goodsconvert/data")
        builder.appendQueryParameter("goods_tb_id",goods.taobaoID)
        Session.getUser()?.let {
            builder.appendQueryParameter("relation_id", it.relationId)
        }
        if (isShare){
            builder.appendQueryParameter("is_share","1")
        }
        else{
            builder.appendQueryParameter("is_share","0")
        }
        if (goods.isNotOwn){
            builder.appendQueryParameter("is_not_own","1")
        }
        else{
            builder.appendQueryParameter("is_not_own","0")
        }
        val url = builder.toString()
        val request = HttpUtil.request(url,this)
        val client = OkHttpClient()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                LogUtil.d("detail","gaoyongURL加载失败")
                runOnUiThread {
                    binding.loading.visibility = View.GONE
                }
            }

            override fun onResponse(call: Call, response: Response) {
                val responseData = response.body?.string()
                if (responseData != null){
                    try {
                        LogUtil.d("detail","loadGaoyongURL responseData:$responseData")
                        val jsonObject = JSONObject(responseData)
                        if (jsonObject.getString("result") == "success"){
                            if (isShare){
                                detailViewModel.shareUrl = jsonObject.getString("share_url")
                            }
                            else{
                                // This writes into the Goods object held by the ViewModel, so a
                                // later tap whose stored link starts with "http" skips this
                                // request.
                                detailViewModel.goods.qudaoGaoyongURL = jsonObject.getString("coupon_click_url")
                            }
                            runOnUiThread {
                                callback()
                            }
                        }
                    }
                    catch (e: Exception){
                        LogUtil.d("detail","error3")
                        e.printStackTrace()
                    }
                }
                runOnUiThread {
                    binding.loading.visibility = View.GONE
                }
            }
        })
    }

    /**
     * The icon is set once from the stored state. Each tap then asks FavoriteDao again before
     * toggling, so the database, not a local flag, decides whether to add or delete. Only adding
     * shows a toast.
     */
    private fun favHandle(){
        val goods = detailViewModel.goods
        val favoriteDao = FavoriteDao(this)
        if (favoriteDao.hasGoods(goods)){
            binding.favImg.setImageResource(R.drawable.detail_tab_like_selected)
        }
        binding.favBox.setOnClickListener {
            if (favoriteDao.hasGoods(goods)){
                favoriteDao.deleteGoods(arrayListOf(goods))
                binding.favImg.setImageResource(R.drawable.detail_tab_like_default)
            }
            else{
                favoriteDao.addGoods(goods)
                Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show()
                binding.favImg.setImageResource(R.drawable.detail_tab_like_selected)
            }
        }
    }

    private fun copyHandle(){
        // Copying requires login. The share link is fetched on the first copy only and then reused
        // from the ViewModel.
        binding.copyBox.setOnClickListener {
            BaichuanUtil.loginIfNeed(this){
                val localURL = detailViewModel.shareUrl
                if (localURL == null){
                    loadQudaoGaoyongURL(true) { doCopy() }
                }
                else{
                    doCopy()
                }
            }
        }
    }

    /**
     * Puts the title and share link, separated by a space, on the clipboard as plain text with no
     * label. The same string is also saved under "copyString" in the private "data" preferences,
     * and apply writes it to disk asynchronously.
     */
    fun doCopy(){
        val goods = detailViewModel.goods
        val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val copyString = "${goods.title} ${detailViewModel.shareUrl}"
        val clipData = ClipData.newPlainText(null,copyString)
        clipboardManager.setPrimaryClip(clipData)
        val sharedPreferences = getSharedPreferences("data", Context.MODE_PRIVATE)
        sharedPreferences.edit()
            .putString("copyString",copyString)
            .apply()
        Toast.makeText(this,"复制成功",Toast.LENGTH_SHORT).show()
    }
}
