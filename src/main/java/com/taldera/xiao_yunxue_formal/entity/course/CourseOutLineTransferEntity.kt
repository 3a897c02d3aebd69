/*
 * Carries a string key, a position and a try-and-see flag as one value.
 */
package com.taldera.xiao_yunxue_formal.entity.course

data class CourseOutLineTransferEntity(
    val transferKey: String,
    val position: Int,
    val isTryAndSee: Boolean
)
