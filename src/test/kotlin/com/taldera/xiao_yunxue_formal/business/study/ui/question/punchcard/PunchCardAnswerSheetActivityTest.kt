/*
 * Checks the answer sheet of a past paper. The test answers questions 1 and 2 of the first listed
 * paper, opens the sheet and jumps back to question 5, then answers it. It then hands in with five
 * questions left, which requires confirming a dialog. The report must count the three answers and
 * the backend must mark the attempt submitted. A material question left blank must show an empty
 * choice in its analysis.
 */
package com.taldera.xiao_yunxue_formal.business.study.ui.question.punchcard

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.taldera.xiao_yunxue_formal.AppDriver
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.study.ui.question.exampager.ExamPagerReportActivity
import com.taldera.xiao_yunxue_formal.business.study.ui.question.exampager.cells
import com.taldera.xiao_yunxue_formal.business.study.ui.question.exampager.pick
import com.taldera.xiao_yunxue_formal.business.study.ui.question.exampager.pastPaper
import com.taldera.xiao_yunxue_formal.widget.custom.CustomHintUserDialog
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** J16: the answer sheet: jumping back to a question, handing in a paper with questions left after confirming. */
@RunWith(RobolectricTestRunner::class)
class PunchCardAnswerSheetActivityTest : AppDriver() {
    @Test
    fun jumpsBackToAQuestionAndHandsInAfterConfirming() {
        // The paper in row 0 has eight questions, so each grid below has eight cells.
        val player = pastPaper(signIn("13800138103"), 0)
        pick(player, 0, listOf(0)); pick(player, 1, listOf(0))
        player.click(R.id.actPunchCardExerciseBottomSheet)
        var sheet: Activity = next<PunchCardAnswerSheetActivity>()
        // On the sheet, R marks an answered question and - marks one not yet answered.
        assertEquals("RR------", cells(sheet, R.id.actPunchCardAnswerSheetRv))
        // Row 4 is question 5. Tapping it sends the sheet's intent back to the player.
        sheet.clickRow(R.id.actPunchCardAnswerSheetRv, 4)
        // returnToPlayer closes the sheet and delivers that intent to the running player, as the
        // system would for its launch mode.
        returnToPlayer(sheet, player)
        pick(player, 4, listOf(1))
        player.click(R.id.actPunchCardExerciseBottomSheet)
        sheet = next<PunchCardAnswerSheetActivity>()
        // Only questions 1, 2 and 5 are marked answered.
        assertEquals("RR--R---", cells(sheet, R.id.actPunchCardAnswerSheetRv))
        sheet.click(R.id.actPunchCardAnswerSheetBtnSubmit)
        // With questions unanswered, submitting shows a dialog instead of handing in directly.
        waitFor("the question") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val ask = ShadowDialog.getLatestDialog() as CustomHintUserDialog
        assertEquals("还有题目未做完，确认提交吗？", ask.findViewById<TextView>(R.id.custom_not_done_tv_hint_content).text.toString())
        ask.confirmButton!!.performClick()
        val report = next<ExamPagerReportActivity>()
        assertEquals("RR--R---", cells(report, R.id.actExamPagerReportRv))
        // A correct count of 3 means all three answers given are right, so the report grid matches
        // the sheet.
        assertEquals("3", report.textOf(R.id.actExamPagerReportTvCorrectNum))
        // The paper in row 0 is stored as attempt 1.
        assertEquals(true, synchronized(backend.state) { user("13800138103").attempts[1]!!.submitted })
        // question 6, a material question left unanswered: its analysis shows no choice of the user's
        report.clickRow(R.id.actExamPagerReportRv, 5)
        // Position 5 of the analysis pages is question 6.
        val pages = next<PunchCardAnaActivity>().findViewById<RecyclerView>(R.id.actPunchCardWrongAnaRv)
        waitFor("question 6's analysis") { pages.findViewHolderForAdapterPosition(5) != null }
        assertEquals("", pages.findViewHolderForAdapterPosition(5)!!.itemView.findViewById<TextView>(R.id.item_punch_card_read_ara_tv_user_choice).text.toString())
    }
}
