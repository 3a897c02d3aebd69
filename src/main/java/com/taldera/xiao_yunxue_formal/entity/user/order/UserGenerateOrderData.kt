/*
 * Carries only the integer order id of a generated order.
 */
package com.taldera.xiao_yunxue_formal.entity.user.order

data class UserGenerateOrderData(
    val orderId: Int
)
