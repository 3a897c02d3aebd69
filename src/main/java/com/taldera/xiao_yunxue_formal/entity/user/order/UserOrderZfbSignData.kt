/*
 * Pairs optional structured signing parameters with a non-null single-string form, alipaySignStr.
 */
package com.taldera.xiao_yunxue_formal.entity.user.order

data class UserOrderZfbSignData(
    val alipaySign: UserOrderZfbSignAlipaySign?,
    val alipaySignStr: String
)
