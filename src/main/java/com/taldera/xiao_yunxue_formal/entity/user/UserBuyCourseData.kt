/*
 * Groups a nullable courseIntroUrl, nullable product list and non-null paging info.
 */
package com.taldera.xiao_yunxue_formal.entity.user

data class UserBuyCourseData(
    val courseIntroUrl: String?,
    val myProduct: List<UserBuyCourseMyProduct>?,
    val page: UserBuyCoursePage
)
