/*
 * Builds one HomeGoodsListFragment for each home category for a ViewPager2, passing that
 * category's cid. The page count follows the size of categoryList.
 */
package com.tortetec.sheng.ui.home

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.tortetec.sheng.model.HomeCategory

import java.util.ArrayList

class HomePagerAdapter (private val categoryList: ArrayList<HomeCategory>, fragment: Fragment)
    : FragmentStateAdapter(fragment) {
    override fun getItemCount(): Int {
        return categoryList.size
    }

    override fun createFragment(position: Int): Fragment {
        val cid = categoryList[position].cid
        return HomeGoodsListFragment.newInstance(cid)
    }

}
