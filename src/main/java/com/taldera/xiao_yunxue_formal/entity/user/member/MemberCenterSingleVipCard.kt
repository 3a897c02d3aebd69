/*
 * Describes a vip card: title, introduction, user count and a list of validity durations.
 */
package com.taldera.xiao_yunxue_formal.entity.user.member

data class MemberCenterSingleVipCard(
    val categoryId: Int,
    val introduce: String,
    val isDefault: Int,
    val title: String,
    val userCount: Int,//数量
    val vipCardId: Int,
    val statUserCount: Int,
    val vipDuration: List<MemberCenterPriceVipDuration>//有效期
)
