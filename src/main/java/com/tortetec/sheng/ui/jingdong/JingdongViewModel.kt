/*
 * Holds the goods list that JingdongActivity and its adapter share, across activity recreation.
 */
package com.tortetec.sheng.ui.jingdong

import androidx.lifecycle.ViewModel

import com.tortetec.sheng.model.Goods

class JingdongViewModel : ViewModel() {
    val goodsList = ArrayList<Goods>()
}
