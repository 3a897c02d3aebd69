/*
 * Response wrapper holding nullable punch card image material data, a message and a status code.
 */
package com.taldera.xiao_yunxue_formal.entity.system

data class PunchCardImgMaterialEntity(
    val data: PunchCardImgMaterialData?,
    val msg: String,//成功
    val status: Int//200
)
