/*
 * Checks the analysis screens opened from a paper's report. After the second listed paper is
 * handed in with one answer wrong, the test opens wrong-only analysis, then all analysis. It then
 * taps a grid cell to open analysis at that question. shown joins the title, the page count, the
 * number of the visible question, the user's choice and the right answer.
 */
package com.taldera.xiao_yunxue_formal.business.study.ui.question.punchcard

import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.taldera.xiao_yunxue_formal.AppDriver
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.study.ui.question.exampager.handIn
import com.taldera.xiao_yunxue_formal.business.study.ui.question.exampager.paper2Picks
import com.taldera.xiao_yunxue_formal.business.study.ui.question.exampager.pastPaper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J18: wrong-question and all-question analysis of a handed-in paper, and analysis at a tapped question. */
@RunWith(RobolectricTestRunner::class)
class PunchCardAnaActivityTest : AppDriver() {
    @Test
    fun showsWrongAndAllAnalysis() {
        val report = handIn(pastPaper(signIn("13800138105"), 1), paper2Picks)
        // title, questions shown, shown question number, the user's choice and the right one
        for ((button, seen) in listOf(R.id.actExamPagerReportBtnWrongAnalysis to "错题解析 1 1 A B", R.id.actExamPagerReportBtnAllAnalysis to "全部解析 5 1 D D")) {
            // The wait runs before each button press, so both presses happen on a report that has
            // loaded its score.
            waitFor("the report") { report.textOf(R.id.actExamPagerReportTvCorrectNum) == "4" }
            report.click(button)
            assertEquals(seen, shown(next()))
        }
        // Cell 3 is question 4, a multiple-choice question answered with options 0 and 1. All
        // analysis must open there showing AB AB.
        report.clickRow(R.id.actExamPagerReportRv, 3)
        assertEquals("全部解析 5 4 AB AB", shown(next()))
    }

    private fun shown(ana: PunchCardAnaActivity): String {
        val rv = ana.findViewById<RecyclerView>(R.id.actPunchCardWrongAnaRv)
        waitFor("the analysis") { (rv.adapter?.itemCount ?: 0) > 0 && rv.childCount > 0 }
        // The visible page is the first visible position of the layout manager. Its number field
        // shows which question is on screen.
        val page = rv.findViewHolderForAdapterPosition((rv.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())!!.itemView
        val text = { id: Int -> page.findViewById<TextView>(id).text.toString() }
        return listOf(ana.findViewById<TextView>(R.id.common_top_bar_tv_title).text, rv.adapter!!.itemCount, text(R.id.item_punch_card_wrong_ara_tv_num_first),
            text(R.id.item_punch_card_wrong_ara_tv_user_choice), text(R.id.item_punch_card_wrong_ara_tv_correct)).joinToString(" ")
    }
}
