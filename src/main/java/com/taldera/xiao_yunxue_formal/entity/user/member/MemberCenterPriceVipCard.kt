/*
 * Data holder for one user's VIP card record, with ids, status, durations, counts and time
 * strings.
 */
package com.taldera.xiao_yunxue_formal.entity.user.member

/**
 * beginTime, createTime, expireTime and vipCard may be null, so readers must check them.
 */
data class MemberCenterPriceVipCard(
    val beginTime: String?,
    val createTime: String?,
    val duration: Int,
    val expireTime: String?,
    val lastCount: Int,
    val lastDuration: Int,
    val lastMoney: String,
    val lastTime: String,
    val status: Int,
    val updateTime: String,
    val userId: Int,
    val userVipCardId: Int,
    val vipCard: MemberCenterPriceVipCardChild?,
    val vipCardId: Int
)
