/*
 * Keeps favorites-screen state across configuration changes: loaded goods, a load flag starting
 * false, manager-mode visibility and checked goods.
 */
package com.tortetec.sheng.ui.user

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.tortetec.sheng.model.Goods

class FavoriteViewModel : ViewModel() {
    val goodsList = ArrayList<Goods>()
    val isLoaded = MutableLiveData<Boolean>().apply { value = false }
    var showManager = MutableLiveData<Boolean>()
    val checkedGoods = ArrayList<Goods>()
}
