/*
 * Pairs a non-null list of rank rows with a nullable userRank.
 */
package com.taldera.xiao_yunxue_formal.entity.question

data class PunchCardRankData(
    val rankList: List<PunchCardRankRank>,
    val userRank: PunchCardRankUserRank?
)
