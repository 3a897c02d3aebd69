/*
 * Describes one study item: display text, labels, integer flags, and prices kept as strings.
 */
package com.taldera.xiao_yunxue_formal.entity.datum

data class ChildStudyDatumDataChild(
    val id: Int,
    val image: String,
    val is_hot: Int,
    val is_pay: Int,
    val label: List<String>,
    val name: String,
    val price: String,
    val synopsis: String,
    val views: Int?,
    val vip_pay: Int,
    val vip_price: String
)
