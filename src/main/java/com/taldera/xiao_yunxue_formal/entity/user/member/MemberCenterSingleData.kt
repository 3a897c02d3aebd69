/*
 * Holds the single userVipCard value that MemberCenterSingleCardEntity carries as its data.
 */
package com.taldera.xiao_yunxue_formal.entity.user.member

data class MemberCenterSingleData(
    val userVipCard: MemberCenterSingleDataX
)
