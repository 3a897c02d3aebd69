package com.taldera.xiao_yunxue_formal.business.study.ui.question.exampager

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.taldera.xiao_yunxue_formal.AppDriver
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.study.ui.question.punchcard.user
import com.taldera.xiao_yunxue_formal.business.study.ui.question.punchcard.PunchCardAnswerSheetActivity
import com.taldera.xiao_yunxue_formal.business.study.ui.question.punchcard.PunchCardExerciseActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J14: a past exam paper, from the study tab through the player and the answer sheet to the report. */
@RunWith(RobolectricTestRunner::class)
class ExamPaperActivityTest : AppDriver() {
    @Test
    fun takesAPastPaperAndHandsItIn() {
        val player = pastPaper(signIn("13800138101"), 0)
        // paper 1: single, single, multiple, single, material single, material single, material multiple, single
        val picks = listOf(listOf(0), listOf(1), listOf(0, 2, 3), listOf(1), listOf(0), listOf(2), listOf(0, 1, 3), listOf(0))
        picks.forEachIndexed { i, p -> pick(player, i, p) }
        // answering the last question opens the answer sheet; all answered, it hands in at once
        val sheet = next<PunchCardAnswerSheetActivity>()
        assertEquals("RRRRRRRR", cells(sheet, R.id.actPunchCardAnswerSheetRv))
        sheet.click(R.id.actPunchCardAnswerSheetBtnSubmit)
        val report = next<ExamPagerReportActivity>()
        waitFor("the report") { report.textOf(R.id.actExamPagerReportTvCorrectNum) == "6" }
        assertEquals("/8", report.textOf(R.id.actExamPagerReportTvTotalNum))
        assertEquals("2023年国家公务员考试《行测》...", report.textOf(R.id.actExamPagerReportTvType))
        assertEquals("RWRRWRRR", cells(report, R.id.actExamPagerReportRv))
        val u = user("13800138101")
        synchronized(backend.state) {
            assertEquals(picks, listOf(1, 3, 4, 6, 9, 10, 11, 12).map { u.attempts[1]!!.answers[it]!!.answers })
            assertEquals(listOf(3, 9), u.wrong.toList())
            assertEquals("6/8", u.history.single { it.type == 2 && it.id == 1 }.let { "${it.correct}/${it.total}" })
        }
    }
}

/** The backend's record of the user of [phone]. */
/** Taps the list row of [screen] that shows [text]. */
internal fun AppDriver.tapItem(screen: Activity, text: String) {
    waitFor(text) { viewWithText(screen.window.decorView, text) != null }
    var v = viewWithText(screen.window.decorView, text)!!
    while (v.parent !is RecyclerView) v = v.parent as View
    v.performClick()
}

/** From the study tab: 历年真题, then paper [row] in the player. */
internal fun AppDriver.pastPaper(main: Activity, row: Int): PunchCardExerciseActivity {
    tapItem(main, "历年真题")
    next<ExamPaperActivity>().clickRow(R.id.actExamPaperRv, row)
    return next()
}

/** Answers every question with [picks]; the answer sheet opens and hands the paper in; the report. */
internal fun AppDriver.handIn(player: Activity, picks: List<List<Int>>): ExamPagerReportActivity {
    picks.forEachIndexed { i, p -> pick(player, i, p) }
    submitSheet()
    return next()
}

/** Taps 提交 on the answer sheet once its grid shows, as a user can (the sheet fills its list on a pool thread first). */
internal fun AppDriver.submitSheet(): PunchCardAnswerSheetActivity {
    val sheet = next<PunchCardAnswerSheetActivity>()
    val grid = sheet.findViewById<RecyclerView>(R.id.actPunchCardAnswerSheetRv)
    waitFor("the sheet's grid") { grid.adapter != null }
    sheet.click(R.id.actPunchCardAnswerSheetBtnSubmit)
    return sheet
}

/** Paper 2 (single, single, single, multiple, single), the second answer wrong. */
internal val paper2Picks = listOf(listOf(3), listOf(0), listOf(1), listOf(0, 1), listOf(1))

/** Taps the part [child] of row [pos] of the list [id] inside [root]. */
internal fun AppDriver.tapIn(root: View, id: Int, pos: Int, child: Int) {
    val list = root.findViewById<RecyclerView>(id)
    waitFor("row $pos") { list.findViewHolderForAdapterPosition(pos) != null }
    list.findViewHolderForAdapterPosition(pos)!!.itemView.findViewById<View>(child).performClick()
}

private val singles = listOf(R.id.item_punch_card_exercise_ll_first_option, R.id.item_punch_card_exercise_ll_second_option,
    R.id.item_punch_card_exercise_ll_third_option, R.id.item_punch_card_exercise_ll_fourth_option)
private val multiples = listOf(R.id.item_punch_card_exercise_more_choice_ll_first_option, R.id.item_punch_card_exercise_more_choice_ll_second_option,
    R.id.item_punch_card_exercise_more_choice_ll_third_option, R.id.item_punch_card_exercise_more_choice_ll_fourth_option)
private val reads = listOf(R.id.item_punch_card_exercise_read_ll_first_option, R.id.item_punch_card_exercise_read_ll_second_option,
    R.id.item_punch_card_exercise_read_ll_third_option, R.id.item_punch_card_exercise_read_ll_fourth_option)

/** The page of question [pos] once the player shows it. */
internal fun AppDriver.page(player: Activity, pos: Int): RecyclerView.ViewHolder {
    val rv = player.findViewById<RecyclerView>(R.id.actPunchCardExerciseRv)
    waitFor("question ${pos + 1} on screen") {
        (rv.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition() == pos && rv.findViewHolderForAdapterPosition(pos) != null
    }
    return rv.findViewHolderForAdapterPosition(pos)!!
}

/** Taps the options [choice] of question [pos] and, for a multiple choice, "下一题". */
internal fun AppDriver.pick(player: Activity, pos: Int, choice: List<Int>) {
    // the sheet hands in nothing before the player's clock has counted a second (useTime 0)
    waitFor("the player's clock") { (player as PunchCardExerciseActivity).allMillSeconds > 0 }
    val holder = page(player, pos)
    val (options, next) = when (holder.itemViewType) {
        1 -> singles to 0
        2 -> multiples to R.id.item_punch_card_exercise_more_choice_btn_next
        5 -> reads to 0
        6 -> reads to R.id.item_punch_card_exercise_read_more_btn_next
        else -> throw AssertionError("question ${pos + 1} has no options")
    }
    choice.forEach { holder.itemView.findViewById<View>(options[it]).performClick() }
    if (next != 0) holder.itemView.findViewById<View>(next).performClick()
    settle() // the answer is stored before the next tap, so a hand-in counts it
}

/** The cells of a question grid: R blue (answered / right), W red (wrong), - grey (not answered). */
internal fun AppDriver.cells(screen: Activity, id: Int): String {
    val rv = screen.findViewById<RecyclerView>(id)
    waitFor("the grid") { rv.adapter != null && rv.adapter!!.itemCount > 0 && rv.childCount == rv.adapter!!.itemCount }
    return (0 until rv.childCount).joinToString("") {
        val bg = rv.findViewHolderForAdapterPosition(it)!!.itemView.let { v -> (v as? TextView ?: (v as ViewGroup).getChildAt(0)).background }
        when (shadowOf(bg).createdFromResId) {
            R.drawable.shape_btn_blue_circle -> "R"; R.drawable.shape_btn_red_circle -> "W"; else -> "-"
        }
    }
}
