/*
 * Holds one course product record: prices as strings, integer flags and counts, a mutable label
 * list, and an optional nested user record.
 */
package com.taldera.xiao_yunxue_formal.entity.course

data class MemberAloneCourseProduct(
    val classPeriod: Int,
    val discountPrice: String,
    val fakeSales: Int,
    val id: Int,
    val image: String,
    val isVipShare: Int,
    val label: MutableList<String>,
    val marketPrice: String,
    val payType: Int,
    val title: String,
    val type: Int,
    val user: MemberAloneCourseUser?,
    val vipCardId: Int,
    val vipPrice: String
)
