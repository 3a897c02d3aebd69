/*
 * Single course study response with status, message and data that may be null.
 */
package com.taldera.xiao_yunxue_formal.entity.course

data class StudySingleCourseEntity(
    val data: StudySingleCourseData?,
    val msg: String,
    val status: Int
)
