/*
 * Renders a RecyclerView list whose first rows come from the view model's staticRows, followed by
 * one loading row, the log rows, or one empty row. Item count and view types are worked out on
 * each call from staticRows, isLoading and tixianLogList, so the adapter keeps no list of its own
 * and must be notified after those change. Header rows get their type from the "type" key of each
 * row map. Log rows are found by subtracting the header count from the adapter position.
 */
package com.tortetec.sheng.ui.tixian

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import com.tortetec.sheng.databinding.TixianInfoItemAmountBinding
import com.tortetec.sheng.databinding.TixianInfoItemEmptyBinding
import com.tortetec.sheng.databinding.TixianInfoItemLoadingBinding
import com.tortetec.sheng.databinding.TixianInfoItemLogBinding
import com.tortetec.sheng.databinding.TixianInfoItemTitleBinding
import com.tortetec.sheng.databinding.TixianInfoItemTixianBinding
import com.tortetec.sheng.model.TixianLog

class TixianInfoAdapter(private val tixianInfoViewModel: TixianInfoViewModel) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Maps the "type" string of a static row to a view type; getItemViewType falls back to
     * VIEW_TYPE_TITLE when the key is missing or unknown.
     */
    private val viewTypeList = mapOf("title" to VIEW_TYPE_TITLE, "amount" to VIEW_TYPE_AMOUNT, "tixian" to VIEW_TYPE_TIXIAN)

    inner class TitleViewHolder(val binding: TixianInfoItemTitleBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(title: String) {
            binding.title.text = title
        }
    }

    inner class AmountViewHolder(val binding: TixianInfoItemAmountBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(tixianAmount: String) {
            binding.tixianAmount.text = tixianAmount
        }
    }

    inner class TixianViewHolder(val binding: TixianInfoItemTixianBinding) : RecyclerView.ViewHolder(binding.root)

    inner class LoadingViewHolder(val binding: TixianInfoItemLoadingBinding) : RecyclerView.ViewHolder(binding.root)

    inner class LogViewHolder(val binding: TixianInfoItemLogBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(tixianLog: TixianLog, isFirst: Boolean, isLast: Boolean) {
            binding.amount.text = tixianLog.amount
            binding.time.text = tixianLog.time
            binding.statusName.text = tixianLog.statusName

            // The fail reason shows only when txStatus is the string "-1". Both branches set
            // visibility because recycled holders keep the state of the previous row, and GONE
            // frees the space.
            if (tixianLog.txStatus == "-1") {
                binding.failReason.text = tixianLog.failReason
                binding.failReason.visibility = View.VISIBLE
            } else {
                binding.failReason.visibility = View.GONE
            }

            // INVISIBLE rather than GONE keeps the row the same height whether or not the top
            // divider is drawn.
            binding.topDivider.visibility = if (isFirst) View.VISIBLE else View.INVISIBLE

            // clone copies the root's current constraints, which requires the root to be a
            // ConstraintLayout. The bottom-divider margin is then changed and applied back, so
            // each bind overwrites what a recycled holder had.
            val set = ConstraintSet()
            set.clone(binding.root)
            if (isLast) {
                set.setMargin(binding.bottomDivider.id, ConstraintSet.BOTTOM, 0)
            } else {
                // 24 dp converted to pixels, for example density 2.0 gives 48 px; the last row
                // gets 0 instead.
                set.setMargin(
                    binding.bottomDivider.id,
                    ConstraintSet.BOTTOM,
                    (binding.root.resources.displayMetrics.density * 24).toInt()
                )
            }
            set.applyTo(binding.root)
        }
    }

    inner class EmptyViewHolder(val binding: TixianInfoItemEmptyBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_TITLE -> {
                val binding = TixianInfoItemTitleBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                TitleViewHolder(binding)
            }
            VIEW_TYPE_AMOUNT -> {
                val binding = TixianInfoItemAmountBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                AmountViewHolder(binding)
            }
            VIEW_TYPE_TIXIAN -> {
                val binding = TixianInfoItemTixianBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                val holder = TixianViewHolder(binding)
                // The listener is attached once at creation, using the parent's context to start
                // TixianActivity.
                holder.itemView.setOnClickListener {
                    TixianActivity.actionStart(parent.context)
                }
                holder
            }
            VIEW_TYPE_LOADING -> {
                val binding = TixianInfoItemLoadingBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                LoadingViewHolder(binding)
            }
            VIEW_TYPE_EMPTY -> {
                val binding = TixianInfoItemEmptyBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                EmptyViewHolder(binding)
            }
            else -> { //VIEW_TYPE_LOG
                val binding = TixianInfoItemLogBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                LogViewHolder(binding)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            VIEW_TYPE_TITLE -> {
                // Header rows come first, so the adapter position indexes staticRows directly;
                // binding is skipped if the row has no "title" value.
                tixianInfoViewModel.staticRows[position]["title"]?.let { (holder as TitleViewHolder).bind(it) }
            }
            VIEW_TYPE_AMOUNT -> {
                tixianInfoViewModel.staticRows[position]["amount"]?.let { (holder as AmountViewHolder).bind(it) }
            }
            VIEW_TYPE_LOG -> {
                // Example: with 3 static rows, position 3 gives id 0, the first log, so isFirst is
                // true.
                val id = position - tixianInfoViewModel.staticRows.size
                val log = tixianInfoViewModel.tixianLogList[id]
                val isFirst = id == 0
                val isLast = id == tixianInfoViewModel.tixianLogList.size - 1
                (holder as LogViewHolder).bind(log, isFirst, isLast)
            }
            else -> {}
        }
    }

    override fun getItemCount(): Int {
        // While loading, exactly one loading row follows the headers, and existing logs are not
        // counted.
        return if (tixianInfoViewModel.isLoading) {
            tixianInfoViewModel.staticRows.size + 1
        } else {
            // With no logs, one empty row is added: 3 headers and 0 logs give 4 items, while 3
            // headers and 10 logs give 13.
            tixianInfoViewModel.staticRows.size + if (tixianInfoViewModel.tixianLogList.size > 0)
                tixianInfoViewModel.tixianLogList.size else 1
        }
    }

    override fun getItemViewType(position: Int): Int {
        // getOrNull returns null for positions past the header rows instead of throwing, which
        // sends them to the loading, log or empty branch.
        return if (tixianInfoViewModel.staticRows.getOrNull(position) != null) {
            viewTypeList[tixianInfoViewModel.staticRows[position]["type"]] ?: VIEW_TYPE_TITLE
        } else {
            if (tixianInfoViewModel.isLoading) VIEW_TYPE_LOADING
            else{
                if (tixianInfoViewModel.tixianLogList.size > 0) VIEW_TYPE_LOG
                else VIEW_TYPE_EMPTY
            }
        }
    }

    companion object {
        const val VIEW_TYPE_TITLE = 1
        const val VIEW_TYPE_AMOUNT = 2
        const val VIEW_TYPE_TIXIAN = 3
        const val VIEW_TYPE_LOADING = 4
        const val VIEW_TYPE_LOG = 5
        const val VIEW_TYPE_EMPTY = 6
    }
}
