package com.taldera.xiao_yunxue_formal.entity.datum

/**
 * 大纲文章资料实体类
 */
data class FoundOutLineArticle(
    val categoryId: Int,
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
    val updateTime: String
)
