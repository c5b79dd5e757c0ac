/*
 * Lists goods under a fixed header row whose search box opens the search screen. Position 0 is
 * always the header. While goodsList is empty, position 1 is a single loading row. Otherwise,
 * positions 1 to n show goodsList[position - 1]. getItemCount, getItemViewType and both index
 * lookups depend on this one-row offset, and the activity's span lookup reads these view types.
 */
package com.tortetec.sheng.ui.jingdong

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.tortetec.sheng.BaseActivity
import com.tortetec.sheng.databinding.GoodsItemBinding
import com.tortetec.sheng.databinding.JingdongItemHeaderBinding
import com.tortetec.sheng.databinding.JingdongItemLoadingBinding
import com.tortetec.sheng.model.Goods
import com.tortetec.sheng.ui.GoodsViewHolder
import com.tortetec.sheng.ui.search.SearchContainerActivity
import com.tortetec.sheng.util.GoodsClick

class JingdongAdapter(val activity: BaseActivity, val goodsList: ArrayList<Goods>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * JingdongActivity also reads these ids to decide how many columns each row spans.
         */
        const val VIEW_TYPE_HEADER = 1
        const val VIEW_TYPE_LOADING = 2
        const val VIEW_TYPE_GOODS = 3

    }

    inner class HeaderViewHolder(val binding: JingdongItemHeaderBinding) :
        RecyclerView.ViewHolder(binding.root)

    inner class LoadingViewHolder(val binding: JingdongItemLoadingBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType) {
            VIEW_TYPE_HEADER -> {
                val binding = JingdongItemHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                binding.searchBox.setOnClickListener {
                    // Opens the search screen with null and the string "jingdong".
                    SearchContainerActivity.actionStart(parent.context,null, "jingdong")
                }
                HeaderViewHolder(binding)
            }
            VIEW_TYPE_LOADING -> {
                val binding = JingdongItemLoadingBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                LoadingViewHolder(binding)
            }
            else -> {
                val binding = GoodsItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                val holder = GoodsViewHolder(binding,activity)
                // The listener is set once per holder and reads the holder's position at tap time,
                // so a recycled holder opens the goods it currently shows.
                holder.itemView.setOnClickListener {
                    // No position while the rows are being refreshed: the tap is dropped.
                    if (holder.absoluteAdapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                    // Subtracting 1 skips the header, so a tap at position 3 opens goodsList[2].
                    val goods = goodsList[holder.absoluteAdapterPosition-1]
                    GoodsClick(activity, goods).getCoupon()
                }
                holder
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This index is -1 for the header row, but it is only used in the goods branch.
        val goodsIndex = position - 1
        when(getItemViewType(position)) {
            VIEW_TYPE_HEADER -> {

            }
            VIEW_TYPE_LOADING -> {

            }
            else -> {
                val goods = goodsList[goodsIndex]
                (holder as GoodsViewHolder).bind(goods)
            }
        }
    }

    override fun getItemCount(): Int {
        return if(goodsList.size==0) {
            // An empty list still yields two rows, the header and the loading row.
            1+1 // 头部+加载中
        } else 1+goodsList.size // 头部+商品数据
    }

    override fun getItemViewType(position: Int): Int {
        return when{
            position == 0  -> VIEW_TYPE_HEADER
            // This branch is reached only at positions after 0, so an empty list makes position 1
            // the loading row.
            goodsList.size == 0 -> VIEW_TYPE_LOADING
            else -> VIEW_TYPE_GOODS
        }
    }
}
