/*
 * Carries what a payment screen shows: product title and prices, VIP flags and pay type.
 */
package com.taldera.xiao_yunxue_formal.entity.user.order

/**
 * Every field has a default, so an empty instance can be built; only the three vipCard fields are
 * var and can be set later.
 */
data class UserOrderPayDetailsEntity(
    val productTitle: String = "",
    val productRealPrice: String = "",
    val productVipPrice: String = "",
    val isVip: Boolean = false,
    val isVipAlone: Boolean = false,
    val payType: Int = 0,
    var vipCardId: Int = 0,
    var vipCardDurationId: Int = 0,
    var vipCardPrice: String = "",
)
