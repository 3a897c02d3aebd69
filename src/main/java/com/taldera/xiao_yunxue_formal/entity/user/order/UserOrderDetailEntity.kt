/*
 * Response envelope that pairs a non-null order-detail payload with a message string and an
 * integer status.
 */
package com.taldera.xiao_yunxue_formal.entity.user.order

data class UserOrderDetailEntity(
    val data: UserOrderDetailData,
    val msg: String,
    val status: Int
)
