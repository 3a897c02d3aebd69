/*
 * Holds a non-null list of articles that is read-only through this type.
 */
package com.taldera.xiao_yunxue_formal.entity.datum

data class FoundDryCargoData(
    val articleList: List<FoundDryCargoArticle>
)
