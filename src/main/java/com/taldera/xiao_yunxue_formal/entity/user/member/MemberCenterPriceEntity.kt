/*
 * Wraps MemberCenterPriceData with a message and status; unlike UserSubjectEntity, data is
 * non-null here.
 */
package com.taldera.xiao_yunxue_formal.entity.user.member

data class MemberCenterPriceEntity(
    val data: MemberCenterPriceData,
    val msg: String,
    val status: Int,
)
