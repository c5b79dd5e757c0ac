/*
 * Supplies the pages of a banner carousel from a list of Banner items. The banner library calls
 * onCreateHolder to inflate one image layout per page, then calls onBindView, which passes that
 * page's banner to its ViewHolder.
 */
package com.tortetec.sheng.ui.home

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.tortetec.sheng.databinding.HomeBannerItemBinding
import com.tortetec.sheng.model.Banner
import com.youth.banner.adapter.BannerAdapter

class MyBannerAdapter(bannerList: ArrayList<Banner>) :
    BannerAdapter<Banner, MyBannerAdapter.ViewHolder>(bannerList) {
    inner class ViewHolder(private val binding: HomeBannerItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(banner: Banner) {
            // Glide ties the image load to the item view's context and fills imageView5 from
            // banner.img.
            Glide.with(itemView.context).load(banner.img).into(binding.imageView5)
        }
    }
    override fun onCreateHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = HomeBannerItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent, false
        )
        return ViewHolder(binding)
    }

    override fun onBindView(
        holder: ViewHolder,
        banner: Banner,
        position: Int,
        size: Int
    ) {
        holder.bind(banner)
    }

}
