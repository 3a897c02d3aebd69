/*
 * Describes one subject category together with its nested child entries, held as
 * UserSubjectChildren.
 */
package com.taldera.xiao_yunxue_formal.entity.user

data class UserSubjectCategory(
    val categoryId: Int,
    val children: List<UserSubjectChildren>,
    val level: Int,
    val pic: String,
    val pid: Int,
    val sort: Int,
    val status: Int,
    val title: String,
    val type: Int
)
