/*
 * Pairs status and msg with a nullable data field, which callers must null-check before reading
 * articles.
 */
package com.taldera.xiao_yunxue_formal.entity.datum

data class FoundRecommendEntity(
    val data: FoundRecommendData?,
    val msg: String,
    val status: Int
)
