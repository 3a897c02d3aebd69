/*
 * Groups the course, its product pricing, task list, untyped handouts and an optional user record.
 */
package com.taldera.xiao_yunxue_formal.entity.course

data class ShopCourseDetailsData(
    val course: ShopCourseDetailsCourse,
    val handout: List<Any>,
    val product: ShopCourseDetailsProduct,
    val task: List<ShopCourseDetailsTask>,
    val user: ShopCourseDetailsUser?
)
