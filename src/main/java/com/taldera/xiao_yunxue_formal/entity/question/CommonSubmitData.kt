/*
 * Holds a submitted quiz's result: totals, per-question outcomes, timing, title and rate.
 */
package com.taldera.xiao_yunxue_formal.entity.question

data class CommonSubmitData(
    val correctTotal: Int,
    val list: List<CommonSubmitDataX>,
    val questionTotal: Int,
    val submitTime: String,
    val title: String,
    val useTime: Int,
    val rate: String,
)
