/*
 * Immutable id and name pair whose equality comes from the data class.
 */
package com.taldera.xiao_yunxue_formal.entity.question

data class CommonTopicAnalysisKeyPoint(
    val id: Int,
    val name: String
)
