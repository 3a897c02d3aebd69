/*
 * A Runnable that picks the task to play for a user who has signed up. On the UI thread it
 * replaces the activity's task list with the course's tasks and starts playback. The chosen task
 * is also written into a shared Ref for the caller.
 */
package com.taldera.xiao_yunxue_formal.business.course.ui.details

import com.taldera.xiao_yunxue_formal.entity.course.ShopCourseDetailsData
import com.taldera.xiao_yunxue_formal.entity.course.ShopCourseDetailsTask

import kotlin.jvm.internal.Ref

class UserIsBuyTask(
        private val activity: CourseDetailH5Activity,
        private val courseDetailsData: ShopCourseDetailsData,
        private val shopCourseDetailsCourse: Ref.ObjectRef<ShopCourseDetailsTask?>,
) : Runnable {

    override fun run() {
        /**
         * 如果用户报名了，默认选中最后一个有播放地址的任务，没有则选第一个
         */
        for (courseTask in courseDetailsData.task) {
            if (courseTask.playUrl.isNotEmpty()) {
                shopCourseDetailsCourse.element = courseTask
            }
        }

        // With no playable task, the first task is used. With an empty task list, element keeps
        // its earlier value, which can be null.
        if (shopCourseDetailsCourse.element == null && courseDetailsData.task.isNotEmpty()) shopCourseDetailsCourse.element = courseDetailsData.task[0]

        activity.runOnUiThread {
            // The list is replaced before prepareToPlayerVideo runs, and the loading dialog is
            // closed only after playback has been prepared.
            if (activity.courseTaskList.isNotEmpty()) activity.courseTaskList.clear()
            activity.courseTaskList.addAll(courseDetailsData.task)
            activity.prepareToPlayerVideo(shopCourseDetailsCourse.element)
            activity.dismissLoading()
        }
    }

}
