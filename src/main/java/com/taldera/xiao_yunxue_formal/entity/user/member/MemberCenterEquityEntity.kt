/*
 * Wraps non-null MemberCenterEquityData together with a message string and integer status.
 */
package com.taldera.xiao_yunxue_formal.entity.user.member

data class MemberCenterEquityEntity(
    val data: MemberCenterEquityData,
    val msg: String,
    val status: Int,
)
