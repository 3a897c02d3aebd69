/*
 * Wraps nullable VIP card data together with a message and an integer status.
 */
package com.taldera.xiao_yunxue_formal.entity.user.order

data class UserGetVipCardEntity(
    val `data`: UserGetVipCardData?,
    val msg: String,
    val status: Int
)
