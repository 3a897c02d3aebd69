/*
 * Pairs a FoundOutLineDetailsData payload with a msg string and integer status.
 */
package com.taldera.xiao_yunxue_formal.entity.datum

data class FoundOutLineDetailsEntity(
    val data: FoundOutLineDetailsData,
    val msg: String,
    val status: Int
)
