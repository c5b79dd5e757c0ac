/*
 * Shows a user page as one flat RecyclerView list built from the view model's rowList, a list of
 * row groups. getItemCount adds up the group sizes, and getRow maps a flat position back to its
 * group and row. Each row's action string picks one of four view types. Click handlers are set
 * once, when a holder is created, and they send the user to login, order, withdrawal and other
 * screens based on Session.isLogin(). The header and fanli holders read Session and userData.value
 * only at bind time, so new data appears only after those items are bound again.
 */
package com.tortetec.sheng.ui.user

import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.tortetec.sheng.R
import com.tortetec.sheng.databinding.UserItemFanliBinding
import com.tortetec.sheng.databinding.UserItemHeaderBinding
import com.tortetec.sheng.databinding.UserItemRowBinding
import com.tortetec.sheng.databinding.UserItemSpaceBinding
import com.tortetec.sheng.model.UserRow
import com.tortetec.sheng.ui.login.LoginActivity
import com.tortetec.sheng.ui.tixian.TixianInfoActivity
import com.tortetec.sheng.util.BaichuanUtil
import com.tortetec.sheng.util.Session

/**
 * fragment supplies the context, activity and resources for navigation and Glide; userViewModel
 * owns the row groups and the fanli figures.
 */
class UserAdapter(
    private val fragment: Fragment,
    private val userViewModel: UserViewModel
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val VIEW_TYPE_HEADER = 1
        const val VIEW_TYPE_ROW = 2
        const val VIEW_TYPE_FANLI = 3
        const val VIEW_TYPE_SPACE = 4
    }

    /**
     * Listeners are attached here rather than in onBindViewHolder, so a recycled holder keeps its
     * listeners. The row listener looks up its row by absoluteAdapterPosition when the click
     * happens, not by the position it was bound at.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_HEADER -> {
                val binding = UserItemHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                HeaderViewHolder(binding).apply {
                    binding.title.setOnClickListener { openLogin() }
                    binding.avatar.setOnClickListener { openLogin() }
                }
            }

            VIEW_TYPE_FANLI -> {
                val binding = UserItemFanliBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                FanliViewHolder(binding).apply {
                    // A logged-in user with no userData loaded yet gets no response. Otherwise the
                    // withdrawal screen receives the ktx value.
                    binding.tixianBtn.setOnClickListener {
                        if (Session.isLogin()) {
                            val userData = userViewModel.userData.value
                            if (userData != null) {
                                TixianInfoActivity.actionStart(parent.context, userData.ktx)
                            }
                        } else {
                            LoginActivity.actionStart(fragment.requireContext())
                        }
                    }
                    // Each box opens OrderActivity with a fixed status code. The "order" row in
                    // rowClick uses "0", the same code as days30Box.
                    binding.ljflBox.setOnClickListener { openOrderActivity("2") }
                    binding.wdzBox.setOnClickListener { openOrderActivity("1") }
                    binding.days30Box.setOnClickListener { openOrderActivity("0") }
                }
            }

            // Space items have no bind logic; onBindViewHolder skips this type.
            VIEW_TYPE_SPACE -> {
                val binding = UserItemSpaceBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                SpaceViewHolder(binding)
            }

            else -> {
                val binding = UserItemRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                RowViewHolder(binding).apply {
                    binding.root.setOnClickListener {
                        rowClick(getRow(absoluteAdapterPosition))
                    }
                }
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            VIEW_TYPE_HEADER -> (holder as HeaderViewHolder).bind()
            VIEW_TYPE_FANLI -> (holder as FanliViewHolder).bind()
            VIEW_TYPE_ROW -> {
                val row = getRow(position)
                (holder as RowViewHolder).bind(row)
            }
        }
    }

    /**
     * Counts every row in every group, so the adapter's positions run through the groups in order
     * as one continuous list.
     */
    override fun getItemCount(): Int {
        var num = 0
        userViewModel.rowList.forEach {
            num += it.size
        }
        return num
    }

    /**
     * Only the three listed actions get special layouts; every other action, including "property",
     * becomes an ordinary row.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getRow(position).action) {
            "header" -> VIEW_TYPE_HEADER
            "fanli" -> VIEW_TYPE_FANLI
            "space" -> VIEW_TYPE_SPACE
            else -> VIEW_TYPE_ROW
        }
    }

    /**
     * 通过position获取UserRow
     */
    private fun getRow(position: Int): UserRow {
        // Walks the groups in order, keeping the flat index where the current group starts. With
        // group sizes 1, 3 and 2, position 5 misses the first two groups (indexes 5 and 4) and
        // gives index 1 of the third group.
        var offset = 0
        userViewModel.rowList.forEach {
            val index = position - offset
            val userRow = it.getOrNull(index)
            if (userRow != null) {
                return userRow
            }
            offset += it.size
        }
        // A position past the end of all groups returns the final row. rowList and its last group
        // must not be empty, because last() throws on an empty list.
        return userViewModel.rowList.last().last()
    }

    /**
     * Actions not listed here, such as "property", do nothing when clicked.
     */
    private fun rowClick(row: UserRow) {
        when (row.action) {
            "cart" -> {
                BaichuanUtil.openCart(fragment.requireActivity())
            }

            "favorite" -> {
                FavoriteActivity.actionStart(fragment.requireContext())
            }

            "history" -> {
                HistoryActivity.actionStart(fragment.requireContext())
            }

            "order" -> openOrderActivity("0")

            "feedback" -> FeedbackActivity.actionStart(fragment.requireContext())

            "privacy" -> {
                PrivacyActivity.actionStart(fragment.requireContext())
            }

            "clear-cache" -> {
                // Glide's clearDiskCache must not run on the main thread, so on the main looper it
                // is moved to a new thread. The toast then shows as soon as that thread starts,
                // before the cache is actually cleared.
                try {
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        Thread{
                            Glide.get(fragment.requireContext()).clearDiskCache()
                        }.start()
                    } else {
                        Glide.get(fragment.requireContext()).clearDiskCache()
                    }
                    Toast.makeText(fragment.requireContext(), "清除成功", Toast.LENGTH_SHORT).show()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * A user who is already logged in gets no response from the header's title or avatar.
     */
    private fun openLogin() {
        if (!Session.isLogin()) {
            LoginActivity.actionStart(fragment.requireContext())
        }
    }

    /**
     * 打开订单界面
     */
    private fun openOrderActivity(orderStatus: String) {
        // Opening orders needs a login; a logged-out user goes to LoginActivity, and the status
        // code is not passed on.
        if (Session.isLogin()) {
            OrderActivity.actionStart(fragment.requireContext(), orderStatus)
        } else {
            LoginActivity.actionStart(fragment.requireContext())
        }
    }

    inner class HeaderViewHolder(val binding: UserItemHeaderBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind() {
            if (Session.isLogin()) {
                // Converts 30 dp to pixels for the avatar's corner radius. For example, a density
                // of 3.0 gives 90 px.
                val radius = (fragment.resources.displayMetrics.density * 30).toInt()
                // Assumes Session.getUser() is non-null whenever isLogin() is true; the !! throws
                // otherwise.
                Glide.with(fragment).load(Session.getUser()!!.avatarUrl).transform(RoundedCorners(radius)).into(binding.avatar)
                binding.title.text = Session.getUser()!!.nick
            } else {
                binding.avatar.setImageResource(R.drawable.avatar_big)
                binding.title.text = "登录"
            }
        }
    }

    /**
     * Rows are drawn with separator lines whose layout depends on where the row sits in its group.
     */
    inner class RowViewHolder(val binding: UserItemRowBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(userRow: UserRow) {
            userRow.img?.let { binding.img.setImageResource(it) }
            binding.title.text = userRow.title

            var isFirst = false
            var isLast = false

            // when compares by equality against each group's first and then last row, and stops at
            // the first match. A group with one row counts as first, not last. A row that matches
            // nothing keeps both flags false.
            for (rows in userViewModel.rowList) {
                when (userRow) {
                    rows.first() -> {
                        isFirst = true
                        isLast = false
                        break
                    }

                    rows.last() -> {
                        isFirst = false
                        isLast = true
                        break
                    }
                }
            }

            // Only the first row of a group shows a top line.
            binding.firstLine.visibility = if (isFirst) View.VISIBLE else View.GONE

            // The constraint is reset on every bind because holders are recycled. The last row's
            // bottom line runs from the root's start edge; other rows' lines start at the title's
            // indent.
            val set = ConstraintSet()
            set.clone(binding.root)
            if (isLast) {
                set.connect(binding.lastLine.id, ConstraintSet.START, binding.root.id, ConstraintSet.START)
            } else {
                set.connect(binding.lastLine.id, ConstraintSet.START, binding.title.id, ConstraintSet.START)
            }
            set.applyTo(binding.root)

            // INVISIBLE hides the line for "property" rows but keeps its space in the layout.
            binding.lastLine.visibility = if (userRow.action == "property") View.INVISIBLE else View.VISIBLE
        }
    }

    inner class FanliViewHolder(val binding: UserItemFanliBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind() {
            val userData = userViewModel.userData.value
            // Before userData loads, each figure shows "--" and its Rmb label is hidden. The
            // labels are shown again once data arrives, so both states must stay in sync.
            if (userData == null) {
                binding.textRmb.visibility = View.GONE
                binding.textKtx.text = "--"
                binding.ljflRmb.visibility = View.GONE
                binding.ljfl.text = "--"
                binding.wdzRmb.visibility = View.GONE
                binding.wdz.text = "--"
                binding.days30Rmb.visibility = View.GONE
                binding.days30.text = "--"
            } else {
                binding.textRmb.visibility = View.VISIBLE
                binding.textKtx.text = userData.ktx
                binding.ljflRmb.visibility = View.VISIBLE
                binding.ljfl.text = userData.ljfl
                binding.wdzRmb.visibility = View.VISIBLE
                binding.wdz.text = userData.wdz
                binding.days30Rmb.visibility = View.VISIBLE
                binding.days30.text = userData.days30
            }
        }
    }

    inner class SpaceViewHolder(val binding: UserItemSpaceBinding) : RecyclerView.ViewHolder(binding.root)
}
