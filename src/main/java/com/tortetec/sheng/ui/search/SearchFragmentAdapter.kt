package com.tortetec.sheng.ui.search

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * The five platform pages in tab order: taobao, jingdong, pinduoduo, vip, douyin. The pages are
 * created once and createFragment hands back these same instances. After the activity is
 * recreated, the pages that the FragmentManager restored (tagged "f" + position by
 * FragmentStateAdapter) are the ones shown, so they take their places in the list.
 */
class SearchFragmentAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {

    val fragmentList: List<SearchBaseFragment> = listOf(
        TBSearchFragment.newInstance(),
        JDSearchFragment.newInstance(),
        PDDSearchFragment.newInstance(),
        VIPSearchFragment.newInstance(),
        DYSearchFragment.newInstance()
    ).mapIndexed { position, fragment ->
        activity.supportFragmentManager.findFragmentByTag("f$position") as? SearchBaseFragment ?: fragment
    }

    override fun getItemCount(): Int = fragmentList.size

    override fun createFragment(position: Int): Fragment = fragmentList[position]
}
