/*
 * Holds flat scalar fields plus an optional nested list of child entries.
 */
package com.taldera.xiao_yunxue_formal.entity.question

data class ExamPagerExercisesInfo(
    val add_time: String,
    val cate_id: Int,
    val fb_id: Int,
    val from_id: Int,
    val id: Int,
    val ids: String,
    val is_del: Int,
    val list: List<ExamPagerExercisesInfoChild?>?,
    val material_ids: Any,
    val name: String,
    val sort: Int,
    val static: Int
)
