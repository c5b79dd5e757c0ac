package com.tortetec.sheng.model

/**
 * 用户关键数据
 */
data class UserData(
    val ljfl: String,        // 累计返利
    val wdz: String,         // 未到账
    val ktx: String,         // 可提现
    val days30: String,      // 30天返利
    val alipayName: String,
    val alipayAccount: String
)
