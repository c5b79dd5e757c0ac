/*
 * Holds screen state: goods lists by string key in insertion order, the showManager flag, selected
 * goods, and HistoryRow entries.
 */
package com.tortetec.sheng.ui.user

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.tortetec.sheng.model.Goods

class HistoryViewModel : ViewModel() {
    val goodsList = MutableLiveData<LinkedHashMap<String, ArrayList<Goods>>>()
    var showManager = MutableLiveData<Boolean>()
    val checkedGoods = ArrayList<Goods>()
    val rowList = ArrayList<HistoryRow>()
}
