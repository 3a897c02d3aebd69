/*
 * Wraps the list of FoundRecommendArticle values that FoundRecommendEntity carries as its data.
 */
package com.taldera.xiao_yunxue_formal.entity.datum

data class FoundRecommendData(
    val articleList: List<FoundRecommendArticle>
)
