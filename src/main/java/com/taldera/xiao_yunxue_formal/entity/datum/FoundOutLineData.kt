/*
 * Wraps the list of outline articles, each held as a FoundOutLineArticle.
 */
package com.taldera.xiao_yunxue_formal.entity.datum

data class FoundOutLineData(
    val articleList: List<FoundOutLineArticle>
)
