/*
 * Wraps nullable course details data together with a status code and a message.
 */
package com.taldera.xiao_yunxue_formal.entity.course

data class ShopCourseDetailsEntity(
    val data: ShopCourseDetailsData?,
    val msg: String,
    val status: Int
)
