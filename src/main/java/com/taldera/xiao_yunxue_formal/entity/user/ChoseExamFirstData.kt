/*
 * Top-level category node holding a list of ChoseExamSecondData children.
 */
package com.taldera.xiao_yunxue_formal.entity.user

/**
 * isShowed, the only var, defaults to false and still counts in equals and hashCode.
 */
data class ChoseExamFirstData(
    val children: List<ChoseExamSecondData>,
    val categoryId: Int,
    val level: Int,
    val pic: String,
    val pid: Int,
    val sort: Int,
    val status: Int,
    val title: String,
    val type: Int,
    val categoryIds:String,
    var isShowed:Boolean = false
)
