package com.taldera.xiao_yunxue_formal.entity.system

/**
 * Describe 上传又拍云数据
 */
data class UploadCouldData(
    val upyunList: List<UploadCouldUpYun?>?
)
