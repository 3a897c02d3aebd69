/*
 * One product entry; prices are strings, so arithmetic needs parsing first.
 */
package com.taldera.xiao_yunxue_formal.entity.user

data class UserBuyCourseMyProduct(
    val classPeriod: Int,
    val discountPrice: String,
    val fakeSales: Int,
    val id: Int,
    val image: String,
    val isVipShare: Int,
    val label: MutableList<String>?,
    val marketPrice: String,
    val payType: Int,
    val title: String,
    val type: Int,
    val vipCardId: Int,
    val vipPrice: String
)
