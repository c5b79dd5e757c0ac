/*
 * Binds the favorites list to a RecyclerView, with one goods row per entry or a single empty-state
 * row when the list is empty. It reads goodsList, which is the same list instance the activity
 * refills, and the shared FavoriteViewModel: showManager decides whether checkboxes appear and
 * whether a tap selects a row or opens DetailActivity, and checkedGoods holds the selection that
 * the checkboxes mirror. Click, long-click and checkbox listeners are attached once per holder in
 * onCreateViewHolder and look up the goods by the holder's position when the event fires, while
 * bind only sets what the row displays.
 */
package com.tortetec.sheng.ui.user

import android.app.Activity
import android.text.SpannableString
import android.text.Spanned
import android.text.style.DynamicDrawableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.tortetec.sheng.R
import com.tortetec.sheng.databinding.FavoriteItemEmptyBinding
import com.tortetec.sheng.databinding.GoodsItemRowBinding
import com.tortetec.sheng.model.Goods
import com.tortetec.sheng.ui.detail.DetailActivity
import com.tortetec.sheng.util.CustomImageSpan
import java.text.DecimalFormat

class FavoriteAdapter(
    val activity: Activity,
    val goodsList: ArrayList<Goods>,
    val favoriteViewModel: FavoriteViewModel
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val VIEW_TYPE_GOODS = 1
        const val VIEW_TYPE_EMPTY = 2
    }

    inner class GoodsViewHolder(val binding: GoodsItemRowBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(goods: Goods) {
            // bind runs again when the activity calls notifyDataSetChanged on a mode change, which
            // is how checkboxes appear and disappear together.
            if (favoriteViewModel.showManager.value == true) {
                binding.checkBox.visibility = View.VISIBLE
            } else {
                binding.checkBox.visibility = View.GONE
            }
            //设置复选框的选中状态
            binding.checkBox.isChecked = favoriteViewModel.checkedGoods.contains(goods)
            //display image
            val dp04 = (4 * activity.resources.displayMetrics.density).toInt()
            Glide.with(activity)
                .load(goods.imgURL)
                .transform(RoundedCorners(dp04))
                .into(binding.goodsImg)
            //display title
            val res: Int = if (goods.sellerId == "144185701108507162") {
                R.drawable.detail_title_label_chaoshi
            } else if (goods.platformName != "") {
                if (goods.platformName == "淘宝") {
                    R.drawable.detail_title_label_tb
                } else {
                    R.drawable.detail_title_label_tmall
                }
            } else {
                if (goods.shopType == 1) {
                    R.drawable.detail_title_label_tmall
                } else {
                    R.drawable.detail_title_label_tb
                }
            }
            // The span covers index 0 to 1 of "x " + title, so the placeholder x is drawn as the
            // label image, followed by a space and the title.
            val imageSpan = CustomImageSpan(activity, res, DynamicDrawableSpan.ALIGN_CENTER)
            //1.将Span添加到SpannableString当中并设置替换的内容
            val spannableString = SpannableString("x " + goods.title)
            //2.为指定位置设置指定的Span
            spannableString.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            binding.title.text = spannableString
            //进行格式化，只保留两位小数
            val df = DecimalFormat("#######.##")
            // "#######.##" keeps at most two decimals and drops trailing zeros. For example, 12.50
            // shows as "12.5", 3.456 shows as "3.46" and 10.0 shows as "10". The coupon label
            // shows only for a coupon above zero.
            if (goods.coupon > 0) {
                binding.coupon.text = "券" + df.format(goods.coupon)
                binding.coupon.visibility = View.VISIBLE
            } else {
                binding.coupon.visibility = View.GONE
            }
            // Only the exact string "0" hides this label; any other string is shown unformatted
            // after the prefix.
            if (goods.preFanliAmount != "0") {
                binding.preFanliAmount.text = "返" + goods.preFanliAmount
                binding.preFanliAmount.visibility = View.VISIBLE
            } else {
                binding.preFanliAmount.visibility = View.GONE
            }
            binding.price.text = df.format(goods.price)
        }
    }

    inner class EmptyViewHolder(val binding: FavoriteItemEmptyBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == VIEW_TYPE_GOODS) {
            val binding =
                GoodsItemRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            val holder = GoodsViewHolder(binding)
            // Attached once per holder, so the goods is looked up by the holder's current position
            // at click time rather than captured at bind time.
            holder.itemView.setOnClickListener {
                val pos =
                    holder.absoluteAdapterPosition
                val goods = goodsList[pos]
                //如果处于选择模式，单击就是选中或者取消，否则处理跳转
                if (favoriteViewModel.showManager.value == true) {
                    // Flipping the checkbox fires its change listener below, which updates
                    // checkedGoods, so tap selection and checkbox taps share one path.
                    holder.binding.checkBox.isChecked =
                        !favoriteViewModel.checkedGoods.contains(goods)
                } else {
                    //处理跳转
                    DetailActivity.actionStart(activity, goods)
                }
            }

            //长按的情况下，就进入选择模式
            holder.itemView.setOnLongClickListener {
                //未进入多选状态才执行事件
                if (favoriteViewModel.showManager.value != true) {
                    val pos =
                        holder.absoluteAdapterPosition
                    val goods = goodsList[pos]
                    // The pressed goods is selected before manage mode turns on, and the observer
                    // clears the selection only when the mode turns off, so this row shows as
                    // checked on the redraw.
                    favoriteViewModel.checkedGoods.add(goods)
                    favoriteViewModel.showManager.value = true
                    // Consumed, so the release after the long press does not also click the row.
                    return@setOnLongClickListener true
                }
                // In manage mode the long press is not consumed, so the release is handled as an
                // ordinary tap that toggles the row.
                false
            }
            holder.binding.checkBox.setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
                val pos =
                    holder.absoluteAdapterPosition
                val goods = goodsList[pos]
                if (isChecked) {
                    // bind sets isChecked from checkedGoods, which can fire this listener; the
                    // contains check keeps a goods from being added twice.
                    if (!favoriteViewModel.checkedGoods.contains(goods)) {
                        favoriteViewModel.checkedGoods.add(goods)
                    }
                } else {
                    favoriteViewModel.checkedGoods.remove(goods)
                }
            }
            holder
        } else {
            val binding = FavoriteItemEmptyBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            EmptyViewHolder(binding)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The empty-state row has nothing to bind.
        if (getItemViewType(position) == VIEW_TYPE_GOODS) {
            val goods = goodsList[position]
            (holder as GoodsViewHolder).bind(goods)
        }
    }

    override fun getItemCount(): Int {
        // An empty list still yields one row, which is the empty-state row. For example, 0 goods
        // gives 1 row and 3 goods give 3 rows.
        return if (goodsList.size == 0) 1 else goodsList.size
    }

    override fun getItemViewType(position: Int): Int {
        // The type depends only on whether the list is empty, so all rows share one type at any
        // time.
        return if (goodsList.size == 0) VIEW_TYPE_EMPTY else VIEW_TYPE_GOODS
    }
}
