/*
 * Holds one child entry with every UserSubjectCategory field except children, so nesting stops
 * here.
 */
package com.taldera.xiao_yunxue_formal.entity.user

data class UserSubjectChildren(
    val categoryId: Int,
    val level: Int,
    val pic: String,
    val pid: Int,
    val sort: Int,
    val status: Int,
    val title: String,
    val type: Int
)
