/*
 * Top-level section node, with the same fields as its children plus a local isShowingChild flag.
 */
package com.taldera.xiao_yunxue_formal.entity.question

data class SectionExercisesData(
    val child: List<SectionExercisesChild>?,
    val completeCount: Int,
    val `continue`: Boolean,
    val id: Int,
    val name: String,
    val pid: Int,
    val totalCount: Int,
    @Transient var isShowingChild:Boolean = false
)
