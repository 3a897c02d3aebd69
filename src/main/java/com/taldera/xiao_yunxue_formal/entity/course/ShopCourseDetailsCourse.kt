/*
 * Holds one course's basic details; lastViewTime is mutable and defaults to an empty string.
 */
package com.taldera.xiao_yunxue_formal.entity.course

data class ShopCourseDetailsCourse(
    val classPeriod: Int,
    val classTypeName: String,
    val id: Int,
    val title: String,

    ///最后学习时间
    var lastViewTime: String = ""
)
