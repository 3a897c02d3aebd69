/*
 * Wrapper pairing a status code and message with PersonUserCollectExamData groups.
 */
package com.taldera.xiao_yunxue_formal.entity.question

data class PersonUserCollectExamEntity(
    val `data`: List<PersonUserCollectExamData>,
    val msg: String,
    val status: Int
)
