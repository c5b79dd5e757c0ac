/*
 * Shows the right-hand list for the selected category: item 0 is the category itself and the
 * remaining items are its subcategories. When loading has finished with an empty category list,
 * the adapter instead shows a single failure row whose reload button calls fragment.initData. The
 * item count and view type are recomputed from fragment.categoryViewModel on every query, so the
 * layout follows the view model's state. A click opens the goods list with the clicked position,
 * using the pager's numbering: 0 is the whole category and n is subcategory n-1.
 */
package com.tortetec.sheng.ui.category

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.tortetec.sheng.databinding.CategoryRightItemBinding
import com.tortetec.sheng.databinding.LoadFailedBinding
import com.tortetec.sheng.model.Category
import com.tortetec.sheng.model.SubCategory

class CategoryRightAdapter(
    private val fragment: CategoryFragment,
    private val subCategoryList: ArrayList<SubCategory>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder.
     */
    companion object {
        const val VIEW_TYPE_CATEGORY = 1
        const val VIEW_TYPE_FAILED = 2

    }


    inner class CategoryViewHolder(val binding: CategoryRightItemBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bindWithSubCategory(subCategory: SubCategory) {
            Glide.with(fragment).load(subCategory.scpic)
                .transition(DrawableTransitionOptions.withCrossFade()).into(binding.subCategoryImage)
            binding.subCategoryTitle.text = subCategory.subcname
        }

        fun bindWithCategory(category: Category) {
            Glide.with(fragment).load(category.cpic)
                .transition(DrawableTransitionOptions.withCrossFade()).into(binding.subCategoryImage)
            binding.subCategoryTitle.text = category.cname
        }
    }

    inner class FailedViewHolder(val binding: LoadFailedBinding) : RecyclerView.ViewHolder(binding.root)


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        when (viewType) {
            VIEW_TYPE_CATEGORY -> {
                val binding = CategoryRightItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                holder = CategoryViewHolder(binding)
                holder.itemView.apply {
                    setOnClickListener {

                        // Read at click time so that the position stays correct after the list has
                        // changed since this holder was created.
                        val position = holder.absoluteAdapterPosition
                        val index = fragment.categoryViewModel.selectedIndex.value
                        // Without a selected index there is no category to open, so the click is
                        // ignored.
                        index?.let {
                            val category = fragment.categoryViewModel.categoryList[it]
                            CategoryGoodsListActivity.actionStart(fragment.requireContext(), category, position)
                        }

                    }
                }
            }

            else -> {
                val binding = LoadFailedBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                holder = FailedViewHolder(binding)
                binding.reload.setOnClickListener {
                    fragment.initData()
                }
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == VIEW_TYPE_CATEGORY) {
            holder as CategoryViewHolder
            // Item 0 shows the selected category itself, the rest its subcategories
            if (position == 0) {
                // If selectedIndex has no value, nothing is bound to item 0.
                fragment.categoryViewModel.selectedIndex.value?.let {
                    val category = fragment.categoryViewModel.categoryList[it]
                    holder.bindWithCategory(category)
                }
            } else {
                val subCategory = subCategoryList[position - 1]
                holder.bindWithSubCategory(subCategory)
            }

        }
    }

    override fun getItemCount(): Int {
        // Before loading finishes, the count is subcategories + 1, which is 1 when the list is
        // still empty. After loading with no categories it is 1, the failure row. After loading
        // with 3 subcategories it is 4.
        return if (fragment.categoryViewModel.isLoaded.value != true || fragment.categoryViewModel.categoryList.size != 0)
            subCategoryList.size + 1
        else 1
    }

    override fun getItemViewType(position: Int): Int {
        // The type depends only on the view model state, not on position, so every item has the
        // same type. That type is the failure type exactly in the case where getItemCount returns
        // the single row.
        return if (fragment.categoryViewModel.isLoaded.value == true && fragment.categoryViewModel.categoryList.size == 0) VIEW_TYPE_FAILED else VIEW_TYPE_CATEGORY
    }

}
