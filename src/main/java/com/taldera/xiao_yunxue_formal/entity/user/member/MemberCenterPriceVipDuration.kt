/*
 * One priced duration option of a VIP card, tied to it through vipCardId.
 */
package com.taldera.xiao_yunxue_formal.entity.user.member

/**
 * isChosed is a mutable flag that defaults to false; it is a constructor property, so it counts in
 * equals and hashCode.
 */
data class MemberCenterPriceVipDuration(
    val day: Int,
    val duration: Int,
    val introduce: String,
    val price: String,
    val title: String,
    val vipCardId: Int,
    val vipDurationId: Int,
    var isChosed: Boolean = false
)
