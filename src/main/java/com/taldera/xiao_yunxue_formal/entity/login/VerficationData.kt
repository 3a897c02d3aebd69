package com.taldera.xiao_yunxue_formal.entity.login

/**
 * 验证码
 */
data class VerficationData(val code:Int)
