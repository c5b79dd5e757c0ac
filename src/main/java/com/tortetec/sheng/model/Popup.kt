/*
 * Popup entry with image, target URL, open mode, width, height and routing parameters.
 */
package com.tortetec.sheng.model

data class Popup(
    val img: String,
    val url: String,
    val openType: String,
    val width: Int,
    val height: Int,
    val params: RouterParams
)
