/*
 * Immutable record of a title, update-time string, and correct and total counts.
 */
package com.taldera.xiao_yunxue_formal.entity.question

data class PracticeHistoryData(
    val correctCount: Int,
    val id: Int,
    val title: String,
    val totalCount: Int,
    val updateTime: String
)
