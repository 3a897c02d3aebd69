/*
 * Holds one recruitment article as immutable values: author, category, exam, price, flag, count
 * and time fields.
 */
package com.taldera.xiao_yunxue_formal.entity.datum

/**
 * Prices are Strings, the is-flags are Ints, and tag and updateTime are Any, so callers must parse
 * or cast them.
 */
data class FoundRecruitmentArticle(
    val author: String,
    val categoryId: Int,
    val createTime: String,
    val examId: Int,
    val from: String,
    val fromUrl: String,
    val introduce: String,
    val isBest: Int,
    val isHome: Int,
    val isHot: Int,
    val isNew: Int,
    val isPay: Int,
    val isPayVip: Int,
    val price: String,
    val priceVip: String,
    val recruitmentId: Int,
    val releaseTime: String,
    val sort: Int,
    val statHit: Int,
    val status: Int,
    val tag: List<Any>,
    val thumb: String,
    val title: String,
    val updateTime: Any,
)
