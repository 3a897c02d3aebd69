/*
 * Holds one article record as read-only fields; as a data class, two instances are equal only when
 * every field matches, and copy() makes a changed duplicate.
 */
package com.taldera.xiao_yunxue_formal.entity.datum

/**
 * Prices and all times are kept as strings, and flags such as isBest are plain Ints, so nothing is
 * parsed or checked here.
 */
data class MemberDatumArticle(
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
    val isShow: Int,
    val payType: Int,
    val price: String,
    val priceVip: String,
    val releaseTime: String,
    val sort: Int,
    val statCollection: Int,
    val statHit: Int,
    val status: Int,
    val tag: List<String>,
    val thumb: String,
    val title: String,
    val updateTime: String
)
