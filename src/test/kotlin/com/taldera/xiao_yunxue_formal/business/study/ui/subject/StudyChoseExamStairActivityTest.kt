/*
 * Walks the exam chooser from the first category level down to a subject and back to the main
 * screen, under a reshaped category route. The first test drops the subjects of 中学 from the
 * server's answer, picks 小学, and checks the title on every tab, the saved subjects and the stored
 * categoryId. It then changes the exam again from the course tab. The second test registers a new
 * number, backs out of the chooser, and checks that the token is cleared while the phone number
 * survives a relaunch. subjectsSaved waits for the chooser's background save of the subject list
 * before the new main screen is taken.
 */
package com.taldera.xiao_yunxue_formal.business.study.ui.subject

import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.taldera.xiao_yunxue_formal.AppDriver
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.MainActivity
import com.taldera.xiao_yunxue_formal.business.login.LoginActivity
import com.taldera.xiao_yunxue_formal.widget.custom.CustomHintUserDialog
import com.taldera.xiao_yunxue_formal.widget.uits.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** J5 choosing and changing the exam through the category levels, J6 backing out of the chooser after registering. */
@RunWith(RobolectricTestRunner::class)
class StudyChoseExamStairActivityTest : AppDriver() {

    @Test
    fun threeLevelExamShowsOnEveryTabThenChangesFromTheCourseTab() {
        // the server leaves out the subjects of 中学
        val categories = backend.routes.getValue("category/getCategoryList")
        // The original handler is kept and wrapped, so only the 中学 nodes change and the rest of
        // the tree passes through as it is.
        backend.on("category/getCategoryList") { c ->
            fun drop(node: Any?) {
                @Suppress("UNCHECKED_CAST") val m = node as MutableMap<String, Any?>
                // This walks the tree depth-first and removes children only from the node titled
                // 中学, leaving it with no subjects.
                if (m["title"] == "中学") m.remove("children") else (m["children"] as List<*>?)?.forEach(::drop)
            }
            (categories(c) as List<*>).onEach(::drop)
        }
        val first = signIn("13800138090")
        first.click(R.id.fraMAinStudyTvToChoseExam)
        val chooser = next<StudyChoseExamStairActivity>()
        // Row 1 of the first level lists the second-level chips, among them 教师资格证笔试.
        chooser.clickRow(R.id.actChoseExamRv, 1)
        // the second level's chip is laid out inside its wrap view
        waitFor("the 教师资格证笔试 chip") { viewWithText(chooser.window.decorView, "教师资格证笔试")?.height ?: 0 > 0 }
        val chip = viewWithText(chooser.window.decorView, "教师资格证笔试")!!
        // The chip must lie fully inside its wrap view, from top 0 to the parent's height.
        assertTrue(chip.top >= 0 && chip.bottom <= (chip.parent as View).height)
        chip.performClick()
        val third = next<StudyChoseExamThirdActivity>()
        assertEquals("教师资格证笔试", third.textOf(R.id.common_top_bar_tv_title))
        viewWithText(third.window.decorView, "中学")!!.performClick()
        // 中学 now has no subjects, so tapping it leaves the third level open.
        assertFalse(third.isFinishing)
        viewWithText(third.window.decorView, "小学")!!.performClick()
        // Picking 小学 saves its subject list, which includes 综合素质（小学）.
        subjectsSaved("综合素质（小学）")
        val main = next<MainActivity>()
        // The old main screen finishes, and a new one shows the chosen exam.
        assertTrue(first.isFinishing)
        destroyFinished()
        val user = synchronized(backend.state) { backend.state.userByMobile("13800138090")!! }
        // The category of 小学 is stored on the server as 211.
        waitFor("the exam to reach the server") { synchronized(backend.state) { user.categoryId } == 211 }
        waitFor("the study title") { main.textOf(R.id.fraMAinStudyTvToChoseExam) == "小学" }
        main.click(R.id.fraMainStudyDatumLlMore)
        waitFor("the found title") { main.findViewById<TextView>(R.id.fraMainFoundTvSubjectName)?.takeIf { it.isShown }?.text == "小学" }
        // Tab 0 is the study tab, and the course tab is reached from there through its "more" row.
        main.tab(0)
        main.click(R.id.fraMainStudyHotSubjectLlMore)
        waitFor("the course title") { main.findViewById<TextView>(R.id.fraMainCourseTvSubjectName)?.takeIf { it.isShown }?.text == "小学" }
        // changed again from the course tab: the main screen comes back on that tab
        main.click(R.id.fraMainCourseTvSubjectName)
        // choose(0, "国家公务员") picks within row 0 of the first level, and its saved subjects include
        // 申论.
        next<StudyChoseExamStairActivity>().choose(0, "国家公务员")
        subjectsSaved("申论")
        val again = next<MainActivity>()
        assertTrue(main.isFinishing)
        waitFor("the course title") { again.findViewById<TextView>(R.id.fraMainCourseTvSubjectName)?.takeIf { it.isShown }?.text == "国家公务员" }
        // The change from the course tab reaches the server as category 11.
        waitFor("the exam to reach the server") { synchronized(backend.state) { user.categoryId } == 11 }
    }

    @Test
    fun backingOutAfterRegisteringClearsTheSessionButKeepsThePhone() {
        // launch with no session shows the login screen, and a code sign-in with a new number goes
        // straight to the chooser.
        launch()
        next<LoginActivity>().enterWithCode("13800138030")
        val chooser = next<StudyChoseExamStairActivity>()
        // Right after registering, the top bar's back is hidden, so only the system back key
        // leaves.
        assertFalse(chooser.findViewById<View>(R.id.common_top_bar_ll_back).isShown)
        chooser.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        val ask = ShadowDialog.getLatestDialog() as CustomHintUserDialog
        assertEquals("是否退出考小帮", ask.findViewById<TextView>(R.id.custom_not_done_tv_hint_content).text.toString())
        // Confirming the exit finishes the chooser and clears the session.
        ask.confirmButton!!.performClick()
        assertTrue(chooser.isFinishing)
        // The token is emptied, while the phone number stays and pre-fills the login field on the
        // next launch.
        assertEquals("", SPUtils.getString("userToken"))
        assertEquals("13800138030", SPUtils.getString("userPhone"))
        launch()
        assertEquals("13800138030", next<LoginActivity>().textOf(R.id.actLoginEditPhone))
    }

    /** Lets the chooser's background save of the subjects land first, as it does while the system starts the main screen. */
    private fun subjectsSaved(subject: String) =
        waitFor("the subjects to be saved") { SPUtils.getString("USER_CHOSE_EXAM_CHILD_LIST").contains(subject) }

}
