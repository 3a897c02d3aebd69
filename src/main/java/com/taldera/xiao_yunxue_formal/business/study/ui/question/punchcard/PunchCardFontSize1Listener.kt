/*
 * Sets textSize to 1 on every exercise on the activity's executor, then refreshes the adapter on
 * the UI thread. When allScheduledThreadPoolExecutor is null, the click does nothing.
 */
package com.taldera.xiao_yunxue_formal.business.study.ui.question.punchcard

import android.view.View

class PunchCardFontSize1Listener(private val activity: PunchCardExerciseActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.allScheduledThreadPoolExecutor?.execute {
            //设置字体大小
            activity.exercisesList.forEach {
                it.textSize = 1
            }
            activity.runOnUiThread {
                activity.examPagerExercisesRvAdapter.notifyDataSetChanged()
            }
        }
    }

}
