/*
 * Carries product, price and VIP card details together; every field has a default, so an instance
 * can be built empty and its var fields filled in one by one.
 */
package com.taldera.xiao_yunxue_formal.entity.course

/**
 * ClassName : ProductInformationEntity
 * Package : com.taldera.xiao_yunxue_formal.entity.course
 */
 data class ProductInformationEntity(
     var productId: Int =0,//产品id
     var payType: Int = -1,//支付方式
     val isCourseNeedH5Load: Boolean = false,
     var userIsVip: Boolean = false,//用户是否是vip
     val userIsBuyCourse: Boolean = false,

     var isVipAlone: Boolean = false,
     var productTitle: String = "",
     var productRealPrice: String="",
     var productVipPrice: String = "",

     var vipCardId: Int = 0,//vipid
     var vipCardTitle: String = "",//vip title
     var vipCardDurationId: Int = 0,
     var vipCardPrice: String = ""
 ) {
     /**
      * These are the course charge codes compared against payType; the default payType of -1
      * equals none of them, so an unset entity matches no charge type.
      */
     companion object {
         const val COURSE_TYPE_ALL_FREE = 0  // 全部免费
         const val COURSE_TYPE_VIP_FREE = 1 // 普通用户收费 vip用户免费
         const val COURSE_TYPE_ALL_CHARGE = 2
         const val COURSE_TYPE_ALL_CHARGE_VIP_NONE = 3
     }
}
