/*
 * Signs in and pays for products 2 and 3 through paidOrder, then opens 我的课程. Only the course of
 * the chosen subject must be listed, with its lesson count. Tapping it opens the course detail,
 * where the buy bar must be hidden because the course is owned.
 */
package com.taldera.xiao_yunxue_formal.business.study.ui.course

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.taldera.xiao_yunxue_formal.AppDriver
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.course.paidOrder
import com.taldera.xiao_yunxue_formal.business.course.rows
import com.taldera.xiao_yunxue_formal.business.course.tap
import com.taldera.xiao_yunxue_formal.business.course.tapWhenShown
import com.taldera.xiao_yunxue_formal.business.course.ui.details.CourseDetailH5Activity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J22: my courses of the chosen subject. */
@RunWith(RobolectricTestRunner::class)
class StudyMineCourseActivityTest : AppDriver() {

    @Test
    fun listsOwnedCoursesOfTheSubjectOnly() {
        val main = signIn()
        paidOrder("product", 2)
        // Product 3 is owned as well, but it must not be listed, since the list is limited to the
        // chosen subject.
        paidOrder("product", 3)
        tapWhenShown(main.window.decorView, "我的课程")
        val list = next<StudyMineCourseActivity>().findViewById<RecyclerView>(R.id.fraStudyMineCourseRv)
        waitFor("my course of 行测") { list.rows(R.id.item_study_mine_course_tv_title) == listOf("国考行测系统精讲班") }
        // The single listed course's lesson row must read 5 lessons.
        assertEquals(listOf("共5节课时"), list.rows(R.id.item_study_mine_course_tv_course_num))
        list.tap("国考行测系统精讲班")
        val detail = next<CourseDetailH5Activity>()
        waitFor("the owned course") { detail.textOf(R.id.actCourseDetailTvTitle) == "国考行测系统精讲班" }
        // The buy layout is gone because the user already owns this course.
        assertEquals(View.GONE, detail.findViewById<View>(R.id.actCourseLlAllToBuyLayout).visibility)
    }
}
