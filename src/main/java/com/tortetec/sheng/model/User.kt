package com.tortetec.sheng.model

/**
 * 用户实体
 */
data class User(
    val uid: String,
    val nick: String,
    val avatarUrl: String,
    val loginTime: String,
    val sign: String,
    val relationId: String,
    /**
     * 拼多多授权状态
     * true = 已通过拼多多授权
     * false = 未授权
     */
    var hasPinduoduoAuthority: Boolean = false
)
