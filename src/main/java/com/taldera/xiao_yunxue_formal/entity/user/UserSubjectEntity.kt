/*
 * Pairs nullable UserSubjectData with a message and integer status, so readers must null-check
 * data.
 */
package com.taldera.xiao_yunxue_formal.entity.user

data class UserSubjectEntity(
    val data: UserSubjectData?,
    val msg: String,
    val status: Int,
)
