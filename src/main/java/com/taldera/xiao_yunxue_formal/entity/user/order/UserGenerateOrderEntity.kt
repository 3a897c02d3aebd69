/*
 * Wraps generated-order data together with a message and an integer status code.
 */
package com.taldera.xiao_yunxue_formal.entity.user.order

data class UserGenerateOrderEntity(
    val `data`: UserGenerateOrderData,
    val msg: String,
    val status: Int
)
