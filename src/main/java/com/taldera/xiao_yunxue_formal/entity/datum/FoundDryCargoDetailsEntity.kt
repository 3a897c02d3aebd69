package com.taldera.xiao_yunxue_formal.entity.datum

/**
 * 发现——我所知道的资料——详情
 * */
data class FoundDryCargoDetailsEntity(
    val data: FoundDryCargoDetailsData?,
    val msg: String,
    val status: Int
)
