package com.taldera.xiao_yunxue_formal.business.person.ui.user.course

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.taldera.xiao_yunxue_formal.AppDriver
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.course.paidOrder
import com.taldera.xiao_yunxue_formal.business.course.rows
import com.taldera.xiao_yunxue_formal.business.course.tap
import com.taldera.xiao_yunxue_formal.business.course.ui.details.CourseDetailH5Activity
import com.taldera.xiao_yunxue_formal.business.person.adapter.PersonPracticeVpAdapter
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J43: all purchased courses, one tab per exam. */
@RunWith(RobolectricTestRunner::class)
class PersonMineCourseActivityTest : AppDriver() {

    @Test
    fun listsPurchasedCoursesPerExam() {
        val main = signIn()
        paidOrder("product", 2)
        paidOrder("product", 5)
        main.findViewById<View>(R.id.actMainCommonTab).tap("我的")
        waitFor("the person tab") { main.findViewById<View?>(R.id.fraMainPersonLlAllCourse) != null }
        main.click(R.id.fraMainPersonLlAllCourse)
        val mine = next<PersonMineCourseActivity>()
        val vp = mine.findViewById<ViewPager>(R.id.actPersonMineCourseVp)
        waitFor("the exam tabs") { vp.adapter?.count == 2 }
        val list = { page: Int -> (vp.adapter as PersonPracticeVpAdapter).getItem(page).requireView().findViewById<RecyclerView>(R.id.fraStudyMineCourseRv) }
        waitFor("the 国家公务员 courses") { list(0).rows(R.id.item_study_mine_course_tv_title) == listOf("国考行测系统精讲班") }
        mine.findViewById<ViewGroup>(R.id.actPersonMineCourseTab).tap("小学")
        waitFor("the 小学 courses") { list(1).rows(R.id.item_study_mine_course_tv_title) == listOf("教资综合素质精讲") }
        list(1).tap("教资综合素质精讲")
        val detail = next<CourseDetailH5Activity>()
        waitFor("the course") { detail.textOf(R.id.actCourseDetailTvTitle) == "教资综合素质精讲" }
    }
}
