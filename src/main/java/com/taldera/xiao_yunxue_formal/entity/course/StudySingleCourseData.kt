/*
 * One course's id, a name that may be null and progress kept as a string.
 */
package com.taldera.xiao_yunxue_formal.entity.course

data class StudySingleCourseData(
    val id: Int,
    val name: String?,//课程名称
    val percent: String//学习进度
)
