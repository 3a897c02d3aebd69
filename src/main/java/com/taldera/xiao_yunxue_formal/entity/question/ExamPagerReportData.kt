/*
 * Wraps the list of per-question report entries carried inside a report response.
 */
package com.taldera.xiao_yunxue_formal.entity.question

data class ExamPagerReportData(
    val list: List<ExamPagerReportDataX>
)
