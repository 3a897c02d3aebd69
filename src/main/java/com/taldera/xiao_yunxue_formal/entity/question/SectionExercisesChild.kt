/*
 * Section tree node one level below SectionExercisesData, with counts, id, pid and a nullable list
 * of SectionExercisesChildX.
 */
package com.taldera.xiao_yunxue_formal.entity.question

data class SectionExercisesChild(
    val child: List<SectionExercisesChildX>?,
    val completeCount: Int,
    val `continue`: Boolean,
    val id: Int,
    val name: String,
    val pid: Int,
    val totalCount: Int
)
