/*
 * Routing options: login requirement, user name, path, deeplink and app name.
 */
package com.tortetec.sheng.model

data class RouterParams(
    val needLogin: Boolean,
    val userName: String,
    val path: String,
    val deeplink: String,
    val appName: String
)
