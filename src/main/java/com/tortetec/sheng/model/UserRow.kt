package com.tortetec.sheng.model

/** 列表项：标题、操作标识、图标(可选) */
data class UserRow(
    val title: String,
    val action: String,
    val img: Int? = null
)
