/*
 * Groups paging fields with a nullable course list; courseIntroUrl may be omitted at construction.
 */
package com.taldera.xiao_yunxue_formal.entity.course

data class CourseChildData(
    val page: CourseChildPage,
    val courseList: List<CourseChildSubject>?,
    val courseIntroUrl: String = ""
)
