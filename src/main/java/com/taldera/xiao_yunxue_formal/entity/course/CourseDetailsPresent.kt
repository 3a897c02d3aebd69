/*
 * Immutable course description; unlike CourseChildSubject, it has a category id, its labels are a
 * non-null read-only list, and it has no isPay.
 */
package com.taldera.xiao_yunxue_formal.entity.course

data class CourseDetailsPresent(
        val cateId: Int,
        val classPeriod: Int,
        val fakeSales: Int,
        val id: Int,
        val image: String,
        val label: List<String>,
        val money: String,
        val name: String,
        val originalPrice: String,
        val payType: Int,
        val vipMoney: String
)
