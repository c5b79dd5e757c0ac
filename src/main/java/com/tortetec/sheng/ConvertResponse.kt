/*
 * Immutable holder for a converted item's title, image, prices, platform and seller data.
 */
package com.tortetec.sheng

data class ConvertResponse(
    val title: String,
    val imgURL: String,
    val price: Double,
    val coupon: Double,
    val preFanliAmount: String,
    val platform: String,
    val shopType: Int,
    val sellerId: String
)
