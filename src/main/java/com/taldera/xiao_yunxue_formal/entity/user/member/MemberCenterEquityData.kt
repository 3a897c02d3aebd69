/*
 * Groups a title with a list of MemberCenterEquityMenu entries; neither field may be null.
 */
package com.taldera.xiao_yunxue_formal.entity.user.member

data class MemberCenterEquityData(
    val menuList: List<MemberCenterEquityMenu>,
    val title: String,
)
