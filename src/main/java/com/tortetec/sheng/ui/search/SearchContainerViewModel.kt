/*
 * Holds the selected tab index and the last searched keywords so they survive activity recreation.
 */
package com.tortetec.sheng.ui.search

import androidx.lifecycle.ViewModel

class SearchContainerViewModel : ViewModel() {
    //当前正在展示的Fragment
    var currentIndex: Int = 0
    //最后一次搜索的关键字
    var searchedKeywords: String = ""
}
