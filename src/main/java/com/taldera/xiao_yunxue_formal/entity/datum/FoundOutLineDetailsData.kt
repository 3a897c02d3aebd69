/*
 * Holds one FoundOutLineDetailsSyllabus value under the syllabus field.
 */
package com.taldera.xiao_yunxue_formal.entity.datum

data class FoundOutLineDetailsData(
    val syllabus: FoundOutLineDetailsSyllabus
)
