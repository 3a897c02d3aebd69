/*
 * Pairs a name, shaped like a relative file path, with a url string.
 */
package com.taldera.xiao_yunxue_formal.entity.system

data class UploadImgData(
    val name: String,//common/09T7/2.jpg
    val url: String
)
