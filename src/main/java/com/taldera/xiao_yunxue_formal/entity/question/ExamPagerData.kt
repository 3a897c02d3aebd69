/*
 * Backticks let the Kotlin keyword continue serve as a property name here.
 */
package com.taldera.xiao_yunxue_formal.entity.question

data class ExamPagerData(
    val `continue`: Int,
    val id: Int,
    val name: String
)
