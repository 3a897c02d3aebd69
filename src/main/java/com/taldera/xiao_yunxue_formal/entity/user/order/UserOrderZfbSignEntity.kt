/*
 * Wraps an integer status, a message and optional signing data, which callers must null-check.
 */
package com.taldera.xiao_yunxue_formal.entity.user.order

data class UserOrderZfbSignEntity(
    val data: UserOrderZfbSignData?,
    val msg: String,
    val status: Int
)
