/*
 * Holds paging state that outlives the view: which category is listed, the last id for the next
 * request, and whether the server reported no more data.
 */
package com.tortetec.sheng.ui.category

import androidx.lifecycle.MutableLiveData
import com.tortetec.sheng.model.Category
import com.tortetec.sheng.model.SubCategory
import com.tortetec.sheng.ui.GoodsListViewModel

class CategoryGoodsListPageViewModel : GoodsListViewModel() {
    // 最后一页的最后一行商品ID
    val lastId = MutableLiveData<Int>()

    var category: Category? = null
    var subCategory: SubCategory? = null

    // 没有更多数据了
    var noMoreData = false
}
