/*
 * Checks the report shown after a past paper is handed in, and the collect toggle on that report.
 * The first test hands in the second listed paper with one wrong answer. It compares the score,
 * the grid and the submit time with what the backend stored, then collects and uncollects the
 * paper. The second test appends a paper with a short name and checks that the whole name is
 * shown.
 */
package com.taldera.xiao_yunxue_formal.business.study.ui.question.exampager

import android.view.View
import android.widget.ImageView
import backend.Exam
import com.taldera.xiao_yunxue_formal.AppDriver
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.study.ui.question.punchcard.user
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J17: the report of a handed-in paper, collecting and uncollecting the paper. */
@RunWith(RobolectricTestRunner::class)
class ExamPagerReportActivityTest : AppDriver() {
    @Test
    fun showsTheResultAndCollectsThePaper() {
        // paper2Picks gets only the second of five answers wrong, so the report must show 4 right,
        // /5, and the grid RWRRR.
        val report = handIn(pastPaper(signIn("13800138104"), 1), paper2Picks)
        waitFor("the report") { report.textOf(R.id.actExamPagerReportTvCorrectNum) == "4" }
        settle()
        assertEquals("/5", report.textOf(R.id.actExamPagerReportTvTotalNum))
        assertEquals("RWRRR", cells(report, R.id.actExamPagerReportRv))
        // The paper in row 1 is stored as attempt 2. backend.state is read under its lock, the
        // same lock the other tests take when they read it.
        val stored = synchronized(backend.state) { user("13800138104").attempts[2]!!.result!! }
        assertEquals("交卷时间 ：${stored["submitTime"]}", report.textOf(R.id.actExamPagerReportTvSubmitTime))
        val star = report.findViewById<ImageView>(R.id.actExamPagerReportIvCollect)
        // The first tap collects the paper and the second uncollects it. Each tap is checked by
        // its toast, by the star drawable and by the backend's collected set.
        for ((toast, icon) in listOf("收藏成功" to R.mipmap.punch_card_exercise_bottom_collected, "取消收藏" to R.mipmap.punch_card_exercise_bottom_collect)) {
            report.click(R.id.actExamPagerReportLlCollect)
            waitFor(toast) { lastToast() == toast }
            assertEquals(icon, shadowOf(star.drawable).createdFromResId)
            // The key "e:2" is present only after the collecting tap, so the expected value is
            // true on the first pass and false on the second.
            assertEquals(toast == "收藏成功", synchronized(backend.state) { "e:2" in user("13800138104").collected })
        }
    }

    @Test
    fun aShortPaperNameIsShownWhole() {
        // a paper of 16 characters or fewer, with paper 2's questions
        synchronized(backend.state) { (backend.state.seed.examinations as MutableList<Exam>).add(Exam(6, 111, "国考行测模拟卷", listOf(2, 5, 7, 8, 13))) }
        // Row 2 of the list is the paper appended above. It reuses paper 2's questions, so the
        // same picks again score 4.
        val report = handIn(pastPaper(signIn("13800138105"), 2), paper2Picks)
        waitFor("the report") { report.textOf(R.id.actExamPagerReportTvCorrectNum) == "4" }
        // The name is shown whole, whereas longer names elsewhere end in "...".
        assertEquals("国考行测模拟卷", report.textOf(R.id.actExamPagerReportTvType))
        assertEquals(View.VISIBLE, report.findViewById<View>(R.id.actExamPagerReportLlCollect).visibility)
    }
}
