/*
 * Shares continuity, paperId and todayClock with StudySignInData, adding a cumulative integer
 * instead.
 */
package com.taldera.xiao_yunxue_formal.entity.user.sign

data class UserTotalSignData(
    val continuity: Int,
    val cumulative: Int,
    val paperId: Int,
    val todayClock: Boolean
)
