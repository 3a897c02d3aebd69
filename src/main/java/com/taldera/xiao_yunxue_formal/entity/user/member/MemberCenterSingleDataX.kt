/*
 * Holds one user's membership record, tying a user to a vip card and its details.
 */
package com.taldera.xiao_yunxue_formal.entity.user.member

/**
 * Only createTime and expireTime may be null; every other field must be present.
 */
data class MemberCenterSingleDataX(
    val beginTime: String,//开始时间
    val createTime: String?,
    val expireTime: String?,//到期时间
    val duration: Int,
    val lastCount: Int,//会员可用数量
    val lastDuration: Int,
    val lastMoney: String,//账号余额
    val lastTime: String,
    val status: Int,//状态
    val updateTime: String,
    val userId: Int,
    val userVipCardId: Int,
    val vipCard: MemberCenterSingleVipCard,//会员卡信息
    val vipCardId: Int
)
