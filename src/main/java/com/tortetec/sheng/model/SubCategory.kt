package com.tortetec.sheng.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** 二级分类 */
@Parcelize
data class SubCategory(
    val subcid: Int,
    val subcname: String,
    val scpic: String
) : Parcelable
