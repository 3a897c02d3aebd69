/*
 * Immutable value type describing one course item, with prices held as strings and an optional
 * label list.
 */
package com.taldera.xiao_yunxue_formal.entity.course

/**
 * isPay falls back to -1 when omitted.
 */
data class CourseChildSubject(
        val classPeriod: Int,
        val fakeSales: Int,
        val id: Int,
        val image: String,
        val label: MutableList<String>?,
        val money: String,
        val name: String,
        val originalPrice: String,
        val vipMoney: String,
        val isPay: Int = -1,
        val payType: Int

)
