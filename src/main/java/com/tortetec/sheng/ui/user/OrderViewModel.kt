/*
 * Holds order-screen state that OrderAdapter reads: the loaded orders, with isEmpty starting true,
 * plus status codes, lastId and noMoreData.
 */
package com.tortetec.sheng.ui.user

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.tortetec.sheng.model.Order

class OrderViewModel : ViewModel() {
    val orderList = arrayListOf<Order>()
    val orderStatusList =
        listOf("0", "1", "2", "-1")
    val lastId = MutableLiveData<Int>()
    var noMoreData = false
    var isEmpty = true
}
