package com.tortetec.sheng.model

/**
 * 首页列表分类数据实体
 */
data class HomeCategory(
    val cid: Int,
    val cname: String
)
