/*
 * Supplies the four main tabs to a ViewPager2. The home, category, souquan and user fragments are
 * built once in init and keyed by the PAGE_ constants. The item count is therefore four, and
 * createFragment hands back the same pre-built instance for each position. onDoubleClick forwards
 * a tab double-click to that page's fragment.
 */
package com.tortetec.sheng

import android.util.SparseArray
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.tortetec.sheng.ui.category.CategoryFragment
import com.tortetec.sheng.ui.home.HomeFragment
import com.tortetec.sheng.ui.souquan.SouquanFragment
import com.tortetec.sheng.ui.user.UserFragment

class MainAdapter(fragmentActivity: FragmentActivity): FragmentStateAdapter(fragmentActivity) {

    companion object {
        const val PAGE_HOME = 0
        const val PAGE_CATEGORY = 1
        const val PAGE_SOUQUAN = 2
        const val PAGE_USER = 3
    }

    private val fragmentList = SparseArray<Fragment>()

    init {
        fragmentList.put(PAGE_HOME, HomeFragment.newInstance())
        fragmentList.put(PAGE_CATEGORY, CategoryFragment.newInstance())
        fragmentList.put(PAGE_SOUQUAN, SouquanFragment.newInstance())
        fragmentList.put(PAGE_USER, UserFragment.newInstance())
    }

    override fun getItemCount(): Int = fragmentList.size()

    override fun createFragment(position: Int): Fragment {
        return fragmentList[position]
    }

    /**
     * Example: onDoubleClick(PAGE_HOME) looks up the fragment at position 0 and calls its
     * onDoubleClick only if it extends BaseFragment.
     */
    fun onDoubleClick(position: Int) {
        val fragment = fragmentList[position]
        // Fragments that do not extend BaseFragment silently ignore the double-click.
        if (fragment is BaseFragment) {
            fragment.onDoubleClick()
        }
    }
}
