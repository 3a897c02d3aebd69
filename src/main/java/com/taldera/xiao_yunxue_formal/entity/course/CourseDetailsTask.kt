/*
 * Holds one course task's viewing data, where only lastViewTime can be reassigned.
 */
package com.taldera.xiao_yunxue_formal.entity.course

data class CourseDetailsTask(
    val id: Int,
    var lastViewTime: String,
    val link: String,
    val timeCount: String,
    val title: String,
    val vid: String,
    val viewStatus: Int
)
