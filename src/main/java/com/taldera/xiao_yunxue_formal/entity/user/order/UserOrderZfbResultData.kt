/*
 * Holds a nullable app-pay response with its signature and signature type.
 */
package com.taldera.xiao_yunxue_formal.entity.user.order

data class UserOrderZfbResultData(
    val alipay_trade_app_pay_response: AliPayTradeAppPayResponse?,
    val sign: String,
    val sign_type: String
)
