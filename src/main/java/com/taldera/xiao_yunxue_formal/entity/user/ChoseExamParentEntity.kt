/*
 * Wraps a category-tree reply whose list of ChoseExamFirstData roots may be null.
 */
package com.taldera.xiao_yunxue_formal.entity.user

data class ChoseExamParentEntity(
    val `data`: List<ChoseExamFirstData>?,
    val msg: String,
    val status: Int
)
