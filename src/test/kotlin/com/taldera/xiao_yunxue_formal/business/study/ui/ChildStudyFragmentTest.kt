package com.taldera.xiao_yunxue_formal.business.study.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.day
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.taldera.xiao_yunxue_formal.AppDriver
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.MainActivity
import com.taldera.xiao_yunxue_formal.business.course.PHONE
import com.taldera.xiao_yunxue_formal.business.course.paidOrder
import com.taldera.xiao_yunxue_formal.business.course.ui.details.CourseDetailH5Activity
import com.taldera.xiao_yunxue_formal.business.login.LoginActivity
import com.taldera.xiao_yunxue_formal.business.study.ui.subject.StudyChoseExamStairActivity
import com.taldera.xiao_yunxue_formal.business.study.ui.question.punchcard.studyPage
import com.taldera.xiao_yunxue_formal.business.study.ui.question.punchcard.user
import com.taldera.xiao_yunxue_formal.widget.uits.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.TreeMap

/** J8: the study home of a subject: punch-card summary, hot courses, latest articles, pull to refresh, subject tabs. */
@RunWith(RobolectricTestRunner::class)
class ChildStudyFragmentTest : AppDriver() {
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun View.rows(list: Int, text: Int): List<String> =
        findViewById<RecyclerView>(list).let { rv -> (0 until rv.childCount).map { rv.getChildAt(it).text(text) } }

    @Test
    fun showsTheSubjectHomeAndRefreshes() {
        // a learner who owns 国考行测系统精讲班 before the home first loads
        launch()
        next<LoginActivity>().enterWithCode(PHONE)
        val chooser = next<StudyChoseExamStairActivity>()
        paidOrder("product", 2)
        chooser.choose(0, "国家公务员")
        val main = next<MainActivity>()
        var page = main.studyPage()
        waitFor("the punch-card summary") { page.text(R.id.fraStudyChildTvDoWorkNum) == "0/5" }
        assertEquals("0", page.text(R.id.fraStudyChildTvPunchDays))
        waitFor("the hot courses") { page.rows(R.id.fraStudyChildHotRv, R.id.item_child_study_hot_tv_title) == listOf("国考行测零基础入门课", "国考行测系统精讲班") }
        val seed = backend.state.seed
        val articles = seed.articles.filter { it.isHome == 1 && (seed.related(111, it.examId) || seed.related(111, it.categoryId)) }
            .sortedByDescending { it.releaseTime }.take(6).map { it.title }
        waitFor("the latest articles") { page.rows(R.id.fraStudyChildDataRv, R.id.item_found_dry_cargo_tv_title) == articles }
        settle() // no reply of the first load is left to land after the pull's
        // clocked in yesterday and today on another device: a pull shows the new streak
        synchronized(backend.state) {
            val now = System.currentTimeMillis()
            user().clocks[111] = TreeMap(mapOf(day(now - 86_400_000L) to now, day(now) to now))
        }
        page.findViewById<SmartRefreshLayout>(R.id.fraChildStudyRefresh).autoRefresh()
        waitFor("the new streak") { page.text(R.id.fraStudyChildTvPunchDays) == "2" }
        // the recent course: 继续学习 opens its page
        waitFor("the recent course") { page.text(R.id.fraStudyChildTvLearnedCourse) == "《国考行测系统精讲班》" }
        assertTrue(page.text(R.id.fraStudyChildTvLearnedProgress).startsWith("已学"))
        page.findViewById<View>(R.id.fraStudyChildBtnContinueLearn).performClick()
        val course = next<CourseDetailH5Activity>()
        waitFor("the course page") { course.textOf(R.id.actCourseDetailTvTitle) == "国考行测系统精讲班" }
        // 申论 has too few choice questions for a punch card: its home shows no punch-card block
        main.findViewById<SmartTabLayout>(R.id.fraMainStudyTabLayout).getTabAt(1)!!.performClick()
        waitFor("the 申论 home") { main.studyPage() != page }
        page = main.studyPage()
        waitFor("申论's hot course") { page.rows(R.id.fraStudyChildHotRv, R.id.item_child_study_hot_tv_title) == listOf("申论高分写作特训") }
        settle()
        assertEquals(View.GONE, page.findViewById<View>(R.id.fraStudyChildUserPunchCardModule).visibility)
        // nothing studied in 申论: no recent course
        assertEquals(View.GONE, page.findViewById<View>(R.id.fraStudyChildUserLearnedCourseModule).visibility)
        assertEquals(112, SPUtils.getInt("CHOSE_EXAM_CATE_ID"))
    }
}
