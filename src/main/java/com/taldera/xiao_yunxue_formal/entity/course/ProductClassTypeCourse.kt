/*
 * Holds one course entry of a product's class-type list; its three var fields can be changed after
 * creation, and childCourseMaterial may be null.
 */
package com.taldera.xiao_yunxue_formal.entity.course

data class ProductClassTypeCourse(
    val classTypeName: String,
    val courseClassPeriod: Int,
    val id: Int,
    val productId: Int,
    val title: String,
    var isRequestedChild :Boolean,
    var isShow :Boolean,
    var childCourseMaterial : MutableList<ShopCourseDetailsTask>?
)
