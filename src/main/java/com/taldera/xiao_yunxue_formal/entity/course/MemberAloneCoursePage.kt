/*
 * Holds three integer paging values together: pageIndex, pageItems and pageTotal.
 */
package com.taldera.xiao_yunxue_formal.entity.course

data class MemberAloneCoursePage(val pageIndex: Int, val pageItems: Int, val pageTotal: Int)
