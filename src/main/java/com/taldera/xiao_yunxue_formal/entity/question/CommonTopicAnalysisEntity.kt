package com.taldera.xiao_yunxue_formal.entity.question

/**
 * The list entries are non-null.
 */
data class CommonTopicAnalysisEntity(
    val data: List<CommonTopicAnalysisData>,
    val msg: String,
    val status: Int
)
