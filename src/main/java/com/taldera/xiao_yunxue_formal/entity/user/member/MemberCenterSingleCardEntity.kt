package com.taldera.xiao_yunxue_formal.entity.user.member

/**
 * 单独的会员卡实体
 */
data class MemberCenterSingleCardEntity(
    val data: MemberCenterSingleData,
    val msg: String,
    val status: Int
)
