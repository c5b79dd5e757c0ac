/*
 * Holds the home screen's banners, icons, cards, categories and popup, plus a load time, a failure
 * flag and a loaded flag that starts false. The lists are plain ArrayLists, so changing them
 * notifies no one; only popup and isLoaded can be observed.
 */
package com.tortetec.sheng.ui.home

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.tortetec.sheng.model.Banner
import com.tortetec.sheng.model.Card
import com.tortetec.sheng.model.HomeCategory
import com.tortetec.sheng.model.Icon
import com.tortetec.sheng.model.Popup

import java.util.ArrayList
import java.util.Date

class HomeViewModel : ViewModel() {
    var lastLoadTime: Date? = null
    var showLoadFailed = false

    val bannerList = ArrayList<Banner>()
    val iconList = ArrayList<Icon>()
    val cardList = ArrayList<Card>()
    val categoryList = ArrayList<HomeCategory>()
    val popup = MutableLiveData<Popup>()

    private val isLoaded = MutableLiveData<Boolean>().apply { value = false }

    fun isLoaded(): MutableLiveData<Boolean> {
        return isLoaded
    }
}
