/*
 * Follows the wrong-question book from its first entries until it is empty, and checks how its
 * list and session behave. The first test answers a past paper wrongly, opens its chapter and
 * section, practises both questions right, and confirms that the wrong set and the list empty. The
 * second seeds ten chapters that share one wrong question and checks that load-more does not
 * duplicate them. The third makes the token stale with a second sign-in and expects the sign-out
 * dialog. All seeding and checks go through backend.state under its lock.
 */
package com.taldera.xiao_yunxue_formal.business.study.ui.question.wrongtopic

import android.view.View
import backend.KNode
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.taldera.xiao_yunxue_formal.AppDriver
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.study.ui.question.punchcard.user
import com.taldera.xiao_yunxue_formal.business.study.ui.question.exampager.handIn
import com.taldera.xiao_yunxue_formal.business.study.ui.question.exampager.pastPaper
import com.taldera.xiao_yunxue_formal.business.study.ui.question.exampager.pick
import com.taldera.xiao_yunxue_formal.business.study.ui.question.exampager.tapIn
import com.taldera.xiao_yunxue_formal.business.study.ui.question.exampager.tapItem
import com.taldera.xiao_yunxue_formal.business.study.ui.question.punchcard.PunchCardExerciseActivity
import com.taldera.xiao_yunxue_formal.widget.custom.CustomHintUserDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** J19: practising the questions answered wrong until none are left; a stale session signs out from the list. */
@RunWith(RobolectricTestRunner::class)
class MineWrongTopicActivityTest : AppDriver() {
    @Test
    fun practisesWrongQuestionsUntilNoneAreLeft() {
        // Each test signs in with its own number, so the wrong sets of different tests stay apart.
        val main = signIn("13800138106")
        val paper = pastPaper(main, 0)
        // Option 1 on both questions is answered wrong here, because option 0 on the same two
        // questions later scores 2 right.
        pick(paper, 0, listOf(1)); pick(paper, 1, listOf(1))
        // The paper is closed without handing in, yet both questions still count as practised
        // (2/2) in the wrong-question list.
        paper.finish()
        tapItem(main, "我的错题")
        val chapters = next<MineWrongTopicActivity>().findViewById<RecyclerView>(R.id.actStudyMineWrongTopicRv)
        // Tapping the left part of row 0 expands the chapter's section list in place.
        tapIn(chapters, R.id.actStudyMineWrongTopicRv, 0, R.id.item_exercise_left_layout)
        val chapter = chapters.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("言语理解与表达 已练习2/2题", listOf(R.id.item_exercise_tv_title, R.id.item_exercise_tv_describe).joinToString(" ") { chapter.findViewById<TextView>(it).text })
        // 逻辑填空 opened: no chapter was practised yet, so none of its items offers to continue
        tapIn(chapter, R.id.item_exercise_rv, 0, R.id.item_exercise_child_left_layout)
        val items = chapter.findViewById<RecyclerView>(R.id.item_exercise_rv).findViewHolderForAdapterPosition(0)!!.itemView
            .findViewById<RecyclerView>(R.id.item_exercise_child_rv)
        // Two child rows are awaited, one for each wrongly answered question's item.
        waitFor("its items") { items.childCount == 2 }
        // Both continue rows are GONE, because no wrong-question practice has been started yet.
        assertEquals(listOf(View.GONE, View.GONE), (0..1).map { items.getChildAt(it).findViewById<View>(R.id.item_exercise_child_children_ll_continue).visibility })
        // The right part of the section row starts practising its wrong questions.
        tapIn(chapter, R.id.item_exercise_rv, 0, R.id.item_exercise_child_right_layout)
        val player = next<PunchCardExerciseActivity>()
        assertEquals("错题练习", player.textOf(R.id.common_top_bar_tv_title))
        // Option 0 on both questions is right, so handing in clears them from the book.
        val report = handIn(player, listOf(listOf(0), listOf(0)))
        waitFor("the report") { report.textOf(R.id.actExamPagerReportTvCorrectNum) == "2" }
        // The empty set shows that a right answer in wrong-question practice removes the question.
        assertEquals(emptySet<Int>(), synchronized(backend.state) { user("13800138106").wrong.toSet() })
        tapItem(main, "我的错题")
        val none = next<MineWrongTopicActivity>().findViewById<View>(R.id.actStudyMineWrongTopicNullHint)
        waitFor("the empty hint") { none.visibility == View.VISIBLE }
        // A fresh list, with no entries left, shows the empty hint instead of rows.
        assertEquals("您还没有错题哦,快去练习吧", none.findViewById<TextView>(R.id.common_no_data_tv_hint).text.toString())
    }

    @Test
    fun loadMoreKeepsTheWholeListOnce() {
        // ten chapters with a wrong question: the list comes whole, so load-more adds nothing
        val main = signIn("13800138112")
        // This adds nine nodes, 1901 to 1909, each holding only question 1, and marks 1 as wrong.
        // With the existing chapter, ten chapters then contain a wrong question.
        synchronized(backend.state) {
            (backend.state.seed.knowledge as MutableList<KNode>).addAll((1..9).map { KNode(1900 + it, 111, "专项练习$it") })
            (1..9).forEach { backend.state.seed.nodeQuestions[1900 + it] = listOf(1) }
            user("13800138112").wrong.add(1)
        }
        tapItem(main, "我的错题")
        val screen = next<MineWrongTopicActivity>()
        val chapters = screen.findViewById<RecyclerView>(R.id.actStudyMineWrongTopicRv)
        waitFor("ten chapters") { chapters.adapter?.itemCount == 10 }
        screen.findViewById<SmartRefreshLayout>(R.id.actStudyMineWrongTopicRefresh).autoLoadMore()
        // settle lets the load-more finish, so the count below is taken after any append.
        settle()
        // Ten rows remain, because the full list arrived at once and load-more adds no copies.
        assertEquals(10, chapters.adapter!!.itemCount)
    }

    @Test
    fun signsOutWhenTheSessionIsStale() {
        val main = signIn("13800138109")
        // the account signs in on another device: this one's token goes stale
        synchronized(backend.state) { backend.state.login(user("13800138109")) }
        tapItem(main, "我的错题")
        next<MineWrongTopicActivity>()
        // The stale token is detected when the list loads, and a CustomHintUserDialog is shown.
        waitFor("the sign-out notice") { (ShadowDialog.getLatestDialog() as? CustomHintUserDialog)?.isShowing == true }
        assertEquals(app.getString(R.string.app_system_user_is_distance_login),
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.custom_not_done_tv_hint_content).text.toString())
    }
}
