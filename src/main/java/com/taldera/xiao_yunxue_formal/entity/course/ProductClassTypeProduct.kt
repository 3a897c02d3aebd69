package com.taldera.xiao_yunxue_formal.entity.course

/**
 * ClassName : ProductClassTypeProduct
 * Package : com.taldera.xiao_yunxue_formal.entity.course
 * Description : 商品信息
 */
data class ProductClassTypeProduct(
    val discountPrice: String,
    val fakeSales: Int,
    val id: Int,
    val isVipShare: Int,
    val marketPrice: String,
    val payType: Int,
    val productClassPeriod: Int,
    val thirdProductId: Int,
    val title: String,
    val user: ProductClassTypeUser,
    val vipPrice: String
)
