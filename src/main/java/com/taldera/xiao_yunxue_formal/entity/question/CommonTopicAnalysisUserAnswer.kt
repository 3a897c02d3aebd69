/*
 * The answer list stays mutable, so equality and hashCode change if it is edited.
 */
package com.taldera.xiao_yunxue_formal.entity.question

data class CommonTopicAnalysisUserAnswer(
    val answer: MutableList<Int>,
    val correct: Int,
    val useTime: Int
)
