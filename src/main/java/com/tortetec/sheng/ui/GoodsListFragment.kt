/*
 * Base fragment whose initData lets the adapter's reload row retry loading.
 */
package com.tortetec.sheng.ui

import androidx.fragment.app.Fragment

abstract class GoodsListFragment: Fragment() {
    abstract fun initData()
}
