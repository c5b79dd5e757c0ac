/*
 * Lets SearchAdapter reload, search or clear through any concrete search fragment.
 */
package com.tortetec.sheng.ui.search

import androidx.fragment.app.Fragment

abstract class SearchBaseFragment : Fragment() {
    abstract fun initData()
    abstract fun search(keywords: String)
    abstract fun clearContent()
}
