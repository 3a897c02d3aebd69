/*
 * Wraps hot-subject data with a status and message; data may be null.
 */
package com.taldera.xiao_yunxue_formal.entity.course

data class ChildStudyHotSubjectEntity(
    val data: ChildStudyHotSubjectData?,
    val msg: String,
    val status: Int
)
