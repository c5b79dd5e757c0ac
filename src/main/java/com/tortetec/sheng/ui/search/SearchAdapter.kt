/*
 * Feeds a RecyclerView of search results from SearchViewModel. The rows come in two parts: first
 * the matching goods, or a single no-coupons row when a finished search found none, then a title
 * row followed by the similar goods, if there are any. getItemCount and getItemViewType both work
 * out this layout from the view model's state each time they are called, and onBindViewHolder uses
 * the same part-one count to map a position back to a list index. When showLoadFailed is set, the
 * whole list collapses to one failure row whose reload button calls the fragment's initData. Goods
 * rows load their image with Glide and open the coupon through GoodsClick when tapped.
 */
package com.tortetec.sheng.ui.search

import android.text.Spannable
import android.text.SpannableString
import android.text.style.DynamicDrawableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.google.android.material.card.MaterialCardView
import com.tortetec.sheng.BaseActivity
import com.tortetec.sheng.R
import com.tortetec.sheng.databinding.LoadFailedBinding
import com.tortetec.sheng.databinding.SearchItemGoodsBinding
import com.tortetec.sheng.databinding.SearchItemNoCouponsBinding
import com.tortetec.sheng.databinding.SearchItemSimilerGoodsTitleBinding
import com.tortetec.sheng.model.SearchGoods
import com.tortetec.sheng.util.CustomImageSpan
import com.tortetec.sheng.util.GoodsClick
import java.text.DecimalFormat

