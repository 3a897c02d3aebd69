/*
 * Flat user record of non-null scalar fields plus one nested UserWallet. expireTime is an Int
 * while createTime and updateTime are Strings, so the time values come in two types.
 */
package com.taldera.xiao_yunxue_formal.entity.login

data class UserInfo(
    val avatar: String,
    val birthday: String,
    val categoryId: Int,
    val createTime: String,
    val expireTime: Int,
    val gender: Int,
    val level: Int,
    val mobile: String,
    val nickName: String,
    val score: Int,
    val token: String,
    val updateTime: String,
    val userId: Int,
    val userName: String,
    val userWallet: UserWallet,
    val uuid: String,
    val vipCardId: Int
)
