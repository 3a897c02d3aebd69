/*
 * Holds one user order record, with money amounts and times kept as strings and its duration as a
 * Long.
 */
package com.taldera.xiao_yunxue_formal.entity.user.order

/**
 * Status, status text and both timer flags are var, so reassigning them changes equals and
 * hashCode results.
 */
data class PersonUserOrderOrder(
    val content: String,
    val createTime: String,
    val duration: Long,
    val mode: Int,
    val modeId: Int,
    val moneyPay: String,
    val moneyTotal: String,
    val orderId: Int,
    val orderNumber: String,
    val payId: Int,
    val payTime: String,
    val price: String,
    var status: Int,
    var statusText: String,
    val title: String,
    val updateTime: String,
    val userId: Int,
    val uuid: String,
    var isStartedTimer: Boolean = false,
    var isFirstStart: Boolean = true
)
