package com.taldera.xiao_yunxue_formal.entity.question

/**
 * The list entries are nullable, so readers must skip or handle null items.
 */
data class CommonTopicAnalysisEntity(
    val data: List<CommonTopicAnalysisData?>,
    val msg: String,
    val status: Int
)
