/*
 * Describes one detail record nested in FoundDryCargoDetailsData, holding text fields, integer ids
 * and counters, integer fields named with an is prefix, a tag list, and prices kept as strings.
 */
package com.taldera.xiao_yunxue_formal.entity.datum

/**
 * Only content is nullable; every other property is declared non-null.
 */
data class FoundDryCargoDetailsGold(
    val author: String,
    val categoryId: Int,
    val content: String?,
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
    val tag: List<String>,
    val thumb: String,
    val title: String,
    val isCollection: Int
)
