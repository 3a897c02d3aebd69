/*
 * Carries a product's prices as strings, its sales and pay settings, and a mutable, nullable list
 * of member-price labels; lastViewId defaults to 0.
 */
package com.taldera.xiao_yunxue_formal.entity.course

data class ShopCourseDetailsProduct(
    val discountPrice: String,
    val fakeSales: Int,
    val id: Int,
    val isVipShare: Int,
    //初始价格  优享价
    val marketPrice: String,
    val payType: Int,
    val title: String,
    //VIP价
    val vipPrice: String,
    //会员价的标签
    var label: MutableList<String>?,

    //最后一次学习
    val lastViewId: Int = 0
)
