package com.taldera.xiao_yunxue_formal.entity.system

/**
 * Describe 系统检查更新
 */
data class SystemCheckUpdateEntity(
    val data: SystemCheckUpdateData?,
    val msg: String,//成功
    val status: Int//200
)
