/*
 * Feeds a RecyclerView either one row per goods item or, when the view model's showLoadFailed flag
 * is set, a single reload row. Item count and view type are read from GoodsListViewModel on every
 * call, so any change to goodsList or showLoadFailed must be followed by a notify on this adapter.
 * Tapping a goods row opens DetailActivity for that item, and tapping reload asks the owning
 * fragment to run initData again.
 */
package com.tortetec.sheng.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tortetec.sheng.databinding.GoodsItemBinding
import com.tortetec.sheng.databinding.LoadFailedBinding
import com.tortetec.sheng.model.Goods
import com.tortetec.sheng.ui.detail.DetailActivity

class GoodsAdapter(private val fragment: GoodsListFragment, private val goodsListViewModel: GoodsListViewModel): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    inner class FailedViewHolder(val binding: LoadFailedBinding): RecyclerView.ViewHolder(binding.root)

    companion object {
        const val VIEW_TYPE_GOODS = 1
        const val VIEW_TYPE_FAILED = 2
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == VIEW_TYPE_GOODS) {
            val binding = GoodsItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            val viewHolder = GoodsViewHolder(binding, fragment.requireActivity())
            viewHolder.itemView.setOnClickListener {
                // The position is read when the click happens, not when the holder is created,
                // because recycled holders are rebound to other rows.
                val position = viewHolder.absoluteAdapterPosition
                val goods = goodsListViewModel.goodsList[position]
                DetailActivity.actionStart(parent.context, goods)
            }
            return viewHolder
        } else {
            val binding = LoadFailedBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            val viewHolder = FailedViewHolder(binding)
            viewHolder.binding.reload.setOnClickListener {
                fragment.initData()
            }

            return viewHolder

        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The failed row has no per-position data, so only goods rows are bound.
        if (getItemViewType(position) == VIEW_TYPE_GOODS) {
            val goods = goodsListViewModel.goodsList[position]
            (holder as GoodsViewHolder).bind(goods)
        }
    }

    override fun getItemCount() = if (goodsListViewModel.showLoadFailed) 1 else goodsListViewModel.goodsList.size

    override fun getItemViewType(position: Int): Int {
        if (goodsListViewModel.showLoadFailed)
            return VIEW_TYPE_FAILED
        return VIEW_TYPE_GOODS
    }
}
