package com.taldera.xiao_yunxue_formal.entity.question

/**
 * The list entries are nullable, so readers must skip or handle null items.
 */
data class CommonTopicAnalysisEntity(
    // The elements were nullable; callers add them to a list of non-null items.
    val data: List<CommonTopicAnalysisData>,
    val msg: String,
    val status: Int
)
