/*
 * Immutable pair of an integer id and a name, compared by value.
 */
package com.taldera.xiao_yunxue_formal.entity.question

data class ExamPagerReportKeypoint(
    val id: Int,
    val name: String
)
