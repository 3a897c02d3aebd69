/*
 * Holds a key point's numeric id and display name as an immutable value.
 */
package com.taldera.xiao_yunxue_formal.entity.question

data class ExamPagerExercisesKeyPoint(
    val id: Int,
    val name: String
)
