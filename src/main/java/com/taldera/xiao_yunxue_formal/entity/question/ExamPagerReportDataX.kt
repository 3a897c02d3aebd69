/*
 * Holds one question's report entry: its content, options, solution, key points, answer counts and
 * the user's own answer.
 */
package com.taldera.xiao_yunxue_formal.entity.question

data class ExamPagerReportDataX(
    val FormatImages: Any,
    val accessories: Any,
    val answer: Any,
    val answer_right_total: Int,
    val answer_total: Int,
    val cate: Int,
    val cate_id: Int,
    val choice: List<Int>,
    val content: String,
    val examination_name: String,
    val examination_sort: Int,
    val fb_id: Int,
    val from: Int,
    val id: Int,
    val keypoints: List<ExamPagerReportKeypoint>,
    val ma_fb_id: Any,
    val ma_from: Any,
    val ma_wtk_id: Any,
    val material_content: Any,
    val material_id: Int,
    val options: Any,
    val shortSource: String,
    val solution: String,
    val solutionAccessories: String,
    val solution_img: Any,
    val static: Int,
    val tags: List<Any>,
    val type: Int,
    val user_answer: ExamPagerReportUserAnswer,
    val wtk_id: Int,
    val xtype: String
)
