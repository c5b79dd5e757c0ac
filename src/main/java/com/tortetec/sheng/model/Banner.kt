package com.tortetec.sheng.model

//首页轮播图
data class Banner(val img: String, val url: String, val openType: String, val remark: String,
                  val params: RouterParams
)
