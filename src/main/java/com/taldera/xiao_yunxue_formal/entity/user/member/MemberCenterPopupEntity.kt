package com.taldera.xiao_yunxue_formal.entity.user.member

/**
 * isChosed is the only var; changing it changes equals and hashCode of this data class.
 */
data class MemberCenterPopupEntity(
    //id
    val id: Int,
    //时长文本
    val timeLong: String,
    //单日价格
    val singleDayPrice: Float,
    //总计价格
    val allPrice: Float,
    //会员名称
    val memberName: String,
    //是否选中
    var isChosed: Boolean,
)
