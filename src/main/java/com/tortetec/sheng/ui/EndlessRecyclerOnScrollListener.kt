package com.tortetec.sheng.ui

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Calls onLoadMore whenever a downward scroll shows the last item, and when a swipe ends with the
 * last item shown, also where the list could not move (a first page that fits on the screen). It
 * may fire several times for one page; callers guard with their load state.
 */
abstract class EndlessRecyclerOnScrollListener : RecyclerView.OnScrollListener() {

    abstract fun onLoadMore()

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        if (dy > 0) loadMoreAtEnd(recyclerView)
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        if (newState == RecyclerView.SCROLL_STATE_IDLE) loadMoreAtEnd(recyclerView)
    }

    private fun loadMoreAtEnd(recyclerView: RecyclerView) {
        // GridLayoutManager is a LinearLayoutManager, so this covers both.
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val itemCount = layoutManager.itemCount
        if (itemCount > 0 && layoutManager.findLastVisibleItemPosition() == itemCount - 1) {
            onLoadMore()
        }
    }
}
