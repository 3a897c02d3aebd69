/*
 * Wraps the wepay signing values; wepay is nullable, so readers must handle its absence.
 */
package com.taldera.xiao_yunxue_formal.entity.user.order

data class UserOrderWxSignData(
    val wepay: UserOrderWxSignWePay?
)
