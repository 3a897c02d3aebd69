/*
 * Second-level category node whose children list holds ChoseExamThirdData nodes one level down.
 */
package com.taldera.xiao_yunxue_formal.entity.user

data class ChoseExamSecondData(
    val children: List<ChoseExamThirdData>,
    val categoryId: Int,
    val level: Int,
    val pic: String,
    val pid: Int,
    val sort: Int,
    val status: Int,
    val title: String,
    val type: Int
)
