package com.tortetec.sheng.model

/** 提现记录：金额、时间、状态、失败原因 */
data class TixianLog(
    val amount: String,
    val time: String,
    val statusName: String,
    val txStatus: String,
    val failReason: String
)
