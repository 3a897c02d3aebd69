/*
 * Wraps an integer result status, memo text and an optional nested result payload, which callers
 * must null-check.
 */
package com.taldera.xiao_yunxue_formal.entity.user.order

data class UserOrderZfbResultEntity(
    val memo: String,
    val result: UserOrderZfbResultData?,
    val resultStatus: Int
)
