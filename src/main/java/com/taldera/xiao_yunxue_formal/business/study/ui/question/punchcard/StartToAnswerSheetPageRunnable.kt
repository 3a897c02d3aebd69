/*
 * Rebuilds answerSheetList as one "true" or "false" string per exercise, in list order, from
 * isChosed. It packs that list with the timer and paper fields into a Bundle and opens
 * PunchCardAnswerSheetActivity on the UI thread.
 */
package com.taldera.xiao_yunxue_formal.business.study.ui.question.punchcard

import android.os.Bundle

class StartToAnswerSheetPageRunnable(private val activity: PunchCardExerciseActivity) : Runnable {
    override fun run() {
        if (activity.answerSheetList.isNotEmpty()) {
            activity.answerSheetList.clear()
        }
        activity.exercisesList.forEach {
            activity.answerSheetList.add(it.isChosed.toString())
        }
        val bundle = Bundle()
        bundle.putInt("allMillSeconds", activity.allMillSeconds)
        bundle.putStringArrayList("answerSheetList", activity.answerSheetList)
        bundle.putBoolean("isTestPaper", activity.isTestPaper)
        bundle.putString("fromWhere", activity.fromWhere)
        bundle.putInt("commonPaperId", activity.commonPaperId)
        // Saves the elapsed time at the moment of leaving; it is the same value placed in the
        // bundle.
        activity.oldAllMillSeconds = activity.allMillSeconds
        activity.runOnUiThread {
            activity.tStartActivity(PunchCardAnswerSheetActivity::class.java, bundle)
        }
    }
}
