/*
 * Holds eight order figures, seven counts plus one price total, all as String values.
 */
package com.taldera.xiao_yunxue_formal.entity.user

data class UserInformationOrderStatusNum(
    val complete_count: String,
    val evaluated_count: String,
    val order_count: String,
    val received_count: String,
    val refund_count: String,
    val sum_price: String,
    val unpaid_count: String,
    val unshipped_count: String
)
