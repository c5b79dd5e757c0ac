/*
 * Holds the state the info adapter reads: fixed header rows, the log list and loading flags. The
 * amount setter rebuilds row 0 because the rows are read-only maps.
 */
package com.tortetec.sheng.ui.tixian

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.tortetec.sheng.model.TixianLog

class TixianInfoViewModel: ViewModel() {
    /**
     * The setter copies row 0 with the new amount and puts it back, so it depends on the amount
     * row staying at index 0. The initial "0" does not pass through the setter.
     */
    var tixianAmount = "0"
        set(value) {
            field = value
            val row = staticRows[0].toMutableMap()
            row["amount"] = value
            staticRows[0] = row
        }
    /**
     * List order is display order, and index 0 must remain the amount row.
     */
    val staticRows = arrayListOf(
        mapOf("type" to "amount", "amount" to tixianAmount),
        mapOf("type" to "tixian"),
        mapOf("type" to "title", "title" to "提现记录"),
    )
    val lastId = MutableLiveData<Int>()
    val tixianLogList = ArrayList<TixianLog>()
    var isEmpty = true
    var noMoreData = false
    /**
     * Starts true, so the adapter shows a loading row before any logs arrive.
     */
    var isLoading = true
}
