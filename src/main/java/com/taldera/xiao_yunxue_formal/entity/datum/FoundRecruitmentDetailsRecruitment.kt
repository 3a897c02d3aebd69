/*
 * Holds one recruitment item's fields in an immutable data class, whose equality, hashing and copy
 * all come from the constructor properties listed below.
 */
package com.taldera.xiao_yunxue_formal.entity.datum

/**
 * Prices are stored as String and tag as an untyped List<Any>, so callers must parse or cast them
 * before doing arithmetic or any typed use.
 */
data class FoundRecruitmentDetailsRecruitment(
    val author: String,
    val categoryId: Int,
    val content: String,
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
    val updateTime: String,
    val isCollection: Int,
)
