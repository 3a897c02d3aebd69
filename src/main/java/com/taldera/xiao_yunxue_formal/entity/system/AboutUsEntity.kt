package com.taldera.xiao_yunxue_formal.entity.system

//--------------------关于我们--------------------
data class AboutUsEntity(val data: AboutUsData,
                         val msg: String,
                         val status: Int)
