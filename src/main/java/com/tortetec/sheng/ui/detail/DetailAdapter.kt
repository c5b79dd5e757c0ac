/*
 * Builds a product detail page as one RecyclerView list: a header row, one row per detail picture,
 * a suggestion header, then one row per similar product. Content arrives in stages. At first only
 * the header exists, filled from the Goods passed in. The goodsDetail setter then parses the
 * picture list and refreshes everything, and the similerGoods setter marks suggestions as loaded
 * and refreshes again. getItemViewType maps positions to row kinds, and both onBindViewHolder and
 * the goods click handler subtract the same offset (header, pictures, suggestion header) to index
 * their lists.
 */
package com.tortetec.sheng.ui.detail

import android.app.AlertDialog
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableString
import android.text.style.DynamicDrawableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.tortetec.sheng.R
import com.tortetec.sheng.databinding.DetailItemDetailBinding
import com.tortetec.sheng.databinding.DetailItemMainBinding
import com.tortetec.sheng.databinding.DetailItemSuggestionBinding
import com.tortetec.sheng.databinding.GoodsItemBinding
import com.tortetec.sheng.model.Goods
import com.tortetec.sheng.ui.GoodsViewHolder
import com.tortetec.sheng.util.BaichuanUtil
import com.tortetec.sheng.util.CustomImageSpan
import com.tortetec.sheng.util.LogUtil
import com.umeng.cconfig.UMRemoteConfig
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import org.json.JSONArray
import org.json.JSONObject

/**
 * The activity supplies the coupon, shop and navigation actions, and the Goods fills the header
 * and title label before any detail data exists.
 */
