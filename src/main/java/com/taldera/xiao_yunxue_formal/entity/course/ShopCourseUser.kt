/*
 * Two integer flags held by ShopCourseProduct.user, which may be null.
 */
package com.taldera.xiao_yunxue_formal.entity.course

data class ShopCourseUser(
    val isVip: Int,
    val isPay: Int
)
