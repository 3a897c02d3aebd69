/*
 * Wraps a non-null list of PracticeHistoryData with a message and integer status.
 */
package com.taldera.xiao_yunxue_formal.entity.question

data class PracticeHistoryEntity(
    val `data`: List<PracticeHistoryData>,
    val msg: String,
    val status: Int
)
