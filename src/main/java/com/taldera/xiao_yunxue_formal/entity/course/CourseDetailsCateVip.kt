/*
 * Immutable record of a VIP option: card and duration ids, a day count and a price string.
 */
package com.taldera.xiao_yunxue_formal.entity.course

data class CourseDetailsCateVip(
        val createTime: String,
        val day: Int,
        val duration: Int,
        val introduce: String,
        val price: String,
        val title: String,
        val updateTime: String,
        val vipCardId: Int,
        val vipDurationId: Int
)
