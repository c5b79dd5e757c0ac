package com.tortetec.sheng.ui

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Calls onLoadMore whenever a downward scroll shows the last item. It may fire several times for
 * one page; callers guard with their load state.
 */
abstract class EndlessRecyclerOnScrollListener : RecyclerView.OnScrollListener() {

    abstract fun onLoadMore()

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        if (dy <= 0) return
        // GridLayoutManager is a LinearLayoutManager, so this covers both.
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val itemCount = layoutManager.itemCount
        if (itemCount > 0 && layoutManager.findLastVisibleItemPosition() == itemCount - 1) {
            onLoadMore()
        }
    }
}
