package com.taldera.xiao_yunxue_formal.entity.datum

//发现：招聘资料
data class FoundRecruitmentEntity(
    val `data` : FoundRecruitmentData,
    val msg : String,
    val status : Int
)
