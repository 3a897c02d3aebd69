/*
 * Response envelope pairing a status code and message with data that may be null.
 */
package com.taldera.xiao_yunxue_formal.entity.course

data class CourseDetailsEntity(
        val data: CourseDetailsData?,
        val msg: String,
        val status: Int
)
