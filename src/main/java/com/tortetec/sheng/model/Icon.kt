/*
 * Icon entry with image, title, target URL, open mode and routing parameters.
 */
package com.tortetec.sheng.model

data class Icon(
    val img: String,
    val title: String,
    val url: String,
    val openType: String,
    val params: RouterParams
)