class DetailAdapter(private val activity: DetailActivity, private val goods: Goods) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds the header's running countdown and is replaced on each createCountDownTimer call; it
     * is public so code outside the adapter can stop it.
     */
    var countDownTimer: CountDownTimer? = null

    /**
     * Stays false until similerGoods is first assigned. getItemCount uses it to keep the
     * suggestion row (with its progress bar) while loading, and to drop that row once an empty
     * list arrives.
     */
    private var similerGoodsLoaded = false
    /**
     * Rows from position detailPicsList.size + 2 onward read this list, in order.
     */
    var similerGoods = ArrayList<Goods>()
        set(value){
            field = value
            similerGoodsLoaded = true
            // A full refresh, because the rows after the pictures change in number: M goods rows
            // are added, or an empty load drops the suggestion header.
            notifyDataSetChanged()
        }

    /**
     * An empty object means the detail request has not returned, and getItemCount then reports
     * only the header row.
     */
    var goodsDetail = JSONObject()
        set(value){
            field = value
            if(value.length()>0){
                // The object must contain detailPics, because this getString sits outside the try
                // and throws for a missing key.
                val detailPics = value.getString("detailPics")
                // The value is a JSON array encoded inside a string, so it is parsed a second
                // time; when the string is empty the old picture list is kept.
                if(detailPics!=""){
                    try{
                        val detailPicsArray = JSONArray(detailPics)
                        // Clearing happens only after the string parsed as an array, so a
                        // malformed string leaves the previous pictures in place.
                        detailPicsList.clear()
                        var length = detailPicsArray.length()
                        var i = 0
                        while (i < length) {
                            detailPicsList.add(detailPicsArray.getJSONObject(i))
                            i++
                        }
                    }catch (e: Exception){
                        e.printStackTrace()
                    }
                }
            }
            // Refreshes even for an empty object, which returns the list to the single header row.
            this.notifyDataSetChanged()
        }


    companion object{
        const val VIEW_TYPE_MAIN = 1
        const val VIEW_TYPE_DETAIL = 2
        const val VIEW_TYPE_SUGGESTION = 3
        const val VIEW_TYPE_GOODS = 4
    }


    /**
     * With 3 pictures: position 0 is the header, 1 to 3 are pictures, 4 is the suggestion header
     * and 5 onward are goods.
     */
    override fun getItemViewType(position: Int): Int = when {
        position == 0 ->  VIEW_TYPE_MAIN
        position>=1 && position<=detailPicsList.size  -> VIEW_TYPE_DETAIL
        position == detailPicsList.size+1 ->  VIEW_TYPE_SUGGESTION
        else -> VIEW_TYPE_GOODS
    }

    /**
     * Each element carries img, width and height, which DetailViewHolder reads to size its row.
     */
    private val detailPicsList =  ArrayList<JSONObject>()
    /**
     * MainViewHolder hands this list to its PagerAdapter and refills it in place on each bind
     * before notifying the pager.
     */
    private val pagerImagesList =  ArrayList<String>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType){
            VIEW_TYPE_MAIN -> {
                val binding = DetailItemMainBinding.inflate(LayoutInflater.from(parent.context),parent,false)
                // Click handlers are set once when the holder is created; they read goodsDetail
                // and activity only at click time, so later data still applies.
                binding.maochaoquanBox.setOnClickListener {
                    BaichuanUtil.openActivityByUrl("https://q.leisure.example/static/maochaoquan.html",activity)
                }
                binding.showFanliNoticeBtn.setOnClickListener {
                    val fanliNotice = UMRemoteConfig.getInstance().getConfigValue("fanli_notice")
                    // The remote value stores line breaks as a backslash followed by n, and this
                    // turns each pair into a real newline for the dialog.
                    val fanliNoticeText = fanliNotice.replace("\\n","\n")
                    val alertDialogBuilder = AlertDialog.Builder(parent.context)
                    alertDialogBuilder.setTitle("提示")
                    alertDialogBuilder.setMessage(fanliNoticeText)
                    // Back and outside taps are ignored, so only the close button dismisses the
                    // dialog.
                    alertDialogBuilder.setCancelable(false)
                    alertDialogBuilder.setPositiveButton("关闭") { dialogInterface, _ ->
                        //关闭dialog
                    }
                    alertDialogBuilder.show()
                }
                binding.openShop.setOnClickListener {
                    activity.getShopURL()
                }
                binding.openShopGoodsList.setOnClickListener {
                    ShopActivity.actionStart(activity,goodsDetail)
                }
                MainViewHolder(binding)
            }
            VIEW_TYPE_DETAIL -> {
                val binding = DetailItemDetailBinding.inflate(LayoutInflater.from(parent.context),parent,false)
                DetailViewHolder(binding)
            }
            VIEW_TYPE_SUGGESTION -> {
                val binding = DetailItemSuggestionBinding.inflate(LayoutInflater.from(parent.context),parent,false)
                SuggestionViewHolder(binding)
            }
            else -> {
                val binding = GoodsItemBinding.inflate(LayoutInflater.from(parent.context),parent,false)
                var viewHolder = GoodsViewHolder(binding,activity)
                viewHolder.itemView.setOnClickListener{
                    // Uses the position at click time minus the header, the pictures and the
                    // suggestion header; with 3 pictures, position 5 maps to similerGoods[0].
                    val position = viewHolder.absoluteAdapterPosition - 1 - detailPicsList.size - 1
                    val goods = similerGoods[position]
                    DetailActivity.actionStart(parent.context,goods)
                }
                viewHolder
            }
        }

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        when(holder.itemViewType){
            VIEW_TYPE_MAIN -> (holder as MainViewHolder).bind()
            // Position 1 is the first picture, hence the minus one.
            VIEW_TYPE_DETAIL -> (holder as DetailViewHolder).bind(detailPicsList[position-1])
            VIEW_TYPE_SUGGESTION -> (holder as SuggestionViewHolder).bind()
            else -> (holder as GoodsViewHolder).bind(similerGoods[position-1-detailPicsList.size-1])
        }

    }

    /**
     * Examples: no detail gives 1. Detail with 3 pictures and suggestions not loaded gives 1+3+1 =
     * 5, with the suggestion row showing progress. An empty suggestion load gives 1+3 = 4. Two
     * suggested goods give 3+2+2 = 7.
     */
    override fun getItemCount(): Int {
        var size = 1
        if(goodsDetail.length()!=0)
            size = if(similerGoods.size>0) detailPicsList.size + 1 + 1 + similerGoods.size else 1 + (if(!similerGoodsLoaded) detailPicsList.size + 1 else detailPicsList.size)

        return size
    }

    /**
     * The header row: image pager, prices, coupon, sales, shop scores and the optional countdown.
     */
    inner class MainViewHolder(val binding: DetailItemMainBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Created per holder, so each header holder drives its own pager over the shared image
         * list.
         */
        val pagerAdapter = PagerAdapter(pagerImagesList)

        init {
            binding.viewPager.adapter = pagerAdapter
            binding.viewPager.registerOnPageChangeCallback( object : ViewPager2.OnPageChangeCallback() {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                    // An offset of zero means the page has settled, so the counter changes only
                    // when a swipe finishes, not while dragging.
                    if(positionOffset == 0F){
                        binding.pageNum.text = "${position+1}/${pagerAdapter.itemCount}"
                    }
                }
            })
        }
        /**
         * Shows up to two decimals and drops trailing zeros: 12.50 becomes "12.5" and 12.0 becomes
         * "12".
         */
        private val decimalFormat = DecimalFormat("#######.##")
        fun bind(){
            if(goodsDetail.length()>0){
                val mainPic = goodsDetail.getString("mainPic")
                val video = goodsDetail.getString("video")
                val imgsString = goodsDetail.getString("imgs")
                // Splitting an empty imgs string yields one empty entry, so the pager still gets
                // one page.
                val imgsList = imgsString.split(",")

                pagerImagesList.clear()
                // When a video link is present, the main picture is put first as the video's page,
                // so the pager has one more page than imgs has entries.
                if(video.startsWith("http")) {
                    pagerImagesList.add(mainPic)
                    pagerAdapter.hasVideo = true
                    pagerAdapter.videoURL = video
                }
                pagerImagesList.addAll(imgsList)
                pagerAdapter.notifyDataSetChanged()

                binding.pageNum.text = "1/${pagerImagesList.size}"

                var activityType = goodsDetail.getInt("activityType")
                var activityStartTime = goodsDetail.getString("activityStartTime")
                var activityEndTime = goodsDetail.getString("activityEndTime")

                // The countdown box appears only for activityType 3 with an end time longer than
                // five characters, and only while the current time lies between start (inclusive)
                // and end.
                if(activityType == 3 && activityEndTime.length>5){
                    var sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    try{
                        val start = sdf.parse(activityStartTime)
                        val end = sdf.parse(activityEndTime)
                        val now = Date()

                        if(start != null && end != null){
                            if(start.compareTo(now)<=0 && end.compareTo(now)>0){
                                LogUtil.d("detail","执行显示聚划算")
                                binding.jhsBox.visibility = View.VISIBLE
                                // Counts the milliseconds from now to the end; an end 90 minutes
                                // away gives 5,400,000 ms.
                                createCountDownTimer(end.time - now.time)
                            }
                        }
                    }catch (e: java.lang.Exception){
                        e.printStackTrace()
                    }
                }
                binding.actualPrice.text = decimalFormat.format(goodsDetail.getDouble("actualPrice"))
                val pre_fanli_amount = goodsDetail.getString("pre_fanli_amount")
                // Any text other than exactly "0" shows the rebate; INVISIBLE rather than GONE
                // keeps its space in the layout.
                if(pre_fanli_amount != "0") {
                    binding.preFanliAmount.text = "返利¥$pre_fanli_amount"
                    binding.preFanliAmount.visibility = View.VISIBLE
                }else{
                    binding.preFanliAmount.visibility = View.INVISIBLE
                }

                val monthSales = goodsDetail.getInt("monthSales")
                binding.monthSales.text = when {
                    // Integer division rounds down to whole ten-thousands: 25,000 shows 月销2万+, 500
                    // shows 月销500+ and 50 shows 月销50 without a plus.
                    monthSales>=10000 -> "月销${monthSales/10000}万+"
                    monthSales<100 -> "月销${monthSales}"
                    else -> "月销${monthSales}+"
                }

                binding.couponPrice.text = decimalFormat.format(goodsDetail.getDouble("couponPrice"))

                val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                val sdf2 = SimpleDateFormat("yyyy.MM.dd")
                // A missing key or an unparseable value is caught below, and the date then falls
                // back to the current time; the end date behaves the same way.
                var couponStartTime = Date()
                try{
                    val date = sdf.parse(goodsDetail.getString("couponStartTime"))
                    if (date != null) {
                        couponStartTime = date
                    }
                }catch (e: Exception){
                    e.printStackTrace()
                }
                var couponEndTime = Date()
                try{
                    var date = sdf.parse(goodsDetail.getString("couponEndTime"))
                    if (date != null) {
                        couponEndTime = date
                    }
                }catch (e: Exception){
                    e.printStackTrace()
                }
                // Both ends are shown to the day with dots, joined by a hyphen.
                binding.couponTime.text =  sdf2.format(couponStartTime)+ "-" + sdf2.format(couponEndTime)

                val sellerId = goodsDetail.getString("sellerId")
                // Only this seller id reveals the box, whose click handler was set in
                // onCreateViewHolder.
                if(sellerId == "144185701108507162"){
                    binding.maochaoquanBox.visibility = View.VISIBLE
                }

                val desc = goodsDetail.getString("desc")
                binding.desc.text = desc

                val shopLogo = goodsDetail.getString("shopLogo")
                Glide.with(activity).load(shopLogo).into(binding.shopLogo)
                val shopName = goodsDetail.getString("shopName")
                binding.shopName.text = shopName
                val dsrScore = goodsDetail.getString("dsrScore")
                binding.dsrScore.text = dsrScore
                val dsrPercent = goodsDetail.getDouble("dsrPercent")
                setupScorePercent(binding.dsrPercent,dsrPercent)
                val serviceScore = goodsDetail.getString("serviceScore")
                binding.serviceScore.text = serviceScore
                val servicePercent = goodsDetail.getDouble("servicePercent")
                setupScorePercent(binding.servicePercent,servicePercent)
                val shipScore = goodsDetail.getString("shipScore")
                binding.shipScore.text = shipScore
                val shipPercent = goodsDetail.getDouble("shipPercent")
                setupScorePercent(binding.shipPercent,shipPercent)



                // The heading above the pictures is hidden when the detail has none.
                binding.detailPicsTitle.visibility = if(detailPicsList.size==0) View.GONE else View.VISIBLE
                binding.couponRight.setOnClickListener {
                    activity.getCoupon()
                }
            } else {
                // This branch runs before the detail request returns. It fills the row from the
                // Goods passed in, so the price appears immediately.
                binding.pageNum.text = "0/0"
                binding.actualPrice.text = decimalFormat.format(goods.price)
                if(goods.preFanliAmount != "") {
                    binding.preFanliAmount.text = "返利¥${goods.preFanliAmount}"
                    binding.preFanliAmount.visibility = View.VISIBLE
                }else{
                    binding.preFanliAmount.visibility = View.INVISIBLE
                }
                binding.couponPrice.text = decimalFormat.format(goods.coupon)
            }
            // A non-empty platformName decides the label; otherwise shopType 1 picks the tmall
            // label and any other value picks the tb label.
            val logo = if(goods.platformName != "") {
                if(goods.platformName == "淘宝") {
                    R.drawable.detail_title_label_tb
                }else{
                    R.drawable.detail_title_label_tmall
                }
            } else {
                if(goods.shopType == 1){
                    R.drawable.detail_title_label_tmall
                }else{
                    R.drawable.detail_title_label_tb
                }
            }

            val span = CustomImageSpan(activity, logo, DynamicDrawableSpan.ALIGN_CENTER)
            // The leading "x" is only a placeholder character that the image span replaces, and
            // the space keeps the label apart from the title.
            val spannableString = SpannableString("x " + goods.title)
            spannableString.setSpan(span,0,1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            binding.dtitle.text = spannableString
            // Runs in both branches, so the notice title shows even before the detail arrives.
            val fanliNotice = UMRemoteConfig.getInstance().getConfigValue("fanli_notice_title")
            binding.fanliNoticeTitle.setText(fanliNotice)
        }

        private fun createCountDownTimer(time: Long) {
            // Ticks every 100 ms so the tenths digit can change. A timer from an earlier bind is
            // stopped first, so only one runs and onDestroy can cancel it.
            countDownTimer?.cancel()
            countDownTimer = object : CountDownTimer(time,100){
                override fun onFinish() {

                }
                override fun onTick(millisUntilFinished: Long) {
                    // Splits the remainder into units: 3,725,340 ms gives 1 hour, leaving 125,340;
                    // then 2 minutes, leaving 5,340; then 5 seconds, leaving 340; then 3 tenths.
                    val hours = millisUntilFinished /(1000*60*60)
                    var left = millisUntilFinished-hours*(1000*60*60)
                    val min = left/(1000*60)
                    left = left-min*(1000*60)

                    val seconds = left/1000
                    left = left-seconds*1000
                    val ms:Long = left/100
                    binding.hours.text = "$hours"
                    binding.minutes.text = "$min"
                    binding.seconds.text = "$seconds"
                    binding.milliseconds.text = "$ms"

                }
            }
            countDownTimer?.start()
        }

        /**
         * Above 0 shows 高; from just above -0.5 up to 0 shows 中; -0.5 and below shows 低 on the
         * green background. So 0 reads 中 and -0.5 reads 低.
         */
        private fun setupScorePercent(textView: TextView, percent: Double) {
            if(percent>0) {
                textView.text = "高"
                textView.setBackgroundResource(R.drawable.detail_shop_score_pink)
            }else if(percent>-0.50) {
                textView.text = "中"
                textView.setBackgroundResource(R.drawable.detail_shop_score_pink)
            }else{
                textView.text = "低"
                textView.setBackgroundResource(R.drawable.detail_shop_score_green)
            }
        }
    }

    /**
     * One row per detail picture, sized to keep the picture's aspect ratio at full screen width.
     */
    inner class DetailViewHolder(binding: DetailItemDetailBinding) : RecyclerView.ViewHolder(binding.root) {
        private val image: ImageView = binding.image
        fun bind(imageData: JSONObject){
            var imageWidth = imageData.getInt("width")
            var imageHeight = imageData.getInt("height")

            var deviceWidth = activity.resources.displayMetrics.widthPixels //获取设备宽度
            // Integer math keeps the ratio: a 750×1000 image on a 1080-pixel-wide screen gets
            // height 1440. A width of 0 throws ArithmeticException.
            var newHeight = deviceWidth * imageHeight / imageWidth
            // Fixing the height before loading reserves the row's space, so the list does not jump
            // when the image arrives.
            itemView.layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                newHeight
            )
            // The override asks Glide for exactly the row's size, and the cross-fade covers the
            // swap from empty to loaded.
            Glide.with(itemView)
                .load(imageData.getString("img"))
                .override(deviceWidth,newHeight)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(image)
        }
    }

    inner class SuggestionViewHolder(private val binding: DetailItemSuggestionBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(){
            // Before loading finishes, the progress bar and title keep their inflated state;
            // afterwards the spinner goes and the title appears.
            if(similerGoodsLoaded) {
                binding.progressBar2.visibility = View.GONE
                binding.suggestionTitle.visibility = View.VISIBLE
            }
        }
    }
}
