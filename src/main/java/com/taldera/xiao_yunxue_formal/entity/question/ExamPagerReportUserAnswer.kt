/*
 * Immutable answer record holding a list of answer strings; is_true is integer, other fields text.
 */
package com.taldera.xiao_yunxue_formal.entity.question

data class ExamPagerReportUserAnswer(
    val answer: List<String>,
    val index: String,
    val is_true: Int,
    val question_id: String,
    val type: String,
    val use_time: String
)
