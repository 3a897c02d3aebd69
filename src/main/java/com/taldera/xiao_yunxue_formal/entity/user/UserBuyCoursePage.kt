/*
 * Holds three integer paging counters: pageIndex, pageItems and pageTotal.
 */
package com.taldera.xiao_yunxue_formal.entity.user

data class UserBuyCoursePage(
    val pageIndex: Int,
    val pageItems: Int,
    val pageTotal: Int
)
