/*
 * Describes a VIP card type: its title, introduction, user counts and the list of its priced
 * duration options.
 */
package com.taldera.xiao_yunxue_formal.entity.user.member

data class MemberCenterPriceVipCardChild(
    val categoryId: Int,
    val introduce: String,
    val isDefault: Int,
    val title: String,
    val userCount: Int,
    val vipCardId: Int,
    val statUserCount: Int,
    val vipDuration: List<MemberCenterPriceVipDuration>
)
