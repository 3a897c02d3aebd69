/*
 * Groups ShopCourseDetailsTask items under one title, with an isShow flag that can be changed.
 */
package com.taldera.xiao_yunxue_formal.entity.course

data class CourseOutLineEntity(
    var isShow: Boolean, val title: String,
    val child: List<ShopCourseDetailsTask>
)
