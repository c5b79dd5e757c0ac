/*
 * Feeds a two-type RecyclerView list in which row 0 is a header and every later row shows one
 * entry of goodsList, offset by one. The header holds a search box, a help link, a progress bar
 * and a title. The adapter never copies goodsList: SouquanFragment changes that same list object
 * and then calls notifyDataSetChanged. The header's bind reads the fragment's view model and a
 * preference each time it runs.
 */
package com.tortetec.sheng.ui.souquan

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tortetec.sheng.BaseActivity
import com.tortetec.sheng.databinding.GoodsItemBinding
import com.tortetec.sheng.databinding.SouquanItemMainBinding
import com.tortetec.sheng.model.Goods
import com.tortetec.sheng.ui.GoodsViewHolder
import com.tortetec.sheng.ui.search.SearchContainerActivity
import com.tortetec.sheng.ui.webview.WebViewActivity
import com.tortetec.sheng.util.GoodsClick
import com.tortetec.sheng.util.LogUtil

/**
 * goodsList must be the view model's own list object, or in-place updates made by the fragment
 * will not show here.
 */
class SouquanAdapter(val fragment: SouquanFragment, val goodsList: ArrayList<Goods>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object{
        const val VIEW_TYPE_MAIN=1
        const val VIEW_TYPE_GOODS=2
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // The header's listeners are set once, at creation, because the header carries no per-row
        // data to rebind.
        if (viewType == VIEW_TYPE_MAIN) {
            val binding = SouquanItemMainBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            val holder=MainViewHolder(binding)
            binding.showSearchHelp.setOnClickListener {
                WebViewActivity.actionStart(parent.context,"https://q.coupons.example/search_help/sheng.html")
            }

            binding.searchBox.setOnClickListener {
                SearchContainerActivity.actionStart(fragment.requireContext())
            }
            return holder
        } else {
            // 商品布局
            val binding = GoodsItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            val holder = GoodsViewHolder(binding, fragment.requireActivity())

            // 第0项是主布局，商品下标需减1
            holder.itemView.setOnClickListener {
                // The position is read at click time, not when the holder is created, because the
                // holder is later rebound to other rows.
                // No position while the rows are being refreshed: the tap is dropped.
                if (holder.absoluteAdapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                val goods = goodsList[holder.absoluteAdapterPosition - 1]
                LogUtil.d("souquan", "goods:$goods")
                // requireActivity is cast to BaseActivity, so the host activity must be one, or
                // the tap throws ClassCastException.
                GoodsClick(fragment.requireActivity() as BaseActivity, goods).getCoupon()
            }
            return holder
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (holder.itemViewType == VIEW_TYPE_MAIN) {
            // 如果是主布局
            (holder as MainViewHolder).bind()
        } else {
            // 如果是商品布局

            val goods = goodsList[position - 1]
            (holder as GoodsViewHolder).bind(goods)
        }
    }

    override fun getItemCount(): Int {
        // The extra row is the header, so an empty list still yields one row.
        return goodsList.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        // Position 0 is the header. SouquanFragment's span lookup relies on this type to give the
        // header the full width.
        return if (position == 0) VIEW_TYPE_MAIN else VIEW_TYPE_GOODS
    }

    // 主布局 ViewHolder
    inner class MainViewHolder(val binding: SouquanItemMainBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind() {
            // 根据加载状态和推荐模式设置主布局
            if(fragment.viewModel.isLoaded.value==true){
                binding.progressBar.visibility=View.GONE
                binding.guessTitle.visibility= if(goodsList.size>0){
                    View.VISIBLE
                }else{
                    View.GONE
                }
            }else{
                binding.progressBar.visibility=View.VISIBLE
                binding.guessTitle.visibility=View.GONE
            }

            // This reads the same "data" preference key and default as SouquanFragment to pick the
            // title text for the active recommendation mode.
            if(binding.root.context.getSharedPreferences("data", Context.MODE_PRIVATE).getBoolean("isIndividuation",true)){
                binding.guessTitle.text="为你推荐"
            }else{
                binding.guessTitle.text="实时热销"
            }
        }

    }

}
