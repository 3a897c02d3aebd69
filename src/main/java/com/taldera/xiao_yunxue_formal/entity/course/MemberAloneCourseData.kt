/*
 * Pairs page info with a nullable product list and a nullable course intro URL.
 */
package com.taldera.xiao_yunxue_formal.entity.course

data class MemberAloneCourseData(
        val page: MemberAloneCoursePage,
        val productList: List<MemberAloneCourseProduct>?,
        val courseIntroUrl: String?,
)
