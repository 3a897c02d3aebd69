package com.taldera.xiao_yunxue_formal.entity.user.order

/**
 * Price is carried as text, so parse it before any arithmetic.
 */
data class UserGetVipCardVipDuration(
    val introduce: String,  //简介  卡片介绍
    val title: String,  //标题
    val vipDurationId: Int,  //ID
    val price: String  //价格
)
