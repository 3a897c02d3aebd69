/*
 * Normalises each exercise's type code and restores its answer state, then refreshes the exercise
 * list on screen. The code checks whether the exercise has material content and options, tags it
 * with its source, restores any remembered choice and picks a position to scroll to. The pass over
 * activity.exercisesList runs on whichever thread executes this runnable. Only the view work is
 * posted with runOnUiThread: it marks the first item, scrolls the RecyclerView and calls
 * notifyDataSetChanged on the adapter.
 */
package com.taldera.xiao_yunxue_formal.business.study.ui.question.punchcard

import androidx.recyclerview.widget.RecyclerView

import com.taldera.xiao_yunxue_formal.R

class JudgeEveryTopicTypeRunnable(
    private val activity: PunchCardExerciseActivity,
    private val isFromSection: Boolean = false,
    private val isFromExamPager: Boolean = false
) : Runnable {
    override fun run() {
        // Stays 0 unless an item qualifies below, and 0 means no scroll happens on the UI thread.
        var doPosition = 0
        // Latches after the first match, so only the earliest non-20 item with userDo == 2 sets
        // doPosition.
        var isCanFind = false
        activity.exercisesList.forEachIndexed { index, it ->
            if (null != it.material_content && it.material_content!!.isNotEmpty()) {
                //材料题
                if (it.type == 1 && null != it.options) {
                    it.type = 5
                } else if (it.type == 2 && null != it.options) {
                    it.type = 6
                } else if (it.type == 20) {
                    it.type = 7
                }
            } else {
                //非材料题
                if (it.type == 2 && null != it.options) {
                    it.type = 2
                } else if (it.type == 1 && null != it.options) {
                    it.type = 1
                } else {
                    it.type = 20
                }
            }

            // isFromSection takes precedence; when both flags are true, only isSectionExercises is
            // set.
            if (isFromSection) {
                it.isSectionExercises = true
            } else if (isFromExamPager) {
                it.isExamPager = true
            }

            if (it.type != 20 && !isCanFind && it.userDo == 2) {
                //判断是否做过
                doPosition = index
                isCanFind = true
            } else if (it.userDo == 1 && it.userAnswer.answer != null) {
                //用户答过这道题，设置选项的选择状况滑动后记住
                it.userChoiceOptions = it.userAnswer.answer!!
                activity.exercisesList[index].isChosed = true
            } else {
                //用户没做过这道题
                activity.exercisesList[index].isChosed = false
            }

            //已经答完，跳到最后一题
            if (it.userDo == 1 && index == activity.exercisesList.size - 1) {
                doPosition = index
            }
            //试卷是被收藏试题
            activity.judgeTestIsCollected(index, doPosition)
        }
        //主线程
        activity.runOnUiThread {
            // An unanswered type-20 item at index 0 is forced to count as chosen.
            if (activity.exercisesList.isNotEmpty() && activity.exercisesList[0].type == 20 && !activity.exercisesList[0].isChosed) {
                activity.exercisesList[0].isChosed = true
            }

            //用户答过题，跳到已答页面
            if (doPosition != 0 && activity.exercisesList.size >= doPosition) {
                val actPunchCardExerciseRv = activity.findViewById<RecyclerView>(R.id.actPunchCardExerciseRv)
                actPunchCardExerciseRv.scrollToPosition(doPosition)
            }
            //更新题目
            activity.examPagerExercisesRvAdapter.notifyDataSetChanged()
        }
    }
}
