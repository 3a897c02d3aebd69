/*
 * Response envelope with msg and status; data is nullable, so callers must null-check it.
 */
package com.taldera.xiao_yunxue_formal.entity.question

data class GeneratePaperIdEntity(
    val data: GeneratePaperIdData?,
    val msg: String,
    val status: Int
)
