package com.taldera.xiao_yunxue_formal.entity.system

/**
 * Describe 又拍云上传图片结果
 */
data class UpYunResultEntity(
    val code: Int,//200
    val file_size: Int,//7183
    val image_frames: Int,//0
    val image_height: Int,//949
    val image_type: String,//png
    val image_width: Int,//948
    val message: String,//ok
    val mimetype: String,//image/png
    val time: Int,
    val url: String
)
