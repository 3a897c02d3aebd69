/*
 * Drives the course tab from a cold start: sign-in, exam choice, then two pages of the course
 * pager. The featured page is checked through its laid-out rows, and the subject page through its
 * adapter data, which also holds rows not yet laid out. A paid order is written straight into the
 * backend between load-more and refresh, so the refreshed page must reflect a purchase made
 * outside the app.
 */
package com.taldera.xiao_yunxue_formal.business.course

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.taldera.xiao_yunxue_formal.AppDriver
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.MainActivity
import com.taldera.xiao_yunxue_formal.business.login.LoginActivity
import com.taldera.xiao_yunxue_formal.business.study.ui.subject.StudyChoseExamStairActivity
import com.taldera.xiao_yunxue_formal.entity.course.ShopCourseProduct
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J25: browsing courses, featured and per subject, with refresh and load more. */
@RunWith(RobolectricTestRunner::class)
class CourseFragmentTest : AppDriver() {

    @Test
    fun browsesFeaturedAndSubjectCoursesPageByPage() {
        launch()
        next<LoginActivity>().enterWithCode(PHONE)
        next<StudyChoseExamStairActivity>().choose(0, "省考公务员")
        val main = next<MainActivity>()
        val featured = courseList(main, 0)
        waitFor("the featured courses") { featured.rows(R.id.item_course_course_tv_title) == listOf("省考行测刷题班") }
        assertFalse("¥0" in featured.rows(R.id.item_course_course_tv_old_price))
        val list = courseList(main, 2)
        @Suppress("UNCHECKED_CAST")
        val shown = { (list.adapter as BaseQuickAdapter<ShopCourseProduct, *>).data }
        waitFor("the first page") { shown().size == 10 }
        val pull = list.parent as SmartRefreshLayout
        // Load more appends the backend's next page: 10 rows become 12, and the last one is
        // numbered 12.
        pull.autoLoadMore()
        waitFor("the next page") { shown().size == 12 }
        assertEquals("省考申论专项练12", shown().last().title)
        // paidOrder and the sign-in both default to PHONE, so product 9 becomes owned by this same
        // user.
        paidOrder("product", 9)
        // The refresh is requested only once the load-more has settled back to idle.
        waitFor("the list to settle") { pull.state == RefreshState.None }
        pull.autoRefresh()
        waitFor("the refreshed first page") { shown().size == 10 && shown()[0].user?.isPay == 0 }
        waitFor("the bought mark") {
            // getChildAt(0) is null until the refreshed list lays out a row, hence the safe calls.
            list.getChildAt(0)?.findViewById<View>(R.id.item_course_course_ll_already_buy_parent)?.visibility == View.VISIBLE
        }
    }
}
