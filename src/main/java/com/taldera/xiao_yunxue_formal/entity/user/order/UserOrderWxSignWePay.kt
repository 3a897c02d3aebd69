/*
 * Holds the values a payment call needs: app and merchant ids, prepay id, and two signatures.
 */
package com.taldera.xiao_yunxue_formal.entity.user.order

data class UserOrderWxSignWePay(
    val appId: String,
    val mchId: String,
    val prepayId: String,
    val sign: String,
    val sign2: String,
)
