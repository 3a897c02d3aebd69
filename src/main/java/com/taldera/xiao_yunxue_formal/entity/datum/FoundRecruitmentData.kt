/*
 * Wraps a mutable list of recruitment articles that callers may change in place.
 */
package com.taldera.xiao_yunxue_formal.entity.datum

data class FoundRecruitmentData(val articleList: MutableList<FoundRecruitmentArticle>)
