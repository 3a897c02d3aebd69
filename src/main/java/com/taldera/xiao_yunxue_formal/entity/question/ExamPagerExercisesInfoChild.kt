/*
 * Holds one exam question's content, options, answers, solution and key points as a list item for
 * a multi-type adapter. The mutable type field picks the item's view type. The trailing transient
 * fields carry screen state that serialization skips.
 */
package com.taldera.xiao_yunxue_formal.entity.question

import android.widget.TextView

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * The transient fields keep the last chosen option's views, a chosen flag, the text size and a
 * collected flag.
 */
data class ExamPagerExercisesInfoChild(
        val FormatImages: Any,
        val accessories: Any,
        val answer: String?,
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
        val keypoints: List<ExamPagerExercisesKeyPoint>,
        val ma_fb_id: Any,
        val ma_from: Any,
        val ma_wtk_id: Any,
        val material_content: String?,
        val material_id: Int,
        val options: List<String>,
        val shortSource: String,
        val solution: String,
        val solutionAccessories: String,
        val solution_img: Any,
        val static: Int,
        val tags: List<String>?,
        var type: Int,
        val user_answer: String,
        val wtk_id: Int,
        val xtype: String,

        @Transient var oldOptionTvLetter: TextView? = null,
        @Transient var oldOptionTvContent: TextView? = null,
        @Transient var isChosed: Boolean = false,
        @Transient var textSize: Int = 0,
        @Transient var isCollected: Int = 0
) : MultiItemEntity {
    /**
     * Since type is a var, reassigning it changes the view type the adapter uses the next time it
     * binds this item.
     */
    override fun getItemType(): Int {
        return type
    }
}
