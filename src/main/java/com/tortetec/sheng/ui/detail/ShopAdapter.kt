/*
 * Shows a shop header row followed by a list of goods in one RecyclerView. Position 0 is a shop
 * card filled from fields of the goodsDetail JSON, and each later position p shows goodsList[p -
 * 1]. Tapping a goods row opens DetailActivity for that goods. goodsList is read at bind time and
 * click time, not copied, so items the caller adds show up once the adapter is notified.
 */
package com.tortetec.sheng.ui.detail

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.tortetec.sheng.R
import com.tortetec.sheng.databinding.GoodsItemBinding
import com.tortetec.sheng.databinding.ShopItemShopBinding
import com.tortetec.sheng.model.Goods
import com.tortetec.sheng.ui.GoodsViewHolder
import com.tortetec.sheng.util.LogUtil

import java.util.ArrayList

import org.json.JSONObject

class ShopAdapter(
    private val activity: Activity,
    private val goodsDetail: JSONObject,
    private val goodsList: ArrayList<Goods>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * View type ids returned by getItemViewType and branched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    companion object {
        const val VIEW_TYPE_SHOP = 1

        const val VIEW_TYPE_GOODS = 2
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = if (viewType == VIEW_TYPE_SHOP) {
            val binding = ShopItemShopBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            ShopViewHolder(binding)
        } else {
            val binding = GoodsItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            val holder = GoodsViewHolder(binding, activity)
            holder.itemView.setOnClickListener {
                // The position is read when the tap happens, not when the holder is created,
                // because recycled holders move between rows; subtracting 1 skips the header, so
                // adapter position 3 maps to goodsList[2].
                val position = holder.absoluteAdapterPosition - 1
                LogUtil.d("shop", "position:$position")
                val goods = goodsList[position]
                DetailActivity.actionStart(parent.context, goods)
            }
            holder
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder.itemViewType == VIEW_TYPE_SHOP) {
            val shopViewHolder = holder as ShopViewHolder
            shopViewHolder.bind()
        } else {
            // Same header offset as the click handler: position 1 binds goodsList[0].
            val goods = goodsList[position - 1]
            val goodsViewHolder = holder as GoodsViewHolder
            goodsViewHolder.bind(goods)
        }
    }

    override fun getItemCount(): Int {
        // The header always counts, so an empty goodsList still gives one row.
        return 1 + goodsList.size
    }

    /**
     * Only position 0 is the shop header; every other position is a goods row.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            VIEW_TYPE_SHOP
        } else {
            VIEW_TYPE_GOODS
        }
    }

    inner class ShopViewHolder(val binding: ShopItemShopBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind() {
            // The org.json getters throw JSONException when a key is missing or cannot be
            // converted, so goodsDetail must carry every field read in this method.
            val shopLogo = goodsDetail.getString("shopLogo")
            Glide.with(activity)
                .load(shopLogo)
                .into(binding.shopLogo)
            val shopName = goodsDetail.getString("shopName")
            binding.shopName.text = shopName
            val shopType = goodsDetail.getInt("shopType")
            binding.shopTypeImage.setImageResource(
                if (shopType == 1) {
                    R.drawable.detail_tmall
                } else {
                    R.drawable.detail_taobao
                }
            )
            val dsrScore = goodsDetail.getString("dsrScore")
            binding.dsrScore.text = dsrScore
            val dsrPercent = goodsDetail.getDouble("dsrPercent")
            setupScorePercent(binding.dsrPercent, dsrPercent)
            val serviceScore = goodsDetail.getString("serviceScore")
            binding.serviceScore.text = serviceScore
            val servicePercent = goodsDetail.getDouble("servicePercent")
            setupScorePercent(binding.servicePercent, servicePercent)
            val shipScore = goodsDetail.getString("shipScore")
            binding.shipScore.text = shipScore
            val shipPercent = goodsDetail.getDouble("shipPercent")
            setupScorePercent(binding.shipPercent, shipPercent)
        }

        /**
         * Maps a percent to one of three labels in two bands: above 0 gives 高 on pink, above -0.5
         * up to 0 gives 中 on pink, and -0.5 or lower gives 低 on green. For example, 0.2 gives 高,
         * -0.3 gives 中, and -0.5 gives 低 because the middle test is strict.
         */
        private fun setupScorePercent(textView: TextView, percent: Double) {
            if (percent > 0) {
                textView.text = "高"
                textView.setBackgroundResource(R.drawable.detail_shop_score_pink)
            } else if (percent > -0.5) {
                textView.text = "中"
                textView.setBackgroundResource(R.drawable.detail_shop_score_pink)
            } else {
                textView.text = "低"
                textView.setBackgroundResource(R.drawable.detail_shop_score_green)
            }
        }
    }
}
