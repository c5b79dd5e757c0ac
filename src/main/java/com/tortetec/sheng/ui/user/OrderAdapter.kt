/*
 * Renders a user's order list in a RecyclerView backed by OrderViewModel. When the view model's
 * isEmpty flag is set, the list shows a single empty-state row. Otherwise position 0 is a notice
 * row whose text comes from remote config, and every later position is an order card. getItemCount
 * and getItemViewType both read isEmpty, so the caller must update that flag and orderList
 * together before notifying the adapter, or order rows would index past the list.
 */
package com.tortetec.sheng.ui.user

import android.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.tortetec.sheng.R
import com.tortetec.sheng.databinding.OrderItemEmptyBinding
import com.tortetec.sheng.databinding.OrderItemNoticeBinding
import com.tortetec.sheng.databinding.OrderItemOrderBinding
import com.tortetec.sheng.model.Order
import com.tortetec.sheng.ui.webview.WebViewActivity
import com.tortetec.sheng.util.MyUtil
import com.umeng.cconfig.UMRemoteConfig

class OrderAdapter(private val orderViewModel: OrderViewModel) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Maps an order's orderStatus code to its status label. A code missing from the map, such as
     * "0", yields null, which leaves the status text blank.
     */
    val orderStatusNameList = mapOf<String, String>(
        "1" to "未到账",
        "2" to "已到账",
        "-1" to "无效订单",
    )

    companion object {
        const val VIEW_TYPE_ORDER = 1
        const val VIEW_TYPE_NOTICE = 2
        const val VIEW_TYPE_EMPTY = 3
    }

    /**
     * Any view type other than notice or empty inflates an order card, which covers the three
     * values getItemViewType can return.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_NOTICE -> {
                val binding = OrderItemNoticeBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                NoticeViewHolder(binding)
            }
            VIEW_TYPE_EMPTY -> {
                val binding = OrderItemEmptyBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                EmptyViewHolder(binding)
            }
            else -> {
                val binding = OrderItemOrderBinding
                    .inflate(LayoutInflater.from(parent.context), parent, false)
                OrderViewHolder(binding)
            }
        }
    }

    /**
     * Empty-state rows need no binding because their layout is static.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            VIEW_TYPE_NOTICE -> {
                (holder as NoticeViewHolder).bind()
            }
            // With three orders the adapter reports four rows, so position 3 binds orderList[2].
            VIEW_TYPE_ORDER -> {
                // Position 0 is taken by the notice row
                (holder as OrderViewHolder).bind(orderViewModel.orderList[position - 1])
            }
        }
    }

    /**
     * Returns one row for the empty state, otherwise one notice row plus one row per order; for
     * example, five orders give six rows.
     */
    override fun getItemCount() = if (orderViewModel.isEmpty) 1 else 1 + orderViewModel.orderList.size

    /**
     * Checks isEmpty before the position, so position 0 is the empty row rather than the notice
     * when there are no orders.
     */
    override fun getItemViewType(position: Int) = if (orderViewModel.isEmpty) VIEW_TYPE_EMPTY else (if (position == 0) VIEW_TYPE_NOTICE else VIEW_TYPE_ORDER)

    inner class OrderViewHolder(val binding: OrderItemOrderBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(order: Order) {
            binding.platformName.text = order.platformName
            // Converts 4 dp to pixels for Glide's corner radius; at density 3.0 this is 12 px.
            val roundingRadius = (4 * binding.root.resources.displayMetrics.density).toInt()
            Glide.with(binding.root).load(order.goodsImg).transform(RoundedCorners(roundingRadius)).into(binding.goodsImg)
            binding.goodsTitle.text = order.goodsTitle
            binding.tradeID.text = "订单编号:${order.tradeID}"
            binding.copyBtn.setOnClickListener {
                MyUtil.copy(order.tradeID)
            }
            // Shows the estimated settle date when it is set, otherwise falls back to the paid
            // time.
            binding.paidTime.text = if (order.estimatedSettleDate == "") {
                "付款时间:${order.paidTime}"
            } else {
                "预计到账时间:${order.estimatedSettleDate}"
            }
            binding.fanliAmount.text = "返利:¥${order.fanliAmount}"
            // Both badges set their visibility on every bind because holders are recycled; without
            // this, a card reused from a shared or price-compared order would keep its badge.
            binding.isShare.visibility = if (order.isShare) View.VISIBLE else View.GONE
            if (order.isPriceCompare) {
                binding.isPriceCompare.visibility = View.VISIBLE
                binding.isPriceCompare.setOnClickListener {
                    // The dialog is not cancelable, so only the close button or the help link
                    // dismisses it. The link first opens the help page in WebViewActivity.
                    val dialog = AlertDialog.Builder(binding.root.context, R.style.TransparentDialog).create()
                    val view = View.inflate(binding.root.context, R.layout.alert_pinduoduo_notice, null)
                    dialog.setView(view)
                    dialog.setCancelable(false)
                    view.findViewById<ImageView>(R.id.closeButton).setOnClickListener {
                        dialog.dismiss()
                    }
                    view.findViewById<TextView>(R.id.link).setOnClickListener {
                        WebViewActivity.actionStart(binding.root.context, "https://static-host.example/static/pdd-help.html", false)
                        dialog.dismiss()
                    }
                    dialog.show()
                }
            } else {
                binding.isPriceCompare.visibility = View.GONE
            }
            binding.orderStatus.text = orderStatusNameList[order.orderStatus]
        }
    }

    inner class NoticeViewHolder(val binding: OrderItemNoticeBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind() {
            // Reads the value on every bind, so the notice shows whatever the remote config holds
            // when the row is bound.
            val content = UMRemoteConfig.getInstance().getConfigValue("order_list_notice")
            binding.notice.text = content
        }
    }

    inner class EmptyViewHolder(val binding: OrderItemEmptyBinding) : RecyclerView.ViewHolder(binding.root)
}
