/*
 * Shop course response with a status code, a message and a payload that may be null.
 */
package com.taldera.xiao_yunxue_formal.entity.course

data class ShopCourseEntity(
    val data: ShopCourseData?,
    val msg: String,
    val status: Int
)
