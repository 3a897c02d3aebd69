/*
 * Exercises the chapter screen under its two tabs, practice and recitation, against the backend's
 * seeded question tree. openChapters signs in and opens the screen from the study page.
 * openSection expands the first chapter and opens either a section or, with leaf set, that
 * section's first point. The practice test hands in four questions, compares the stored answers
 * and the refreshed progress, and checks that the back arrow takes touches. The other tests cover
 * paging by ten and the "read" progress that recitation records.
 */
package com.taldera.xiao_yunxue_formal.business.study.ui.question.sectionexercises

import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.KNode
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.taldera.xiao_yunxue_formal.AppDriver
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.study.ui.question.exampager.ExamPagerReportActivity
import com.taldera.xiao_yunxue_formal.business.study.ui.question.punchcard.PunchCardAnaActivity
import com.taldera.xiao_yunxue_formal.business.study.ui.question.punchcard.PunchCardExerciseActivity
import com.taldera.xiao_yunxue_formal.business.study.ui.question.exampager.pick
import com.taldera.xiao_yunxue_formal.business.study.ui.question.exampager.submitSheet
import com.taldera.xiao_yunxue_formal.business.study.ui.question.punchcard.choiceFor
import com.taldera.xiao_yunxue_formal.business.study.ui.question.punchcard.clickRowIn
import com.taldera.xiao_yunxue_formal.business.study.ui.question.punchcard.studyPage
import com.taldera.xiao_yunxue_formal.business.study.ui.question.punchcard.user
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J12: practice by chapter; J13: recitation with read progress; the chapter list's pages. */
@RunWith(RobolectricTestRunner::class)
class SectionExercisesActivityTest : AppDriver() {
    /**
     * Row 0 of the study page's fraStudyFirstKongKimRv list opens the chapter screen.
     */
    private fun openChapters(): SectionExercisesActivity {
        clickRowIn(signIn().studyPage(), R.id.fraStudyFirstKongKimRv, 0)
        return next()
    }

    /**
     * This returns null until the holder at pos is laid out, so callers poll it inside waitFor.
     */
    private fun SectionExercisesActivity.row(list: Int, pos: Int, text: Int = R.id.item_exercise_tv_describe): String? =
        findViewById<RecyclerView>(list).findViewHolderForAdapterPosition(pos)?.itemView?.findViewById<TextView>(text)?.text?.toString()

    /** Opens chapter 言语理解与表达 of [list], then section 逻辑填空 (questions 1-4) or, with [leaf], its point 实词辨析 (1-2). */
    private fun SectionExercisesActivity.openSection(list: Int, leaf: Boolean = false) {
        // The first chapter is ready when its description reads "已练习0/6題", meaning none of its 6
        // questions has been practised.
        waitFor("the chapters") { row(list, 0) == "已练习0/6题" }
        clickRow(list, 0)
        val chapter = findViewById<RecyclerView>(list).findViewHolderForAdapterPosition(0)!!.itemView
        // With leaf, the left part of the first section row is tapped, then row 0 of its child
        // list is tapped below. Without it, the right part is tapped, which opens the section's
        // questions directly.
        clickRowIn(chapter, R.id.item_exercise_rv, 0, if (leaf) R.id.item_exercise_child_left_layout else R.id.item_exercise_child_right_layout)
        if (leaf) clickRowIn(chapter.findViewById<RecyclerView>(R.id.item_exercise_rv).getChildAt(0), R.id.item_exercise_child_rv, 0)
    }

