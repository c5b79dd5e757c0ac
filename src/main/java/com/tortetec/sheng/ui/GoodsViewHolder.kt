/*
 * Binds one Goods to a list row. It loads the image with a cross-fade, prefixes the title with a
 * label drawable when one applies, and shows the coupon and rebate badges only when they carry a
 * value. Price and coupon share one number formatter.
 */
package com.tortetec.sheng.ui

import android.app.Activity
import android.text.SpannableString
import android.text.Spanned
import android.text.style.DynamicDrawableSpan
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.tortetec.sheng.R
import com.tortetec.sheng.databinding.GoodsItemBinding
import com.tortetec.sheng.model.Goods
import com.tortetec.sheng.util.CustomImageSpan
import java.text.DecimalFormat

class GoodsViewHolder(private val binding: GoodsItemBinding, private val activity: Activity) : RecyclerView.ViewHolder(binding.root) {
    fun bind(goods: Goods) {
        Glide.with(activity).load(goods.imgURL).transition(DrawableTransitionOptions.withCrossFade()).into(binding.goodsImg)

        // Picks a label drawable, or null for none. Under "jingdong", only one platformName value
        // gets a label. Otherwise the checks run in order: a matching sellerId, then a non-empty
        // platformName, then shopType 1, and finally the tb label.
        val resourceID: Int? = when(goods.platform) {
            "jingdong" -> if(goods.platformName == "京东自营") R.drawable.detail_title_lable_jdzy else null
            else -> when {
                goods.sellerId == "144185701108507162" -> R.drawable.detail_title_label_chaoshi
                goods.platformName != "" -> when(goods.platformName) {
                    "淘宝" -> R.drawable.detail_title_label_tb
                    else -> R.drawable.detail_title_label_tmall
                }
                goods.shopType == 1 -> R.drawable.detail_title_label_tmall
                else -> R.drawable.detail_title_label_tb
            }
        }

        if (resourceID != null) {
            val imageSpan = CustomImageSpan(activity, resourceID, DynamicDrawableSpan.ALIGN_CENTER)
            // The leading x is a placeholder that the span over index 0 to 1 draws as the label,
            // and the space separates it from the title, so "Tea" becomes "x Tea".
            val spanString = SpannableString("x " + goods.title)
            spanString.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            binding.title.text = spanString
        } else {
            binding.title.text = goods.title
        }
        // Prints at most two decimals with no grouping or trailing zeros, so 12.50 shows as 12.5
        // and 3.0 as 3.
        val dfc = DecimalFormat("#######.##")
        if (goods.coupon > 0) {
            binding.coupon.text = "券${dfc.format(goods.coupon)}"
            binding.coupon.visibility = View.VISIBLE
        } else {
            binding.coupon.visibility = View.GONE
        }
        // Compared as text, so only the exact string "0" hides the badge.
        if (goods.preFanliAmount != "0") {
            binding.preFanliAmount.text = "返${goods.preFanliAmount}"
            binding.preFanliAmount.visibility = View.VISIBLE
        } else {
            binding.preFanliAmount.visibility = View.GONE
        }

        binding.price.text = dfc.format(goods.price)
    }


}
