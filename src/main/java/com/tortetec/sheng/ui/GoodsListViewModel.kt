/*
 * Holds the goods list and load-failed flag that GoodsAdapter reads for row count, type and data.
 */
package com.tortetec.sheng.ui

import androidx.lifecycle.ViewModel
import com.tortetec.sheng.model.Goods
import java.util.ArrayList

open class GoodsListViewModel : ViewModel() {
    val goodsList = ArrayList<Goods>()
    var showLoadFailed = false
}
