package com.tortetec.sheng.model

//首页功能操作数据结构
data class Card(val img: String, val url: String, val openType: String, val params: RouterParams, val spanSize: Int,
                val aspectRatio: Double  //宽比高的比例
)
