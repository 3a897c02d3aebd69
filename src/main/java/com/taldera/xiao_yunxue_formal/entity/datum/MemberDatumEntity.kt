/*
 * Pairs a status code and message with article data, which may be null.
 */
package com.taldera.xiao_yunxue_formal.entity.datum

/**
 * Callers must null-check data before reading articleList.
 */
data class MemberDatumEntity(
    val data: MemberDatumData?,
    val msg: String,
    val status: Int
)
