/*
 * Builds the category goods pager with one page for the whole category plus one page per
 * subcategory, all from the single Category passed in. For example, 3 subcategories give 4 pages,
 * and position 2 maps to subCategoryList[1].
 */
package com.tortetec.sheng.ui.category

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.tortetec.sheng.model.Category
import com.tortetec.sheng.model.SubCategory

class CategoryGoodsListPagerAdapter(private val category: Category, fm: FragmentManager) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    // Page 0 shows the whole category, the following pages its subcategories
    override fun getItem(position: Int): Fragment {
        return if (position == 0) CategoryGoodsListFragment.newInstance(category)
        else CategoryGoodsListFragment.newInstance(category.subCategoryList[position - 1])
    }

    /**
     * The +1 is the leading whole-category page, so a category with no subcategories still has one
     * page.
     */
    override fun getCount(): Int = category.subCategoryList.size + 1

    override fun getPageTitle(position: Int): CharSequence {
        // Uses the same position-1 offset as getItem, so tab titles line up with page contents.
        return if (position == 0) category.cname else category.subCategoryList[position - 1].subcname
    }
}
