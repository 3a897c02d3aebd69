/*
 * Response wrapper for a submission; data is nullable, alongside msg and status.
 */
package com.taldera.xiao_yunxue_formal.entity.question

data class CommonSubmitEntity(
    val data: CommonSubmitData?,
    val msg: String,
    val status: Int
)
