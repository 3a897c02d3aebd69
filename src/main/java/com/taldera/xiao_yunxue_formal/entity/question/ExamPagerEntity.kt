/*
 * Wraps a list of ExamPagerData items with a message and status code.
 */
package com.taldera.xiao_yunxue_formal.entity.question

data class ExamPagerEntity(
    val data: List<ExamPagerData>,
    val msg: String,
    val status: Int
)
