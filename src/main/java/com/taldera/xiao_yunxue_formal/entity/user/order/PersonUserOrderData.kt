package com.taldera.xiao_yunxue_formal.entity.user.order

/**
 * orderList may be null or empty when there are no (more) orders.
 */
data class PersonUserOrderData(
    val orderList: MutableList<PersonUserOrderOrder>?
)
