/*
 * Wraps an optional ChildStudyDatumData payload with a message and integer status.
 */
package com.taldera.xiao_yunxue_formal.entity.datum

data class ChildStudyDatumEntity(
    val data: ChildStudyDatumData?,
    val msg: String,
    val status: Int
)
