/*
 * Three integer paging fields that CourseChildData carries alongside its course list.
 */
package com.taldera.xiao_yunxue_formal.entity.course

data class CourseChildPage(
    val pageIndex: Int,
    val pageItems: Int,
    val pageTotal: Int
)
