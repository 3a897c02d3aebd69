/*
 * The card list is nullable and may also be empty, so callers must handle both cases.
 */
package com.taldera.xiao_yunxue_formal.entity.user.member

data class MemberCenterPriceData(
    val userVipCardList: List<MemberCenterPriceVipCard>?,
)
