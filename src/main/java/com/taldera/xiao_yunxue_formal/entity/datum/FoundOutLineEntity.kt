/*
 * Wraps a FoundOutLineData payload together with a message and a numeric status.
 */
package com.taldera.xiao_yunxue_formal.entity.datum

data class FoundOutLineEntity(
    val data: FoundOutLineData,
    val msg: String,
    val status: Int
)
