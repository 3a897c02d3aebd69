/*
 * One shop course item; its prices are kept as strings, and label and user may be null.
 */
package com.taldera.xiao_yunxue_formal.entity.course

data class ShopCourseProduct(
    val classPeriod: Int,
    val discountPrice: String,
    val fakeSales: Int,
    val id: Int,
    val image: String,
    val label: MutableList<String>?,
    val marketPrice: String,
    val payType: Int,
    val title: String,
    val type: Int,
    val vipPrice: String,
    val isPay: Int = -1, //是否购买
    val user: ShopCourseUser?,
    val isVipShare: Int
)
