/*
 * Wraps another adapter and, once that adapter has more than 10 items, appends a footer row that
 * shows a spinner or an end-of-list notice depending on loadState. Every other position, view
 * type, holder creation and bind passes straight to the wrapped adapter. This works because the
 * footer is always the last row. Callers set loadState to switch what the footer shows.
 */
package com.tortetec.sheng.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.tortetec.sheng.R

class LoadMoreWrapper(private val adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    inner class FootViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        var pbLoading: ProgressBar
        var llEnd: LinearLayout

        init {
            pbLoading = itemView.findViewById(R.id.pb_loading)
            llEnd = itemView.findViewById(R.id.ll_end)
        }
    }

    /**
     * Setting this rebinds only the last row, and only when a footer exists; with 10 or fewer
     * items the state is just stored. The field is set before the notify so the rebind reads the
     * new value.
     */
    var loadState = LOADING_COMPLETE
        set(state) {
            field = state
            if (adapter.itemCount > 10)
                notifyItemRangeChanged(itemCount - 1, 1)
        }


    companion object {
        const val LOADING = 1
        const val LOADING_COMPLETE = 2
        const val LOADING_END = 3
        /**
         * Must differ from every view type the wrapped adapter returns.
         */
        const val VIEW_TYPE_FOOTER = 999
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == VIEW_TYPE_FOOTER) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.refresh_footer, parent, false)
            return FootViewHolder(view)
        } else {
            return adapter.onCreateViewHolder(parent, viewType)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is FootViewHolder) {
            when (loadState) {
                LOADING -> {
                    holder.pbLoading.visibility = View.VISIBLE
                    holder.llEnd.visibility = View.GONE
                }
                // INVISIBLE rather than GONE keeps the footer's height while idle.
                LOADING_COMPLETE -> {
                    holder.pbLoading.visibility = View.INVISIBLE
                    holder.llEnd.visibility = View.GONE

                }
                LOADING_END -> {
                    holder.pbLoading.visibility = View.GONE
                    holder.llEnd.visibility = View.VISIBLE
                }
            }
        } else {
            adapter.onBindViewHolder(holder, position)
        }
    }

    override fun getItemCount(): Int {
        // For example, 11 wrapped items give 12 rows, with the footer at position 11.
        return  if (adapter.itemCount > 10) adapter.itemCount + 1 else adapter.itemCount
    }

    override fun getItemViewType(position: Int): Int {
        if (adapter.itemCount > 10) {
            if (position + 1 == itemCount)
                return VIEW_TYPE_FOOTER
        }
        return adapter.getItemViewType(position)
    }
}
