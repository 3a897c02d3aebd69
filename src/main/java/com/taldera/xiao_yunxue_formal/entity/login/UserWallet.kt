/*
 * Wallet record whose balance is a String, so it must be converted before any arithmetic.
 */
package com.taldera.xiao_yunxue_formal.entity.login

data class UserWallet(
    val balance: String,
    val createTime: String,
    val status: Int,
    val updateTime: String,
    val userId: Int,
    val userWalletId: Int
)
