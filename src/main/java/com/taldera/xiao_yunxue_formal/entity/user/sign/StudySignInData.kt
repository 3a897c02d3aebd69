/*
 * Groups four integer fields with a todayClock flag, compared by value as a data class.
 */
package com.taldera.xiao_yunxue_formal.entity.user.sign

data class StudySignInData(
    val continuity: Int,
    val doCount: Int,
    val paperId: Int,
    val questionCount: Int,
    val todayClock: Boolean
)
