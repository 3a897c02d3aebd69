/*
 * Checks 练习历史, which has one tab for exercises and one for papers, and the reports each row
 * reopens. The test first hands in the second listed paper with one answer wrong. It then
 * practises that wrong question again from 我的错题. Next it opens the history screen and destroys it
 * while holding the backend lock, so the replies arrive too late. Finally it opens history again
 * and checks both rows and the report behind each.
 */
package com.taldera.xiao_yunxue_formal.business.study.ui.question.pratice

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.taldera.xiao_yunxue_formal.AppDriver
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.study.ui.question.exampager.ExamPagerReportActivity
import com.taldera.xiao_yunxue_formal.business.study.ui.question.exampager.cells
import com.taldera.xiao_yunxue_formal.business.study.ui.question.exampager.handIn
import com.taldera.xiao_yunxue_formal.business.study.ui.question.exampager.paper2Picks
import com.taldera.xiao_yunxue_formal.business.study.ui.question.exampager.pastPaper
import com.taldera.xiao_yunxue_formal.business.study.ui.question.exampager.tapIn
import com.taldera.xiao_yunxue_formal.business.study.ui.question.exampager.tapItem
import com.taldera.xiao_yunxue_formal.business.study.ui.question.punchcard.PunchCardExerciseActivity
import com.taldera.xiao_yunxue_formal.business.study.ui.question.wrongtopic.MineWrongTopicActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J21: practice history of the subject, exercises and papers, each opening its report. */
@RunWith(RobolectricTestRunner::class)
class StudyPracticeHistoryActivityTest : AppDriver() {
    @Test
    fun listsPractiseAndOpensReports() {
        val main = signIn("13800138108")
        // With one of five answers wrong, this attempt is listed later as 共5道，做对4道.
        val paper = handIn(pastPaper(main, 1), paper2Picks)
        waitFor("the paper's report") { paper.textOf(R.id.actExamPagerReportTvCorrectNum) == "4" }
        // an exercise: the question answered wrong, practised again
        tapItem(main, "我的错题")
        val chapters = next<MineWrongTopicActivity>().findViewById<RecyclerView>(R.id.actStudyMineWrongTopicRv)
        // Tapping the left part of chapter 0 expands it. The next line taps the right part of
        // section 0 inside the expanded row.
        tapIn(chapters, R.id.actStudyMineWrongTopicRv, 0, R.id.item_exercise_left_layout)
        tapIn(chapters.findViewHolderForAdapterPosition(0)!!.itemView, R.id.item_exercise_rv, 0, R.id.item_exercise_child_right_layout)
        // The wrong question holds only the second question, answered A. The analysis test shows B
        // as its right answer, so option 1 makes this practice score 1.
        val exercise = handIn(next<PunchCardExerciseActivity>(), listOf(listOf(1)))
        waitFor("the exercise's report") { exercise.textOf(R.id.actExamPagerReportTvCorrectNum) == "1" }
        // settle runs the pending work, so that the exercise is recorded before history is opened.
        settle()
        // While this block holds the lock, any backend reply that needs the same lock cannot
        // finish. The history screen is therefore finished and destroyed before its lists arrive.
        synchronized(backend.state) { // the user leaves before the lists arrive: the late replies must not crash the app
            tapItem(main, "练习历史")
            next<StudyPracticeHistoryActivity>().finish()
            destroyFinished()
        }
        // With the lock released, the delayed replies run against the destroyed screen. The test
        // continues only if they do not crash the app.
        settle()
        tapItem(main, "练习历史")
        val history = next<StudyPracticeHistoryActivity>()
        // The first tab lists the exercise: one question, answered right.
        assertEquals("片段阅读 共1道，做对1道", row(history, R.id.fraStudyPracticeChildHistoryRv))
        history.clickRow(R.id.fraStudyPracticeChildHistoryRv, 0)
        val again = next<ExamPagerReportActivity>()
        // summary joins the correct count, the total text and the type label with spaces.
        assertEquals("1 /1 练习类型 ：章节练习", summary(again))
        // only papers are collected
        assertEquals(View.GONE, again.findViewById<View>(R.id.actExamPagerReportLlCollect).visibility)
        // Setting currentItem to 1 switches directly to the papers tab.
        history.findViewById<ViewPager>(R.id.actPracticeHistoryVp).currentItem = 1
        assertEquals("2022年国家公务员考试《行测》真题（节选） 共5道，做对4道", row(history, R.id.fraStudyPracticeTestPaperRv))
        history.clickRow(R.id.fraStudyPracticeTestPaperRv, 0)
        val report = next<ExamPagerReportActivity>()
        // The long paper name appears on the report cut short with "...".
        assertEquals("4 /5 2022年国家公务员考试《行测》...", summary(report))
        // The reopened report shows the same RWRRR grid as the one built at hand-in.
        assertEquals("RWRRR", cells(report, R.id.actExamPagerReportRv))
    }

    /**
     * Returns the title and the question count of row 0, joined by a space, once that row is laid
     * out.
     */
    private fun row(history: StudyPracticeHistoryActivity, id: Int): String {
        val rv = history.findViewById<RecyclerView>(id)
        waitFor("the history") { rv.findViewHolderForAdapterPosition(0) != null }
        val v = rv.findViewHolderForAdapterPosition(0)!!.itemView
        return listOf(R.id.item_practice_tv_title, R.id.item_practice_tv_topic_num).joinToString(" ") { v.findViewById<TextView>(it).text }
    }

    private fun summary(report: ExamPagerReportActivity): String {
        // The total text must be longer than one character, as "/1" and "/5" are, before the three
        // fields are read.
        waitFor("the report") { report.textOf(R.id.actExamPagerReportTvCorrectNum).isNotEmpty() && report.textOf(R.id.actExamPagerReportTvTotalNum).length > 1 }
        return listOf(R.id.actExamPagerReportTvCorrectNum, R.id.actExamPagerReportTvTotalNum, R.id.actExamPagerReportTvType).joinToString(" ") { report.textOf(it) }
    }
}
