/*
 * Displays a browsing history as one flat list of date headers and goods rows taken from rowList,
 * or a single placeholder row when that list is empty. Each HistoryRow's rowType selects its view
 * type, and both getItemViewType and onBindViewHolder index the same list. Selection state lives
 * in HistoryViewModel: showManager switches checkbox visibility and click behaviour, and
 * checkedGoods holds the chosen goods. A long press starts selection mode, and after that clicks
 * toggle the checkbox, whose listener updates checkedGoods; otherwise a click opens
 * DetailActivity.
 */
package com.tortetec.sheng.ui.user

import android.app.Activity
import android.text.SpannableString
import android.text.Spanned
import android.text.style.DynamicDrawableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.tortetec.sheng.R
import com.tortetec.sheng.databinding.GoodsItemRowBinding
import com.tortetec.sheng.databinding.HistoryItemDateBinding
import com.tortetec.sheng.databinding.HistoryItemEmptyBinding
import com.tortetec.sheng.model.Goods
import com.tortetec.sheng.ui.detail.DetailActivity
import com.tortetec.sheng.util.CustomImageSpan
import java.text.DecimalFormat
import java.text.SimpleDateFormat

/**
 * rowList is stored by reference, so rows the caller adds to that list appear once the adapter is
 * notified.
 */
