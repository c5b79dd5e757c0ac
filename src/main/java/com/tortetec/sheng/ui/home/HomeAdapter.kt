/*
 * Builds the home screen list from HomeViewModel: a banner slider at position 0, one row per icon,
 * one row per card, then a closing line row. When showLoadFailed is set, the whole list collapses
 * to a single failure row whose reload button calls fragment.initData(). getItemViewType works out
 * each row's type from the current list sizes, and getItemIndex turns an adapter position into an
 * index into iconList or cardList. Binding and click handlers both go through getItemIndex, so the
 * two methods must agree on the layout. Taps on banners, icons and cards pass their url, openType
 * and params to RouterUtil.open.
 */
package com.tortetec.sheng.ui.home

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.tortetec.sheng.databinding.HomeItemBannerBinding
import com.tortetec.sheng.databinding.HomeItemCardBinding
import com.tortetec.sheng.databinding.HomeItemIconBinding
import com.tortetec.sheng.databinding.HomeItemLineBinding
import com.tortetec.sheng.databinding.LoadFailedBinding
import com.tortetec.sheng.model.Card
import com.tortetec.sheng.model.Icon
import com.tortetec.sheng.util.RouterUtil
import com.youth.banner.config.IndicatorConfig
import com.youth.banner.indicator.CircleIndicator

