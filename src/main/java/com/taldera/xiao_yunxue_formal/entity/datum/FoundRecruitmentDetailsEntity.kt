/*
 * Pairs recruitment details data with a message string and an integer status.
 */
package com.taldera.xiao_yunxue_formal.entity.datum

data class FoundRecruitmentDetailsEntity(val data: FoundRecruitmentDetailsData, val msg: String, val status: Int)