class HistoryAdapter(val activity: Activity, private val rowList: ArrayList<HistoryRow>, val historyViewModel: HistoryViewModel) 
    :RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        const val VIEW_TYPE_GOODS = 1
        const val VIEW_TYPE_EMPTY = 2
        const val VIEW_TYPE_DATE = 3
    }

    /**
     * Holders are recycled between different goods, so bind resets every view, including the ones
     * it hides.
     */
    inner class GoodsViewHolder(val binding: GoodsItemRowBinding) :RecyclerView.ViewHolder(binding.root) {
        fun bind(goods: Goods){
            if (historyViewModel.showManager.value == true) {
                binding.checkBox.visibility = View.VISIBLE
            } else {
                binding.checkBox.visibility = View.GONE
            }
            // Restoring the tick from checkedGoods stops a recycled row from showing another
            // item's selection; if this changes the box, the listener set in onCreateViewHolder
            // applies the same membership again.
            binding.checkBox.isChecked = historyViewModel.checkedGoods.contains(goods)
            // Converts 4 dp to whole pixels, so a density of 3.0 gives a 12 px corner radius;
            // toInt truncates any fraction.
            val radius = (4 * activity.resources.displayMetrics.density).toInt()
            Glide.with(activity)
                .load(goods.imgURL)
                .transform(RoundedCorners(radius))
                .into(binding.goodsImg)

            // This seller gets the supermarket label
            val resId = if (goods.sellerId == "144185701108507162") {
                R.drawable.detail_title_label_chaoshi
            } else {
                // A non-empty platformName decides first, with that literal giving the tb label
                // and any other name the tmall label; with no name, shopType 1 gives tmall and
                // anything else tb.
                if (goods.platformName != "") {
                    if (goods.platformName == "淘宝") {
                        R.drawable.detail_title_label_tb
                    } else {
                        R.drawable.detail_title_label_tmall
                    }
                } else {
                    if (goods.shopType == 1) {
                        R.drawable.detail_title_label_tmall
                    } else {
                        R.drawable.detail_title_label_tb
                    }
                }
            }
            val imageSpan = CustomImageSpan(activity, resId, DynamicDrawableSpan.ALIGN_CENTER)
            // The leading x is only a placeholder that the image span over index 0 draws over,
            // which leaves a space before the title.
            val spannableString = SpannableString("x ${goods.title}")
            spannableString.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            binding.title.text = spannableString

            // Shows up to two decimals and drops trailing zeros, so 20.0 shows as 20 and 19.50 as
            // 19.5.
            val decimalFormat = DecimalFormat("#######.##")
            if (goods.coupon > 0.0) {
                binding.coupon.text = "券${decimalFormat.format(goods.coupon)}"
                binding.coupon.visibility = View.VISIBLE
            } else {
                binding.coupon.visibility = View.GONE
            }
            // The check compares text, so only the exact string 0 hides the rebate, while a value
            // of 0.00 is still shown.
            if (goods.preFanliAmount != "0") {
                binding.preFanliAmount.text = "返${goods.preFanliAmount}"
                binding.preFanliAmount.visibility = View.VISIBLE
            } else {
                binding.preFanliAmount.visibility = View.GONE
            }

            binding.price.text = decimalFormat.format(goods.price)
        }
    }

    inner class EmptyViewHolder(val binding: HistoryItemEmptyBinding) :RecyclerView.ViewHolder(binding.root) {
    }

    inner class DateViewHolder(val binding: HistoryItemDateBinding) :RecyclerView.ViewHolder(binding.root) {
        fun bind(dateStr: String) {
            // Month and day are read with zero padding and shown without it.
            val dateFormat = SimpleDateFormat("yyyy-MM-dd")
            val today = dateFormat.parse(dateStr) ?: return
            val formatter = SimpleDateFormat("yyyy年M月d日")
            binding.date.text = formatter.format(today)
        }
    }

    /**
     * Any viewType other than goods or date, VIEW_TYPE_EMPTY included, falls through to the
     * placeholder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_GOODS -> {
                val binding = GoodsItemRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                val holder = GoodsViewHolder(binding)
                // Listeners are attached once per holder and find the row from the holder's
                // current position when the event fires, so they follow recycling.
                holder.itemView.setOnClickListener {
                    val position = holder.absoluteAdapterPosition
                    val row = rowList[position]
                    row.goods?.let {
                        if (historyViewModel.showManager.value == true) {
                            // Flipping the box fires the checked-change listener below, which
                            // updates checkedGoods.
                            holder.binding.checkBox.isChecked = !historyViewModel.checkedGoods.contains(it)
                        } else {
                            DetailActivity.actionStart(activity, it)
                        }
                    }
                }
                // The adapter does not rebind rows here, so checkboxes appear only when something
                // else refreshes the list.
                holder.itemView.setOnLongClickListener {
                    if (historyViewModel.showManager.value != true) {
                        val position = holder.absoluteAdapterPosition
                        val row = rowList[position]
                        row.goods?.let {
                            historyViewModel.checkedGoods.add(it)
                            historyViewModel.showManager.value = true
                            // Consumed, so the release after the long press does not also click the row.
                            return@setOnLongClickListener true
                        }
                    }
                    // Otherwise the long press is left unconsumed.
                    false
                }
                // Keeps checkedGoods in step with the box; the contains check prevents a
                // duplicate, for example for goods the long press has already added.
                holder.binding.checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
                    val position = holder.absoluteAdapterPosition
                    val row = rowList[position]
                    row.goods?.let {
                        if (isChecked) {
                            if (!historyViewModel.checkedGoods.contains(it)) {
                                historyViewModel.checkedGoods.add(it)
                            }
                        } else {
                            historyViewModel.checkedGoods.remove(it)
                        }
                    }
                }

                return holder
            }
            VIEW_TYPE_DATE -> {
                val binding = HistoryItemDateBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                DateViewHolder(binding)
            }
            else -> {
                val binding = HistoryItemEmptyBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                EmptyViewHolder(binding)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // With an empty list the only position is the placeholder, which has nothing to bind.
        if (rowList.isNotEmpty()) {
            val historyRow = rowList[position]
            when (getItemViewType(position)) {
                VIEW_TYPE_GOODS -> {
                    // Rows whose goods or date is null are left unbound and keep what the recycled
                    // view last showed.
                    historyRow.goods?.let {
                        val goodsViewHolder = holder as GoodsViewHolder
                        goodsViewHolder.bind(it)
                    }
                }
                VIEW_TYPE_DATE -> {
                    historyRow.date?.let {
                        val dateViewHolder = holder as DateViewHolder
                        dateViewHolder.bind(it)
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int {
        // An empty list still reports one item so that the placeholder is displayed.
        return if (rowList.size == 0) 1 else rowList.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (rowList.size == 0) {
            VIEW_TYPE_EMPTY
        } else {
            val row = rowList[position]
            row.rowType
        }
    }
}
