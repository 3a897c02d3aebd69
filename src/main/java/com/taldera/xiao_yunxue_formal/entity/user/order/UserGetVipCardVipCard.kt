/*
 * Holds a VIP card's title and its integer id.
 */
package com.taldera.xiao_yunxue_formal.entity.user.order

data class UserGetVipCardVipCard(
    val title: String,
    val vipCardId: Int
)
