/*
 * Wraps a nullable UserDatumTopSubjectData payload with a message string and an integer status
 * code.
 */
package com.taldera.xiao_yunxue_formal.entity.user

data class UserDatumTopSubjectEntity(
    val data: UserDatumTopSubjectData?,
    val msg: String,
    val status: Int
)
