/*
 * Wraps one non-null PunchCardRankData with a message string and integer status.
 */
package com.taldera.xiao_yunxue_formal.entity.question

data class PunchCardRankEntity(
    val `data`: PunchCardRankData,
    val msg: String,
    val status: Int
)
