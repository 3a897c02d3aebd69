/*
 * A Runnable that finds a playable trial task and then, on the UI thread, hands the task list and
 * that task to CourseDetailH5Activity, or shows noTrySeeHint. The choice is written into a shared
 * Ref so the caller can see it too.
 */
package com.taldera.xiao_yunxue_formal.business.course.ui.details

import com.taldera.xiao_yunxue_formal.entity.course.ShopCourseDetailsTask

import kotlin.jvm.internal.Ref

class TrySeeCourseTask(
        private val activity: CourseDetailH5Activity,
        private val task: List<ShopCourseDetailsTask>,
        private val courseDetailsTask: Ref.ObjectRef<ShopCourseDetailsTask?>,
        private val noTrySeeHint: String,
) : Runnable {

    override fun run() {
        /**
         * 没报名，如果有试学就播放试学的地址，如果没有就提示
         */
        for (item in task) {
            if (item.playUrl.isNotEmpty()) {
                courseDetailsTask.element = item
            }
        }

        activity.runOnUiThread {
            // Closes the loading dialog before either outcome.
            activity.dismissLoading()
            if (courseDetailsTask.element != null) {
                if (activity.courseTaskList.isNotEmpty()) activity.courseTaskList.clear()
                activity.courseTaskList.addAll(task)
                activity.prepareToPlayerVideo(courseDetailsTask.element)
            } else {
                activity.showToast(noTrySeeHint)
            }
        }
    }

}
