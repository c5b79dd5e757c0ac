/*
 * Shared string constants: identifiers for each shopping platform, plus the WeChat app ID.
 */
package com.tortetec.sheng.util

object Const {

    const val PLATFORM_TAOBAO = "taobao"

    const val PLATFORM_JINGDONG = "jingdong"

    const val PLATFORM_PINDUODUO = "pinduoduo"

    const val PLATFORM_DOUYIN = "douyin"

    const val PLATFORM_VIP = "vip"

    const val WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID" // 微信开放平台注册的APPID

}
