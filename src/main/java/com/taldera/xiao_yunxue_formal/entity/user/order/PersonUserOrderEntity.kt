package com.taldera.xiao_yunxue_formal.entity.user.order

/**
 * Reply of order/getOrderList: one page of the user's orders.
 */
data class PersonUserOrderEntity(
    val data: PersonUserOrderData,
    val msg: String,
    val status: Int
)
