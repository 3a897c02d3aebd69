package com.taldera.xiao_yunxue_formal.entity.system

//--------------打卡图片素材实体类-----------------
data class PunchCardImgMaterialData(val background: String,
                                    val logo: String,
                                    val qrcode: String)
