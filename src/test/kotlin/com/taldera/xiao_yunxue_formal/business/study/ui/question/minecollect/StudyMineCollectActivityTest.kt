/*
 * Checks 我的收藏 for a collected question and a collected paper. In the second listed paper, the test
 * collects question 1 from the player, hands the paper in and collects it from the report. It then
 * opens the collection screen. Under 习题 it expands the chapter and opens its section, which must
 * practise just the one question. Under 试卷 it opens the paper again, which must hold all five
 * questions.
 */
package com.taldera.xiao_yunxue_formal.business.study.ui.question.minecollect

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.taldera.xiao_yunxue_formal.AppDriver
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.study.ui.question.punchcard.user
import com.taldera.xiao_yunxue_formal.business.study.ui.question.exampager.handIn
import com.taldera.xiao_yunxue_formal.business.study.ui.question.exampager.page
import com.taldera.xiao_yunxue_formal.business.study.ui.question.exampager.paper2Picks
import com.taldera.xiao_yunxue_formal.business.study.ui.question.exampager.pastPaper
import com.taldera.xiao_yunxue_formal.business.study.ui.question.exampager.tapIn
import com.taldera.xiao_yunxue_formal.business.study.ui.question.exampager.tapItem
import com.taldera.xiao_yunxue_formal.business.study.ui.question.punchcard.PunchCardExerciseActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J20: practising a collected question and re-taking a collected paper. */
@RunWith(RobolectricTestRunner::class)
class StudyMineCollectActivityTest : AppDriver() {
    @Test
    fun practisesCollectedQuestionsAndPapers() {
        val main = signIn("13800138107")
        // player is reassigned to each of the three players this test opens.
        var player = pastPaper(main, 1)
        // page waits until question 1 is fully on screen, so that the collect tap below applies to
        // it.
        page(player, 0)
        player.click(R.id.actPunchCardExerciseBottomCollect)
        // The list is copied under the lock so that each comparison sees a stable snapshot.
        val collected = { synchronized(backend.state) { user("13800138107").collected.toList() } }
        waitFor("the question collected") { collected() == listOf("q:2") }
        // The same player is answered and handed in, so the collected question stays part of this
        // attempt.
        val report = handIn(player, paper2Picks)
        waitFor("the report") { report.textOf(R.id.actExamPagerReportTvCorrectNum) == "4" }
        report.click(R.id.actExamPagerReportLlCollect)
        // The list keeps the order of collection: the question key first, then the paper key.
        waitFor("the paper collected") { collected() == listOf("q:2", "e:2") }
        tapItem(main, "我的收藏")
        val mine = next<StudyMineCollectActivity>()
        // 习题: chapter, then its section: a paper of the collected question
        mine.clickRow(R.id.fraSectionChildExerciseRv, 0)
        tapIn(mine.findViewById<RecyclerView>(R.id.fraSectionChildExerciseRv).findViewHolderForAdapterPosition(0)!!.itemView,
            R.id.item_exercise_rv, 0, R.id.item_exercise_child_right_layout)
        player = next()
        // The title and the item count are joined so that a single assertion covers both.
        assertEquals("收藏练习 1", "${player.textOf(R.id.common_top_bar_tv_title)} ${waitCount(player)}")
        // Option 3 is the answer paper2Picks gave question 1, which the first report counted
        // right, so this practice must score 1.
        val practice = handIn(player, listOf(listOf(3)))
        waitFor("the practice report") { practice.textOf(R.id.actExamPagerReportTvCorrectNum) == "1" }
        // 试卷: the collected paper again
        mine.findViewById<ViewPager>(R.id.actMineCollectVp).currentItem = 1
        mine.clickRow(R.id.fraStudyMineCollectTestRv, 0)
        player = next<PunchCardExerciseActivity>()
        assertEquals("收藏练习 5", "${player.textOf(R.id.common_top_bar_tv_title)} ${waitCount(player)}")
    }

    /**
     * Waits until the player's list has items, counting a missing adapter as zero, and returns the
     * item count.
     */
    private fun waitCount(player: PunchCardExerciseActivity): Int {
        val rv = player.findViewById<RecyclerView>(R.id.actPunchCardExerciseRv)
        waitFor("the questions") { (rv.adapter?.itemCount ?: 0) > 0 }
        return rv.adapter!!.itemCount
    }
}
