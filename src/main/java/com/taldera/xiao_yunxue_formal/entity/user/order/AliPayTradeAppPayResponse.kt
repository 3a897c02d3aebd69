package com.taldera.xiao_yunxue_formal.entity.user.order

/**
 * Snake_case names match the keys of the Alipay app-pay result; msg is "Success" when it worked.
 */
data class AliPayTradeAppPayResponse(
    val code: String,
    val msg: String,
    val app_id: String,
    val auth_app_id: String,
    val charset: String,
    val timestamp: String,
    val out_trade_no: String,
    val trade_no: String,
    val total_amount: String,
    val seller_id: String
)
