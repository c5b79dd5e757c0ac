/*
 * Holds the category screen's shared state: loaded categories, a load-finished flag, the selected
 * left-column index and subcategories, all read by the adapters through the fragment.
 */
package com.tortetec.sheng.ui.category

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.tortetec.sheng.model.Category
import com.tortetec.sheng.model.SubCategory

class CategoryViewModel: ViewModel() {

    val categoryList = ArrayList<Category>()

    val isLoaded = MutableLiveData(false)

    var selectedIndex = MutableLiveData<Int>()

    val subCategoryList = ArrayList<SubCategory>()
}
