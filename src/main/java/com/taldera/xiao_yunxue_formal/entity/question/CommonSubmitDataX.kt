/*
 * One question's outcome within a submission, keyed by index and questionId.
 */
package com.taldera.xiao_yunxue_formal.entity.question

data class CommonSubmitDataX(
    val index: Int,
    val isTrue: Int,
    val questionId: Int
)
