/*
 * Wraps a nullable StudySignInData with msg and status, so callers must null-check data.
 */
package com.taldera.xiao_yunxue_formal.entity.user.sign

data class StudySignInEntity(
    val data: StudySignInData?,
    val msg: String,
    val status: Int
)
