/*
 * Holds an upload reply: status code, message and an UploadImgData payload.
 */
package com.taldera.xiao_yunxue_formal.entity.system

data class UploadImgEntity(
    val `data`: UploadImgData,
    val msg: String,
    val status: Int
)
