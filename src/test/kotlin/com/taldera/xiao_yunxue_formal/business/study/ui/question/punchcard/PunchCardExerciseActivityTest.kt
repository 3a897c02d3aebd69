package com.taldera.xiao_yunxue_formal.business.study.ui.question.punchcard

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import backend.Paper
import backend.Question
import backend.User
import backend.day
import backend.todayClockPaper
import com.taldera.xiao_yunxue_formal.AppDriver
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.MainActivity
import com.taldera.xiao_yunxue_formal.business.study.ui.ChildStudyFragment
import com.taldera.xiao_yunxue_formal.business.study.ui.question.exampager.cells
import com.taldera.xiao_yunxue_formal.business.study.ui.question.exampager.pick
import com.taldera.xiao_yunxue_formal.business.study.ui.question.exampager.submitSheet
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J9: today's punch-card practice from the study home, through the answer sheet, to the report. */
@RunWith(RobolectricTestRunner::class)
class PunchCardExerciseActivityTest : AppDriver() {
    @Test
    fun clocksInThroughTheAnswerSheet() {
        val main = signIn()
        main.studyPage().findViewById<View>(R.id.fraStudyChildLlTodayDoTopicNum).performClick()
        val player = next<PunchCardExerciseActivity>()
        assertEquals(app.getString(R.string.app_toast_punch_card_first_into_hint), lastToast())
        val (paper, qs) = clockPaper()
        for (i in 0..3) pick(player, i, choiceFor(qs[i], i))
        // a punch card is handed in only when every question is answered; a cell takes the user back to it
        player.click(R.id.actPunchCardExerciseBottomSheet)
        var sheet: Activity = submitSheet()
        waitFor("the refusal") { lastToast() == "还有题目没有作答哦" }
        sheet.clickRow(R.id.actPunchCardAnswerSheetRv, 4)
        returnToPlayer(sheet, player)
        pick(player, 4, choiceFor(qs[4], 4))
        sheet = submitSheet()
        val report = next<PunchCardReportActivity>()
        assertEquals("60%", report.textOf(R.id.actPunchCardReportTvAccuracy))
        assertEquals("5", report.textOf(R.id.actPunchCardReportTvTopicNum))
        assertEquals("RWRWR", cells(report, R.id.actPunchCardReportRv))
        synchronized(backend.state) {
            assertEquals(qs.mapIndexed { i, q -> choiceFor(q, i).sorted() }, qs.map { paper.answers[it.id]!!.answers })
            assertTrue(user().clocks[111]!!.containsKey(day(System.currentTimeMillis())))
        }
    }
}

/** The backend's record of the user who signed in with [phone]. */
internal fun AppDriver.user(phone: String = "13800138000"): User = synchronized(backend.state) { backend.state.userByMobile(phone)!! }

/** Today's punch-card paper of subject 111 and its questions in the player's order. */
internal fun AppDriver.clockPaper(): Pair<Paper, List<Question>> {
    waitFor("today's paper") { synchronized(backend.state) { backend.state.todayClockPaper(user(), 111) } != null }
    return synchronized(backend.state) {
        val p = backend.state.todayClockPaper(user(), 111)!!
        p to p.questionIds.map { backend.state.seed.question[it]!! }
    }
}

/** The study home of the subject tab shown. */
internal fun MainActivity.studyPage(): View =
    supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<ChildStudyFragment>().first { it.userVisibleHint }.requireView()

/** Clicks row [position] of the list [id] inside [root] once it is laid out. */
internal fun AppDriver.clickRowIn(root: View, id: Int, position: Int, child: Int = 0) {
    val list = root.findViewById<RecyclerView>(id)
    waitFor("row $position") { list.findViewHolderForAdapterPosition(position) != null }
    val row = list.findViewHolderForAdapterPosition(position)!!.itemView
    (if (child == 0) row else row.findViewById(child)).performClick()
}

/** The test's answers: right at even positions, one wrong option at odd ones. */
internal fun choiceFor(q: Question, pos: Int): List<Int> =
    if (pos % 2 == 0) q.trueAnswer else listOf(q.options.indices.first { it !in q.trueAnswer })

/** What the system does with the answer sheet's intent for the player's launch mode: the sheet closes, the player gets it. */
internal fun AppDriver.returnToPlayer(sheet: Activity, player: Activity) {
    var intent: Intent? = null
    waitFor("the way back to the player") { intent = shadowOf(app).nextStartedActivity; intent != null }
    assertEquals(player.javaClass.name, intent!!.component!!.className)
    assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, app.packageManager.getActivityInfo(intent!!.component!!, 0).launchMode)
    sheet.finish()
    InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(player, intent)
}
