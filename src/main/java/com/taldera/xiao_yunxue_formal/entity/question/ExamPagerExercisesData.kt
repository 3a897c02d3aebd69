/*
 * Links an id to exactly one nested ExamPagerExercisesInfo, which cannot be null.
 */
package com.taldera.xiao_yunxue_formal.entity.question

data class ExamPagerExercisesData(
    val id: Int,
    val info: ExamPagerExercisesInfo
)