    @Test
    fun practisesByChapter() {
        val section = openChapters()
        assertEquals("练习|背题", listOf(R.id.actSectionExerciseTopTvLeft, R.id.actSectionExerciseTopTvRight).joinToString("|") { section.textOf(it) })
        section.openSection(R.id.fraSectionChildExerciseRv)
        val player = next<PunchCardExerciseActivity>()
        assertEquals("章节练习", player.textOf(R.id.common_top_bar_tv_title))
        // single fails unless exactly one paper of kind "section" exists, so only this practice
        // run may create one.
        val paper = synchronized(backend.state) { backend.state.papers.values.single { it.kind == "section" } }
        val qs = synchronized(backend.state) { paper.questionIds.map { backend.state.seed.question[it]!! } }
        // The four questions mix type 1 and type 2, so both kinds go through pick and choiceFor.
        assertEquals(setOf(1, 2), qs.map { it.type }.toSet())
        qs.forEachIndexed { i, q -> pick(player, i, choiceFor(q, i)) }
        submitSheet()
        val report = next<ExamPagerReportActivity>()
        // 2 of 4 are correct because choiceFor answers every other question right, just as the
        // punch card's five questions gave RWRWR.
        waitFor("the result") { report.textOf(R.id.actExamPagerReportTvCorrectNum) == "2" }
        assertEquals("/4", report.textOf(R.id.actExamPagerReportTvTotalNum))
        // The server stores each answer sorted, so the picks are sorted before they are compared.
        synchronized(backend.state) { assertEquals(qs.mapIndexed { i, q -> choiceFor(q, i).sorted() }, qs.map { paper.answers[it.id]!!.answers }) }
        // back on the chapters, a pull shows the progress
        section.findViewById<SmartRefreshLayout>(R.id.fraSectionChildExerciseRefresh).autoRefresh()
        // The chapter's "已练习" count rises from 0/6 to 4/6, one for each answered question.
        waitFor("the progress") { section.row(R.id.fraSectionChildExerciseRv, 0) == "已练习4/6题" }
        // a finger on the back arrow reaches it, not a tab
        val back = section.findViewById<View>(R.id.actSectionExerciseTopIvBack)
        // getLocationInWindow gives the arrow's top-left corner, and half its width and height are
        // added to reach its centre.
        val at = IntArray(2).also { back.getLocationInWindow(it) }
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            // A DOWN and then an UP at the same point make one tap sent through the whole window,
            // so any view lying over the arrow would take it.
            section.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + back.width / 2f, at[1] + back.height / 2f, 0))
        waitFor("the chapters to close") { section.isFinishing }
    }

    @Test
    fun loadMoreAppendsTheNextPage() {
        // 行测 with eight more chapters, twelve in all: the list pages ten at a time
        synchronized(backend.state) { (backend.state.seed.knowledge as MutableList<KNode>).addAll((1..8).map { KNode(1900 + it, 111, "专项练习$it") }) }
        val section = openChapters()
        val list = section.findViewById<RecyclerView>(R.id.fraSectionChildExerciseRv)
        // The first page holds 10 rows out of 12.
        waitFor("the first page") { list.adapter?.itemCount == 10 }
        section.findViewById<SmartRefreshLayout>(R.id.fraSectionChildExerciseRefresh).autoLoadMore()
        // Load-more appends the remaining 2, which gives 12 rows, not a replaced page of 2.
        waitFor("the second page") { list.adapter?.itemCount == 12 }
        list.scrollToPosition(11)
        // Scrolling makes holders for positions 10 and 11 exist, and these hold the last two added
        // nodes, 专项练习7 and 专项练习8.
        waitFor("the last rows") { section.row(R.id.fraSectionChildExerciseRv, 11, R.id.item_exercise_tv_title) == "专项练习8" }
        assertEquals("专项练习7", section.row(R.id.fraSectionChildExerciseRv, 10, R.id.item_exercise_tv_title))
    }

    @Test
    fun recitesWithReadProgress() {
        val section = openChapters()
        // The right tab, 背题, switches the screen to its recitation list,
        // fraSectionChildBottomTitleRv.
        section.click(R.id.actSectionExerciseTopTvRight)
        section.openSection(R.id.fraSectionChildBottomTitleRv, leaf = true)
        val ana = next<PunchCardAnaActivity>()
        assertEquals("背题", ana.textOf(R.id.common_top_bar_tv_title))
        val pages = ana.findViewById<RecyclerView>(R.id.actPunchCardWrongAnaRv)
        waitFor("question 1 with its answer") {
            pages.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.item_punch_card_wrong_ara_tv_correct)?.text?.toString() == "A"
        }
        // Showing question 1 with its answer marks it as read on the server, so the user's recited
        // set becomes {1}.
        waitFor("question 1 read") { synchronized(backend.state) { user().recited.toSet() } == setOf(1) }
        pages.smoothScrollToPosition(1)
        // Moving to the second page adds question 2, which gives {1, 2}.
        waitFor("question 2 read") { synchronized(backend.state) { user().recited.toSet() } == setOf(1, 2) }
        section.findViewById<SmartRefreshLayout>(R.id.fraSectionChildBottomTitleRefresh).autoRefresh()
        // A refresh of the recitation list then counts the 2 read questions as 2/6.
        waitFor("the progress") { section.row(R.id.fraSectionChildBottomTitleRv, 0) == "已练习2/6题" }
    }
}
