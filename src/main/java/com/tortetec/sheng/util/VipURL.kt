package com.tortetec.sheng.util

/**
 * The three ways to open a VIP promotion link, tried in this order by VipUtil.openByUrl.
 */
data class VipURL(val deeplinkUrl: String, val vipWxUrl: String, val longUrl: String)
