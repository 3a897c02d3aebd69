/*
 * Wraps a single integer id; value equality compares only that id.
 */
package com.taldera.xiao_yunxue_formal.entity.question

data class GeneratePaperIdData(
    val id: Int    // 整卷id
)
