/*
 * Holds one child record of an order, linked to its parent order and user by integer ids, with
 * amounts and timestamps kept as strings.
 */
package com.taldera.xiao_yunxue_formal.entity.user.order

data class UserOrderDetailOrderChild(
    val content: String,
    val createTime: String,
    val mode: String,
    val modeId: Int,
    val money: String,
    val moneyPay: String,
    val orderChildId: Int,
    val orderChildNumber: String,
    val orderId: Int,
    val price: String,
    val status: Int,
    val title: String,
    val updateTime: String,
    val userId: Int
)
