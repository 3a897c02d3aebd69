/*
 * Category node shaped like the other levels but with no children list.
 */
package com.taldera.xiao_yunxue_formal.entity.user

data class ChoseExamFourthData(
    val categoryId: Int,
    val level: Int,
    val pic: String,
    val pid: Int,
    val sort: Int,
    val status: Int,
    val title: String,
    val type: Int
)
