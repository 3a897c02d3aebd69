/*
 * Flat record for one hot-subject entry, holding text, price, sales and flag fields; every field
 * is required except label.
 */
package com.taldera.xiao_yunxue_formal.entity.course

data class ChildStudyHotSubjectDataX(
    val abstract: String,
    val add_time: String,
    val fake_sales: Int,
    val id: Int,
    val image: String,
    val is_best: Int,
    val is_hot: Int,
    val total: Int,
    val label: List<String>?,
    val money: String,
    val original_price: Int,
    val pay_type: Int,
    val sales: Int,
    val subject_name: String,
    val title: String,
    val vip_money: String,
    val vip_pay_type: Int
)
