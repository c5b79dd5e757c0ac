/*
 * Keeps shop page state in a ViewModel so it outlives configuration changes: the detail JSON,
 * accumulated goods, an observable lastId and the noMoreData flag.
 */
package com.tortetec.sheng.ui.detail

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.tortetec.sheng.model.Goods

import java.util.ArrayList

import org.json.JSONObject

class ShopViewModel : ViewModel() {

    lateinit var goodsDetail: JSONObject
    val goodsList = ArrayList<Goods>()
    val lastId = MutableLiveData<Int>()
    var noMoreData = false
}
