/*
 * Shows the left column of categories and highlights the row whose position equals
 * fragment.categoryViewModel.selectedIndex. The selection is kept in that shared view model, not
 * in the adapter. A click writes the new index there and rebinds the old and new rows. Each bind
 * then recomputes the row's selected style by comparing its position with selectedIndex.
 */
package com.tortetec.sheng.ui.category

import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.tortetec.sheng.R
import com.tortetec.sheng.databinding.CategoryLeftItemBinding
import com.tortetec.sheng.model.Category
import com.tortetec.sheng.util.LogUtil

class CategoryLeftAdapter(private val fragment: CategoryFragment, private val categoryList: ArrayList<Category>)
    : RecyclerView.Adapter<CategoryLeftAdapter.ViewHolder>() {

    /**
     * Shared by all holders. It is captured from the title's color on the first bind, so
     * unselected rows can restore the layout's own text color after a row has been turned pink.
     */
    private var defaultTextColor: Int? = null

    inner class ViewHolder(val binding: CategoryLeftItemBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(category: Category) {
            binding.title.text = category.cname
            val position = layoutPosition
            // When selectedIndex has no value yet, no row matches and every row is drawn
            // unselected.
            itemView.isSelected = (position == fragment.categoryViewModel.selectedIndex.value)
            // The first bind runs on a freshly inflated view before any pink color is applied, so
            // this reads the layout default.
            if (defaultTextColor == null) defaultTextColor = binding.title.currentTextColor
            itemView.apply {
                if (isSelected) {
                    binding.line.visibility = View.VISIBLE
                    binding.title.setTextColor(ContextCompat.getColor(context, R.color.pink))
                    binding.title.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    setBackgroundColor(fragment.requireContext().getColor(R.color.white))
                } else {
                    binding.line.visibility = View.INVISIBLE
                    defaultTextColor?.let { binding.title.setTextColor(it) }
                    binding.title.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    setBackgroundColor(Color.TRANSPARENT)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = CategoryLeftItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        val holder = ViewHolder(binding)
        holder.itemView.apply {
            // The listener is attached once per holder, so the position is read at click time
            // through absoluteAdapterPosition rather than captured here.
            setOnClickListener {
                // Clicks do nothing while selectedIndex has no value, and clicking the row that is
                // already selected also does nothing.
                fragment.categoryViewModel.selectedIndex.value?.let {
                    if (holder.absoluteAdapterPosition != it) {
                        LogUtil.d("category", "旧selectedPosition = $it")
                        // Marks the row selected right away, before the rebind below restyles it.
                        holder.itemView.isSelected = true
                        val previousIndex = it
                        fragment.categoryViewModel.selectedIndex.value = holder.absoluteAdapterPosition
                        LogUtil.d(
                            "category",
                            "selectedPosition:" + "${fragment.categoryViewModel.selectedIndex.value}, previous:$previousIndex"
                        )
                        // Both rows must be rebound because bind derives its style from
                        // selectedIndex. For example, moving from 2 to 5 rebinds row 2 to clear
                        // its pink bold style and row 5 to apply it.
                        notifyItemChanged(previousIndex)
                        notifyItemChanged(holder.absoluteAdapterPosition)
                    }
                }
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val category = categoryList[position]
        holder.bind(category)
    }


    override fun getItemCount(): Int = categoryList.size


}
