/*
 * Keeps detail-screen state in a ViewModel: detail JSON and a Goods list are observable LiveData,
 * while the URL strings and lateinit goods are plain fields.
 */
package com.tortetec.sheng.ui.detail

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.tortetec.sheng.model.Goods

import java.util.ArrayList

import org.json.JSONObject

class DetailViewModel : ViewModel() {
    val goodsDetail: MutableLiveData<JSONObject> = MutableLiveData()
    val similerGoods: MutableLiveData<ArrayList<Goods>> = MutableLiveData()
    var shareUrl: String? = null
    var shopURL: String? = null
    lateinit var goods: Goods
}
