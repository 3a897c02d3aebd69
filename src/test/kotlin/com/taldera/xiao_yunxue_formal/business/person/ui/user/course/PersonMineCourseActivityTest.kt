/*
 * Pays for two products and opens all my courses from the person tab. The page shows one tab per
 * exam, each with that exam's owned course. In the first course an owner sees no preview label and
 * can play lessons from both sections, and the second tab's course opens its own detail page.
 */
package com.taldera.xiao_yunxue_formal.business.person.ui.user.course

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.taldera.xiao_yunxue_formal.AppDriver
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.course.lessons
import com.taldera.xiao_yunxue_formal.business.course.paidOrder
import com.taldera.xiao_yunxue_formal.business.course.player
import com.taldera.xiao_yunxue_formal.business.course.rows
import com.taldera.xiao_yunxue_formal.business.course.tap
import com.taldera.xiao_yunxue_formal.business.course.withText
import com.taldera.xiao_yunxue_formal.business.course.ui.details.CourseDetailH5Activity
import com.taldera.xiao_yunxue_formal.business.person.adapter.PersonPracticeVpAdapter
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J43: all purchased courses, one tab per exam. */
@RunWith(RobolectricTestRunner::class)
class PersonMineCourseActivityTest : AppDriver() {

    @Test
    fun listsPurchasedCoursesPerExam() {
        val main = signIn()
        // Pays for products 2 and 5, which belong to different exams, giving two tabs.
        paidOrder("product", 2)
        paidOrder("product", 5)
        main.findViewById<View>(R.id.actMainCommonTab).tap("我的")
        waitFor("the person tab") { main.findViewById<View?>(R.id.fraMainPersonLlAllCourse) != null }
        main.click(R.id.fraMainPersonLlAllCourse)
        val mine = next<PersonMineCourseActivity>()
        val vp = mine.findViewById<ViewPager>(R.id.actPersonMineCourseVp)
        waitFor("the exam tabs") { vp.adapter?.count == 2 }
        // Fetches a page's list from its fragment view each time, since pages are created lazily
        // by the adapter.
        val list = { page: Int -> (vp.adapter as PersonPracticeVpAdapter).getItem(page).requireView().findViewById<RecyclerView>(R.id.fraStudyMineCourseRv) }
        waitFor("the 国家公务员 courses") { list(0).rows(R.id.item_study_mine_course_tv_title) == listOf("国考行测系统精讲班") }
        // an owner sees no 试看 and plays any lesson of any section
        list(0).tap("国考行测系统精讲班")
        val owned = next<CourseDetailH5Activity>()
        // Waits until the outline has both sections before tapping.
        waitFor("the outline") { owned.findViewById<RecyclerView?>(R.id.fraCourseDetailsOutlineRv)?.rows(R.id.item_course_outline_first_tv_title)?.size == 2 }
        val outline = owned.findViewById<RecyclerView>(R.id.fraCourseDetailsOutlineRv)
        outline.tap("言语理解与表达")
        waitFor("the lessons") { outline.lessons(0).childCount == 3 }
        assertNull(outline.withText("试看"))
        outline.tap("片段阅读")
        // Tapping a lesson loads its lesson page in the player; the path ends with that lesson's
        // id.
        waitFor("片段阅读") { shadowOf(owned.player()).lastLoadedUrl?.endsWith("/page/lesson/2003") == true }
        outline.tap("数量关系")
        // The second section opens its own two lessons.
        waitFor("the second section") { outline.lessons(1).childCount == 2 }
        outline.tap("工程问题")
        waitFor("工程问题") { shadowOf(owned.player()).lastLoadedUrl?.endsWith("/page/lesson/2011") == true }
        // Switching tabs by the exam's label brings the second page's list into view.
        mine.findViewById<ViewGroup>(R.id.actPersonMineCourseTab).tap("小学")
        waitFor("the 小学 courses") { list(1).rows(R.id.item_study_mine_course_tv_title) == listOf("教资综合素质精讲") }
        list(1).tap("教资综合素质精讲")
        val detail = next<CourseDetailH5Activity>()
        // The second course's title confirms which course the detail page opened.
        waitFor("the course") { detail.textOf(R.id.actCourseDetailTvTitle) == "教资综合素质精讲" }
    }
}
