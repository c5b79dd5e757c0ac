/*
 * Holds one search page's state: sort and Tmall filters as LiveData, the page number, the fetched
 * goods lists, and the loading flags.
 */
package com.tortetec.sheng.ui.search

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.tortetec.sheng.model.SearchGoods

class SearchViewModel: ViewModel() {
    //默认排序方式，是否天猫，oaid，当前页面，请求回来的goods，是否加载完成
    val sort = MutableLiveData("")
    val isTmall: MutableLiveData<String?> = MutableLiveData("false")
    var oaid = ""
    /**
     * This starts with no value until a page number is set.
     */
    val currentPage: MutableLiveData<Int> = MutableLiveData<Int>()
    val goodsList: ArrayList<SearchGoods> = ArrayList()
    val similerGoodsList: ArrayList<SearchGoods> = ArrayList()
    val isLoaded = MutableLiveData(false)
    var noMoreData: Boolean = false
    var showLoadFailed: Boolean = false
    var keywords = ""
}
