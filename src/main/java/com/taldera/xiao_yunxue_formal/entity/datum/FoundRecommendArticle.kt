/*
 * Holds one recommended article's fields in an immutable data class; the is-prefixed fields are
 * Int rather than Boolean, prices and times stay String, and tag elements are untyped Any, so
 * callers must cast them.
 */
package com.taldera.xiao_yunxue_formal.entity.datum

data class FoundRecommendArticle(
    val author: String,
    val categoryId: Int,
    val createTime: String,
    val examId: Int,
    val from: String,
    val fromUrl: String,
    val goldId: Int,
    val introduce: String,
    val isBest: Int,
    val isHome: Int,
    val isHot: Int,
    val isNew: Int,
    val isPay: Int,
    val isPayVip: Int,
    val price: String,
    val priceVip: String,
    val releaseTime: String,
    val sort: Int,
    val statCollection: Int,
    val statHit: Int,
    val status: Int,
    val tag: List<Any>,
    val thumb: String,
    val title: String
)
