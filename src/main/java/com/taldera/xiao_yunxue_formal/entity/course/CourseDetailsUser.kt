/*
 * Holds a user's pay and VIP flags, with an optional category VIP and last-viewed task id.
 */
package com.taldera.xiao_yunxue_formal.entity.course

data class CourseDetailsUser(
    val cateVip: CourseDetailsCateVip?,
    val isPay: Int,
    val isVip: Int,
    val lastViewTaskId: Int?
)
