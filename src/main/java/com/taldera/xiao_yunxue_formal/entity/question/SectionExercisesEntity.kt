package com.taldera.xiao_yunxue_formal.entity.question

/**
 * Response wrapper: a non-null list of top-level SectionExercisesData nodes, a message and a
 * status code.
 */
data class SectionExercisesEntity(
    val data: List<SectionExercisesData>,
    val msg: String,
    val status: Int
)
