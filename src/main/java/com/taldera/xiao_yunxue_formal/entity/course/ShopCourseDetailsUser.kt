/*
 * Holds the user's isPay and isVip values as plain integers.
 */
package com.taldera.xiao_yunxue_formal.entity.course

data class ShopCourseDetailsUser(
    val isPay: Int,
    val isVip: Int
)
