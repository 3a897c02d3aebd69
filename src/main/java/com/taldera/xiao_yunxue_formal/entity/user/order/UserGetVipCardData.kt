/*
 * Pairs a VIP card with a VIP duration, and either one may be null.
 */
package com.taldera.xiao_yunxue_formal.entity.user.order

data class UserGetVipCardData(
    val vipCard: UserGetVipCardVipCard?,
    val vipDuration: UserGetVipCardVipDuration?
)
