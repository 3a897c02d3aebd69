/*
 * One ranking row; count and ranking are integers, unlike PunchCardRankUserRank.
 */
package com.taldera.xiao_yunxue_formal.entity.question

data class PunchCardRankRank(
    val avatar: String,
    val count: Int,
    val nickname: String,
    val ranking: Int,
    val userId: Int
)
