/*
 * Holds one recruitment details object under the recruitment field.
 */
package com.taldera.xiao_yunxue_formal.entity.datum

data class FoundRecruitmentDetailsData(val recruitment:FoundRecruitmentDetailsRecruitment)
