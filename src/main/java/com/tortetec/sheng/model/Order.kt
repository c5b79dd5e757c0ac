/*
 * Holds one order's trade, goods, status, rebate and settlement details; isPriceCompare defaults
 * to false when not given.
 */
package com.tortetec.sheng.model

data class Order(
    val tradeID: String,
    val paidTime: String,
    val goodsTitle: String,
    val goodsImg: String,
    val isShare: Boolean,
    val orderStatus: String,
    val fanliAmount: String,
    val platformName: String,
    val estimatedSettleDate: String,
    val isPriceCompare: Boolean = false
)
