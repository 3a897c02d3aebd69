/*
 * Carries one exercise question together with the state of a user's answer to it, and acts as a
 * multi-type list item whose view type is its type code.
 */
package com.taldera.xiao_yunxue_formal.entity.question

import android.widget.TextView
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * The two TextView fields are marked transient so that serializers honouring that flag skip them;
 * they hold view references, not question data.
 */
data class CommonExercisesData(
        val content: String,
        val examinationName: String,
        val id: Int,
        val keypoints: List<CommonExercisesKeyPoint>,
        val material_content: String?,
        val formatImages: List<String>?,
        val options: List<String>?,
        var type: Int,
        var userDo: Int,
        var userAnswer: CommonExercisesUserAnswer,
        @Transient var oldOptionTvLetter: TextView? = null, @Transient var oldOptionTvContent: TextView? = null,
        var isChosed: Boolean = false,
        var userChoiceOptions: MutableList<Int>? = null,
        var chosedMoreOptionSize: Int = -1,
        var oldUserAnswer: MutableList<Int> ,
        var textSize: Int = 0,
        var isCollected: Boolean = false,
        var isSectionExercises:Boolean=false,//是否是章节练习
        var isExamPager:Boolean=false
) : MultiItemEntity {
    companion object {
        /**
         * Type codes matched against type; the values are not contiguous, so any branching on them
         * must list each code.
         */
        const val SINGLE_TOPIC_TYPE = 1//单选题
        const val MORE_TOPIC_TYPE = 2//多选题
        const val WRITE_TOPIC_TYPE = 20//填空题
        const val READING_SINGLE_TOPIC_TYPE = 5//阅读理解单选题
        const val READING_MORE_TOPIC_TYPE = 6//阅读理解多选题
        const val READING_WRITE_TOPIC_TYPE = 7//阅读理解填空题
    }

    /**
     * Reads the mutable type, so reassigning it changes which layout the adapter picks on the next
     * bind.
     */
    override fun getItemType(): Int {
        return type
    }
}
