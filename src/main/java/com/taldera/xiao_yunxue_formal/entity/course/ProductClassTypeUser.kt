/*
 * Holds a user's payment and VIP flags as integer values.
 */
package com.taldera.xiao_yunxue_formal.entity.course

data class ProductClassTypeUser(
    val isPay: Int,
    val isVip: Int  // vip是1 非vip是0
)
