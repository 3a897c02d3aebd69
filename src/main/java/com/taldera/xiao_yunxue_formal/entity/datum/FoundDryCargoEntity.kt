package com.taldera.xiao_yunxue_formal.entity.datum

/** 我所知道的资料哦 */
data class FoundDryCargoEntity(
    val data: FoundDryCargoData,
    val msg: String,
    val status: Int
)
