/*
 * Three integer paging fields, with no checks on their ranges.
 */
package com.taldera.xiao_yunxue_formal.entity.course

data class ShopCoursePage(
    val pageIndex: Int,
    val pageItems: Int,
    val pageTotal: Int
)
