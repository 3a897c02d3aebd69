/*
 * Holds one syllabus record as immutable values; value equality and copy come from the data class.
 */
package com.taldera.xiao_yunxue_formal.entity.datum

/**
 * Prices stay Strings and flags like isPay stay Ints, so callers must convert them.
 */
data class FoundOutLineDetailsSyllabus(
    val categoryId: Int,
    val content: String,
    val createTime: String,
    val introduce: String,
    val isHot: Int,
    val isPay: Int,
    val isPayVip: Int,
    val price: String,
    val priceVip: String,
    val sort: Int,
    val statHit: Int,
    val statReadDuration: Int,
    val status: Int,
    val syllabusId: Int,
    val tag: List<String>,
    val thumb: String,
    val title: String,
    val updateTime: String,
    val isCollection: Int
)
