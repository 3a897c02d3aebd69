/*
 * One category node holding a nullable list of ChoseExamFourthData child nodes.
 */
package com.taldera.xiao_yunxue_formal.entity.user

data class ChoseExamThirdData(
    val children: List<ChoseExamFourthData>?,
    val categoryId: Int,
    val level: Int,
    val pic: String,
    val pid: Int,
    val sort: Int,
    val status: Int,
    val title: String,
    val type: Int
)
