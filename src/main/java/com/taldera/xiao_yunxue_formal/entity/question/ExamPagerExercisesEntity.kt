/*
 * Wraps a single ExamPagerExercisesData object, not a list, with message and status.
 */
package com.taldera.xiao_yunxue_formal.entity.question

data class ExamPagerExercisesEntity(
    val data: ExamPagerExercisesData,
    val msg: String,
    val status: Int
)
