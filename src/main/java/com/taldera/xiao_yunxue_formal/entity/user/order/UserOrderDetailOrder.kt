package com.taldera.xiao_yunxue_formal.entity.user.order

/**
 * Money amounts and times are plain strings, not numbers or dates, so parse them before use.
 * orderChildList may be null, and productCount is stored separately from that list's size.
 */
data class UserOrderDetailOrder(
    val categoryId: Int,   //科目ID
    val channelType: String,   //微信支付、支付宝等
    val clientType: Int,   //客户端类型
    val content: String,   //备注
    val createTime: String,   //创建时间
    val duration: Long,   //时长
    val expireTime: String,   //过期时间
    val hasBalance: Int,   //余额支付比例
    val jump: String,   //页面跳转地址
    val mode: Int,   //课程包
    val modeId: Int,   //关联ID
    val moneyPay: String,   //实际金额
    val moneyTotal: String,   //总金额
    val orderChildList: MutableList<UserOrderDetailOrderChild>?,   //商品列表
    val orderId: Int,   //订单id
    val orderNumber: String,   //订单号
    val payId: Int,   //微信支付、支付宝等
    val payTime: String,   //支付时间
    val price: String,   //原价
    val productCount: Int,   //商品数量
    val status: Int,   //订单状态
    val statusText: String,   //订单状态名称
    val title: String,   //标题
    val transaction: String,   //交易识别号
    val updateTime: String,   //更新时间
    val userId: Int,   //用户id
    val uuid: String   //订单识别号
)
