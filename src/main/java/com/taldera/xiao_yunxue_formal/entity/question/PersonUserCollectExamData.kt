/*
 * Holds one named group, keyed by subjectId and categoryId, with its child entries.
 */
package com.taldera.xiao_yunxue_formal.entity.question

data class PersonUserCollectExamData(
    val subjectId: Int,
    val categoryId: Int,
    val list: List<PersonUserCollectExamDataX>,
    val name: String
)
