/*
 * Lowest typed section node; its nullable child list is typed only as Any.
 */
package com.taldera.xiao_yunxue_formal.entity.question

data class SectionExercisesChildX(
    val child: List<Any>?,
    val completeCount: Int,
    val `continue`: Boolean,
    val id: Int,
    val name: String,
    val pid: Int,
    val totalCount: Int
)
