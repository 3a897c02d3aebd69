/*
 * Groups a course, its untyped handouts, its tasks and an optional user section.
 */
package com.taldera.xiao_yunxue_formal.entity.course

data class CourseDetailsData(
        val course: CourseDetailsPresent,
        val handout: List<Any>,
        val task: List<CourseDetailsTask>,
        val user: CourseDetailsUser?
)
