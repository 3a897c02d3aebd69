package com.taldera.xiao_yunxue_formal.entity.system

/**
 * Describe 获取又拍云签名
 */
data class UploadCouldEntity(
    val data: UploadCouldData,
    val msg: String,//成功
    val status: Int//200
)
