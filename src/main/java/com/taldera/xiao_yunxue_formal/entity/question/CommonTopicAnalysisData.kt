/*
 * Describes one question's analysis for a multi-type list: content, options, answers, images, key
 * points and the user's answer. The three Boolean flags default to false and, like type,
 * trueAnswer and examinationName, are var, so they can be changed after construction.
 */
package com.taldera.xiao_yunxue_formal.entity.question

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 考试解析描述类
 */
data class CommonTopicAnalysisData(
    val content: String,
    val correctRate: String,
    val easyError: String,
    var examinationName: String,
    val id: Int,
    val keypoints: List<CommonTopicAnalysisKeyPoint>,
    val options: MutableList<String>?,
    val solution: String,
    val formatImages: List<String>?,
    val solutionImg: List<String>?,
    var trueAnswer: MutableList<Int>?,
    var type: Int,
    val userAnswer: CommonTopicAnalysisUserAnswer?,
    val userDo: Int,
    val material_content: String?,
    val answer: String?,
    var isAllAnalysis: Boolean = false,
    var isSetMoreChoiceState: Boolean = false,
    var isUserAnswerWrong: Boolean = false
) : MultiItemEntity {
    /**
     * The list adapter chooses the item layout from type, so reassigning type changes how this
     * entry is shown.
     */
    override fun getItemType(): Int {
        return type
    }

}
