/*
 * Models a report response: optional data payload, plus message text and numeric status.
 */
package com.taldera.xiao_yunxue_formal.entity.question

data class ExamPagerReportEntity(
    val data: ExamPagerReportData?,
    val msg: String,
    val status: Int
)
