/*
 * Drives one past-paper session through the exercise player, with the backend's state checked
 * after each step. It opens a paper from the study home's "历年真题" entry and confirms that unused
 * option rows stay hidden and that the timer advances. It toggles collecting the current question
 * and sets the largest font size. It answers two questions, leaves, and reopens the paper to check
 * that the player resumes at the third question. It then switches to 申论 to check material and
 * essay items and the answer sheet.
 */
package com.taldera.xiao_yunxue_formal.business.study.ui.question.punchcard

import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.taldera.xiao_yunxue_formal.AppDriver
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.study.ui.question.exampager.ExamPaperActivity
import com.taldera.xiao_yunxue_formal.business.study.ui.question.exampager.cells
import com.taldera.xiao_yunxue_formal.business.study.ui.question.exampager.page
import com.taldera.xiao_yunxue_formal.business.study.ui.question.exampager.pick
import com.taldera.xiao_yunxue_formal.business.study.ui.question.exampager.tapItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J15: the exercise player: timer, collecting a question, font size, resuming, written items. */
@RunWith(RobolectricTestRunner::class)
class PunchCardExercisePlayerTest : AppDriver() {
    @Test
    fun collectsResizesResumesAndShowsWrittenItems() {
        // The main screen is kept because the 申论 part later switches its study tab and opens the
        // paper list again from it.
        val main = signIn("13800138102").also { tapItem(it, "历年真题") }
        // The paper list stays open under the player, so finishing the player later returns to
        // this list.
        val papers = next<ExamPaperActivity>().apply { clickRow(R.id.actExamPaperRv, 0) }
        var player = next<PunchCardExerciseActivity>()
        // The holder of question 1 is held on to, so the later font check reads the same view.
        val first = page(player, 0).itemView
        // four options, four rows: the fifth and sixth stay hidden
        assertEquals(listOf(View.GONE, View.GONE), listOf(R.id.item_punch_card_exercise_ll_fifth_option,
            R.id.item_punch_card_exercise_ll_sixth_option).map { first.findViewById<View>(it).visibility })
        val time = player.textOf(R.id.actPunchCardExerciseBottomTvTime)
        // Only a change of the text is awaited, so no particular time format is assumed.
        waitFor("the total timer to tick") { player.textOf(R.id.actPunchCardExerciseBottomTvTime) != time }
        val star = player.findViewById<ImageView>(R.id.actPunchCardExerciseBottomCollect)
        // Each pair is one tap: the first collects question 1 and shows the filled star, and the
        // second removes it and shows the plain star again.
        for ((toast, icon) in listOf("收藏成功" to R.mipmap.punch_card_exercise_bottom_collected, "已取消收藏" to R.mipmap.punch_card_exercise_bottom_collect)) {
            star.performClick()
            waitFor(toast) { lastToast() == toast }
            assertEquals(icon, shadowOf(star.drawable).createdFromResId)
            // This reads under a lock on backend.state, as every access to that state in these
            // tests does. "q:1" is in the user's collected set after the first tap and gone after
            // the second.
            assertEquals(toast == "收藏成功", synchronized(backend.state) { "q:1" in user("13800138102").collected })
        }
        player.click(R.id.actPunchCardExerciseBottomSize)
        assertEquals(View.VISIBLE, player.findViewById<View>(R.id.actPunchCardExerciseFontSize).visibility)
        player.click(R.id.actPunchCardIvBigSize)
        // textSize is in pixels, so 20sp is first turned into pixels with the display metrics,
        // which gives 20 times the scaled density.
        val big = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20f, player.resources.displayMetrics)
        waitFor("big letters") { first.findViewById<TextView>(R.id.item_punch_card_exercise_tv_first_option).textSize == big }
        // two answered, the player left and the paper opened again: it goes on at the third question
        pick(player, 0, listOf(0)); pick(player, 1, listOf(0))
        // Only the player is closed, so the tap below goes back to the paper list that is still
        // open.
        player.finish()
        papers.clickRow(R.id.actExamPaperRv, 0)
        player = next()
        // Position 2 is the third question, and its number view reads "3" only if the player
        // resumed there after the first two answers.
        assertEquals("3", page(player, 2).itemView.findViewById<TextView>(R.id.item_punch_card_exercise_more_choice_tv_num_first).text.toString())
        // 申论: material and essay items have no options; an essay counts as done once shown
        main.findViewById<SmartTabLayout>(R.id.fraMainStudyTabLayout).getTabAt(1).performClick()
        tapItem(main, "历年真题")
        next<ExamPaperActivity>().clickRow(R.id.actExamPaperRv, 0)
        player = next()
        val material = page(player, 0).itemView
        assertTrue(material.findViewById<TextView>(R.id.item_punch_card_exercise_read_material_rich_text).text.contains("网格化管理"))
        assertEquals(View.GONE, material.findViewById<View>(R.id.item_punch_card_exercise_read_ll_option_layout).visibility)
        assertEquals(View.VISIBLE, material.findViewById<View>(R.id.item_punch_card_exercise_read_ll_write_layout).visibility)
        player.findViewById<RecyclerView>(R.id.actPunchCardExerciseRv).smoothScrollToPosition(2)
        // page waits until the holder at position 2, the essay, exists, so it counts as shown
        // before the answer sheet opens.
        page(player, 2)
        player.click(R.id.actPunchCardExerciseBottomSheet)
        // Cell 2 is 'R' even though the essay was never answered, because showing it was enough.
        assertEquals('R', cells(next<PunchCardAnswerSheetActivity>(), R.id.actPunchCardAnswerSheetRv)[2])
    }
}
