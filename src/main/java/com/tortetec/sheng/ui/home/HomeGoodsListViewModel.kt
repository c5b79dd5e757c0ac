/*
 * Holds one category's paging state: its cid, the observed lastId cursor, the end-of-data flag and
 * the last load time.
 */
package com.tortetec.sheng.ui.home

import androidx.lifecycle.MutableLiveData

import com.tortetec.sheng.ui.GoodsListViewModel

import java.util.Date

class HomeGoodsListViewModel : GoodsListViewModel() {
    var lastLoadTime: Date? = null
    var noMoreData:Boolean = false
    var cid: Int = 0

    val lastId = MutableLiveData<Int>()
}
