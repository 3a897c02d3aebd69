/*
 * Holds the order-detail payload; its order is nullable, so callers must handle a missing order.
 */
package com.taldera.xiao_yunxue_formal.entity.user.order

data class UserOrderDetailData(
    val order: UserOrderDetailOrder?
)