class HomeAdapter(private val fragment: HomeFragment, private val homeViewModel: HomeViewModel) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * View type ids returned by getItemViewType; any id not listed falls to the failure row in
     * onCreateViewHolder.
     */
    companion object {
        const val VIEW_TYPE_SLIDER = 1

        const val VIEW_TYPE_ICON = 2

        const val VIEW_TYPE_CARD = 3

        const val VIEW_TYPE_LINE = 4

        const val VIEW_TYPE_FAILED = 5
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = when (viewType) {
            VIEW_TYPE_SLIDER -> {
                val binding = HomeItemBannerBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                BannerViewHolder(binding)
            }
            VIEW_TYPE_ICON -> {
                val binding = HomeItemIconBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                val holder = IconViewHolder(binding)
                holder.itemView.setOnClickListener {
                    // The index is computed at tap time from the holder's current position, so it
                    // stays correct after rows are recycled or the icon list changes size.
                    val icon = homeViewModel.iconList[getItemIndex(holder.absoluteAdapterPosition)]
                    RouterUtil.open(
                        icon.url,
                        icon.openType,
                        fragment.requireActivity(),
                        icon.params,
                    )
                }
                holder
            }
            VIEW_TYPE_CARD -> {
                val binding = HomeItemCardBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                val holder = CardViewHolder(binding)
                holder.itemView.setOnClickListener {
                    val card = homeViewModel.cardList[getItemIndex(holder.absoluteAdapterPosition)]
                    RouterUtil.open(
                        card.url,
                        card.openType,
                        fragment.requireActivity(),
                        card.params
                    )
                }
                holder
            }
            VIEW_TYPE_LINE -> {
                val binding = HomeItemLineBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                LineViewHolder(binding)
            }
            else -> {
                val binding = LoadFailedBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                val holder = FailedViewHolder(binding)
                // Only the reload button reacts to taps; the rest of the failure row does nothing.
                binding.reload.setOnClickListener {
                    fragment.initData()
                }
                holder
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Line and failure rows have no data, so no branch binds them.
        when (getItemViewType(position)) {
            VIEW_TYPE_SLIDER -> {
                (holder as BannerViewHolder).bind()
            }
            VIEW_TYPE_ICON -> {
                val icon = homeViewModel.iconList[getItemIndex(position)]
                (holder as IconViewHolder).bind(icon)
            }
            VIEW_TYPE_CARD -> {
                val card = homeViewModel.cardList[getItemIndex(position)]
                (holder as CardViewHolder).bind(card)
            }
        }
    }

    override fun getItemCount(): Int {
        return if (homeViewModel.showLoadFailed) {
            1
        } else {
            // Slider, icons, line, then cards; for example, 3 icons and 2 cards give 1 + 3 + 1 + 2
            // = 7 rows.
            1 + homeViewModel.iconList.size + 1 + homeViewModel.cardList.size
        }
    }

    /**
     * With 3 icons and 2 cards, iconEnd is 4 and cardEnd is 6. Position 0 is the slider, 1 to 3
     * are icons, 4 and 5 are cards, and 6 is the line. The failure check comes first so that no
     * list size matters while it is shown.
     */
    override fun getItemViewType(position: Int): Int {
        if (homeViewModel.showLoadFailed) {
            return VIEW_TYPE_FAILED
        }
        val iconEnd = 1 + homeViewModel.iconList.size
        val cardEnd = iconEnd + homeViewModel.cardList.size
        return when {
            position < 1 -> {
                VIEW_TYPE_SLIDER
            }
            position < iconEnd -> {
                VIEW_TYPE_ICON
            }
            position < cardEnd -> {
                VIEW_TYPE_CARD
            }
            else -> {
                VIEW_TYPE_LINE
            }
        }
    }

    /**
     * Strips the offsets of the rows before each section. With 3 icons, card position 5 becomes
     * cardList index 5 - 1 - 3 = 1.
     */
    fun getItemIndex(position: Int): Int {
        val viewType = getItemViewType(position)
        return when (viewType) {
            VIEW_TYPE_SLIDER -> {
                position
            }
            VIEW_TYPE_ICON -> {
                position - 1
            }
            VIEW_TYPE_CARD -> {
                position - 1 - homeViewModel.iconList.size
            }
            else -> {
                // Line and failure rows have no backing list, so asking for their index throws.
                throw Exception("未知的viewType")
            }
        }
    }

    inner class FailedViewHolder(val binding: LoadFailedBinding) :
        RecyclerView.ViewHolder(binding.root)

    inner class BannerViewHolder(val binding: HomeItemBannerBinding) :
        RecyclerView.ViewHolder(binding.root) {

        private val banner = binding.banner
        /**
         * Created once per holder; bind only refreshes this adapter and never replaces it.
         */
        private val bannerAdapter = MyBannerAdapter(homeViewModel.bannerList)

        init {
            // Registers the fragment as the banner's lifecycle owner before attaching the adapter
            // and a right-aligned circle indicator.
            banner.addBannerLifecycleObserver(fragment)
                .setAdapter(bannerAdapter)
                .setIndicator(CircleIndicator(fragment.requireContext()))
                .setIndicatorGravity(IndicatorConfig.Direction.RIGHT)
            // The position given by the banner library indexes bannerList directly; the local name
            // banner hides the field of the same name within this lambda.
            banner.setOnBannerListener { _, position ->
                val banner = homeViewModel.bannerList[position]
                RouterUtil.open(
                    banner.url,
                    banner.openType,
                    fragment.requireActivity(),
                    banner.params
                )
            }
        }

        fun bind() {
            // Refreshes the banner so it shows the current contents of bannerList each time the
            // slider row is bound.
            banner.adapter.notifyDataSetChanged()
        }
    }

    inner class IconViewHolder(val binding: HomeItemIconBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(icon: Icon) {
            Glide.with(fragment)
                .load(icon.img)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(binding.img)
            binding.title.text = icon.title
        }
    }

    inner class CardViewHolder(val binding: HomeItemCardBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(card: Card) {
            // The image's height follows its width through ConstraintLayout's dimension ratio, so
            // each card's aspectRatio is written as a string before the image loads.
            val layoutParams = binding.image.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.dimensionRatio = "${card.aspectRatio}"
            Glide.with(fragment)
                .load(card.img)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(binding.image)
        }
    }

    inner class LineViewHolder(val binding: HomeItemLineBinding) :
        RecyclerView.ViewHolder(binding.root)
}