class SearchAdapter(private val fragment: SearchBaseFragment, private val viewModel: SearchViewModel): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        //ViewType: 1: dataPart1 2: isDataEmpty 3:相似商品标题
        const val VIEW_TYPE_GOODS = 1
        const val VIEW_TYPE_NO_COUPONS = 2
        const val VIEW_TYPE_SIMILER_GOODS_TITLE = 3
        const val VIEW_TYPE_SIMILER_GOODS = 4
        const val VIEW_TYPE_FAILED = 5
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_GOODS -> {
                val binding = SearchItemGoodsBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false)
                SearchGoodsViewHolder(binding)
            }
            VIEW_TYPE_NO_COUPONS -> {
                val binding = SearchItemNoCouponsBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false)
                NoCouponsViewHolder(binding)
            }
            VIEW_TYPE_FAILED -> {
                val binding = LoadFailedBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false)
                val viewHolder = FailedViewHolder(binding)
                // The listener is attached once when the holder is created, since the failure row
                // has no per-position data to bind.
                binding.reload.setOnClickListener {
                    fragment.initData()
                }
                viewHolder
            }
            VIEW_TYPE_SIMILER_GOODS_TITLE -> {
                val binding = SearchItemSimilerGoodsTitleBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false)
                SimilerGoodsTitleViewHolder(binding)
            }
            else -> {
                val binding = SearchItemGoodsBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false)
                SearchGoodsViewHolder(binding)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            VIEW_TYPE_GOODS -> {
                // Part one starts at position 0, so the position is the goodsList index directly.
                val searchGoods = viewModel.goodsList[position]
                (holder as SearchGoodsViewHolder).bind(searchGoods)
            }
            VIEW_TYPE_SIMILER_GOODS -> {
                // Skips part one and the title row: with 3 goods, position 4 maps to
                // similerGoodsList[4 - 3 - 1], which is index 0.
                val searchGoods = viewModel.similerGoodsList[position - getPart1Count() - 1]
                (holder as SearchGoodsViewHolder).bind(searchGoods)
            }
        }
    }
    
    override fun getItemCount(): Int {
        // A failed load shows only the failure row and hides any data still held in the lists.
        if(viewModel.showLoadFailed) return 1

        val part1Count = getPart1Count()
        // The +1 is the similar-goods title row, which is shown only when that list is non-empty;
        // for example, 3 goods and 2 similar goods give 3 + 3 = 6 rows.
        return if (viewModel.similerGoodsList.size > 0) {
            part1Count + (viewModel.similerGoodsList.size + 1)
        }else {
            part1Count
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            viewModel.showLoadFailed -> VIEW_TYPE_FAILED
            // Branch order matters: the failure state overrides everything else, and when the
            // search came back empty, position 0 is the no-coupons row, so part one still counts
            // as 1.
            isDataEmpty() && position == 0 -> VIEW_TYPE_NO_COUPONS
            !isDataEmpty() && position < getPart1Count() -> VIEW_TYPE_GOODS
            viewModel.similerGoodsList.size > 0 && position == getPart1Count() -> VIEW_TYPE_SIMILER_GOODS_TITLE
            else -> VIEW_TYPE_SIMILER_GOODS
        }
    }

    /**
     * This is true only after loading has finished with non-empty keywords and no goods; before
     * that, part one counts as 0, so the title and similar goods start at position 0.
     */
    private fun isDataEmpty() = viewModel.goodsList.size == 0 && viewModel.keywords != "" && viewModel.isLoaded.value == true

    private fun getPart1Count() = if (isDataEmpty()) 1 else viewModel.goodsList.size

    inner class SearchGoodsViewHolder(val binding: SearchItemGoodsBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(searchGoods: SearchGoods) {
            val goods = searchGoods.goods
            Glide.with(fragment).load(goods.imgURL)
                .transition(DrawableTransitionOptions.withCrossFade()).into(binding.goodsImg)
            // Stays null for pinduoduo, vip and douyin goods and for jingdong goods whose
            // platformName doesn't match, so those rows show the plain title.
            var titleResId: Int? = null
            when {
                goods.platform == "jingdong" -> {
                    if(goods.platformName == "京东自营"){
                        titleResId = R.drawable.detail_title_lable_jdzy
                    }
                }
                goods.platform == "pinduoduo" -> {

                }
                goods.platform == "vip" -> {

                }
                goods.platform == "douyin" -> {

                }
                else -> {
                    // For other platforms the seller id is checked first, then a non-empty
                    // platformName, and shopType 1 is the last check before falling back to the tb
                    // label.
                    titleResId = when {
                        goods.sellerId == "144185701108507162" -> {//超市
                            R.drawable.detail_title_label_chaoshi
                        }
                        goods.platformName != "" -> {
                            if (goods.platformName == "淘宝")
                                R.drawable.detail_title_label_tb
                            else
                                R.drawable.detail_title_label_tmall
                        }
                        goods.shopType == 1 -> R.drawable.detail_title_label_tmall
                        else -> R.drawable.detail_title_label_tb
                    }
                }
            }
            titleResId?.also {
                val imageSpan = CustomImageSpan(fragment.requireContext(), it, DynamicDrawableSpan.ALIGN_CENTER)
                // The placeholder character at index 0 is covered by the label image span, so the
                // drawable appears in front of the title text.
                val spannableString = SpannableString("x ${goods.title}")
                spannableString.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                binding.title.text = spannableString
            } ?:let {
                binding.title.text = goods.title
            }
            // Shows at most two decimals and drops trailing zeros: 12.50 formats as 12.5 and 3.0
            // as 3.
            val decimalFormat = DecimalFormat("#######.##")
            if (goods.coupon > 0.0) {
                binding.coupon.text = "券" + decimalFormat.format(goods.coupon)
                binding.coupon.visibility = View.VISIBLE
            } else {
                binding.coupon.visibility = View.GONE
            }
            // preFanliAmount is a string, so only the exact text 0 hides the rebate label.
            if (goods.preFanliAmount != "0") {
                binding.preFanliAmount.text = "返" + goods.preFanliAmount
                binding.preFanliAmount.visibility = View.VISIBLE
            } else {
                binding.preFanliAmount.visibility = View.GONE
            }
            binding.price.text = decimalFormat.format(goods.price)
            binding.shopTitle.text = searchGoods.shopTitle
            binding.volume.text = searchGoods.volume
            val cardView = itemView as MaterialCardView
            if (searchGoods.isFocus) {
                cardView.strokeWidth = 4
                cardView.strokeColor = ContextCompat.getColor(fragment.requireContext(), R.color.pink)
                binding.focusTag.visibility = View.VISIBLE
            } else {
                // Resetting the stroke and the tag is needed because a recycled holder may still
                // carry the styling of a previously focused item.
                cardView.strokeWidth = 0
                binding.focusTag.visibility = View.GONE
            }

            // The listener is set again on each bind so a tap acts on the goods now shown, not on
            // the item a recycled holder showed earlier.
            itemView.setOnClickListener {
                GoodsClick(fragment.requireActivity() as BaseActivity, goods).getCoupon()
            }
        }
    }

    inner class NoCouponsViewHolder(
        val binding: SearchItemNoCouponsBinding
    ) : RecyclerView.ViewHolder(binding.root)

    inner class SimilerGoodsTitleViewHolder(
        val binding: SearchItemSimilerGoodsTitleBinding
    ) : RecyclerView.ViewHolder(binding.root)

    inner class FailedViewHolder(
        val binding: LoadFailedBinding
    ) : RecyclerView.ViewHolder(binding.root)
}
