/*
 * Three required strings describing one entry of MemberCenterEquityData.menuList: content, logo
 * and title.
 */
package com.taldera.xiao_yunxue_formal.entity.user.member

data class MemberCenterEquityMenu(
    val content: String,
    val logo: String,
    val title: String,
)
