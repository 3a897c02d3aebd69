/*
 * Response for a sign request: status code and msg, plus non-null data holding the wepay values.
 */
package com.taldera.xiao_yunxue_formal.entity.user.order

data class UserOrderWxSignEntity(
    val data: UserOrderWxSignData,
    val msg: String,
    val status: Int
)
