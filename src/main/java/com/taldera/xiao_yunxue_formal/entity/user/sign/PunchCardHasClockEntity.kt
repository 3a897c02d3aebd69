/*
 * Pairs a nullable PunchCardHasClockData payload with a message string and an integer status.
 */
package com.taldera.xiao_yunxue_formal.entity.user.sign

data class PunchCardHasClockEntity(
    val data: PunchCardHasClockData?,
    val msg: String,
    val status: Int
)
