/*
 * Like PunchCardRankRank without userId; count and ranking are strings, not integers.
 */
package com.taldera.xiao_yunxue_formal.entity.question

data class PunchCardRankUserRank(
    val avatar: String,
    val count: String,
    val nickname: String,
    val ranking: String
)
