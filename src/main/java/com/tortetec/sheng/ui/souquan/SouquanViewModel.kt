/*
 * Holds the list, load flag, last response time and mode that SouquanFragment and SouquanAdapter
 * share across view recreations.
 */
package com.tortetec.sheng.ui.souquan

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.tortetec.sheng.model.Goods
import java.util.Date

class SouquanViewModel:ViewModel() {
    val goodsList= ArrayList<Goods>()
    val isLoaded=MutableLiveData<Boolean>()
    var lastLoadTime:Date?=null
    var isIndividuation:Boolean?=null   //true:为你推荐，false:实时热销


    init {
        // Starting false keeps the header's spinner showing until the first load ends.
        isLoaded.value=false
    }
}
