/*
 * Describes one article with its title, author, source, times, integer flags and counters, and
 * prices kept as strings.
 */
package com.taldera.xiao_yunxue_formal.entity.datum

data class FoundDryCargoArticle(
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
    val statHit: Int,
    val status: Int,
    val tag: List<Any>,
    val thumb: String,
    val title: String
)
