package com.taldera.xiao_yunxue_formal.entity.course

/**
 * ClassName : ShopCourseData
 * Package : com.taldera.xiao_yunxue_formal.entity.course
 */
data class ShopCourseData(
    val page: ShopCoursePage,
    val productList: List<ShopCourseProduct>?,
     val courseIntroUrl:String?
)
