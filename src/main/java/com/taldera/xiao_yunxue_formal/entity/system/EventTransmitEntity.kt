package com.taldera.xiao_yunxue_formal.entity.system

//建立传值使用的通用对象，用来传递常量及数据值
data class EventTransmitEntity(val key: String, val value: Any)
