/*
 * One history list entry; rowType says whether goods or date applies.
 */
package com.tortetec.sheng.ui.user

import com.tortetec.sheng.model.Goods

data class HistoryRow(val rowType: Int, val goods: Goods?, val date: String?)
