/*
 * Fills in practice records, collections and wrong answers for fresh users through the API. It
 * then opens the person tab's history, collection and wrong-question entries and checks them per
 * exam category. practise creates a chapter paper and records a wrong answer for each of its
 * questions. open taps an entry and checks the category tab titles. category switches the outer
 * pager and returns its current page. Each test must set main through signIn before open or
 * category is used.
 */
package com.taldera.xiao_yunxue_formal.business.person.ui.user.question

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.taldera.xiao_yunxue_formal.AppDriver
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.MainActivity
import com.taldera.xiao_yunxue_formal.business.found.api
import com.taldera.xiao_yunxue_formal.business.found.page
import com.taldera.xiao_yunxue_formal.business.found.rowOf
import com.taldera.xiao_yunxue_formal.business.found.tap
import com.taldera.xiao_yunxue_formal.business.found.text
import com.taldera.xiao_yunxue_formal.business.study.ui.question.exampager.ExamPagerReportActivity
import com.taldera.xiao_yunxue_formal.business.study.ui.question.punchcard.PunchCardExerciseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J44 practice history, J45 collected questions and papers, J46 wrong questions: each across exam categories. */
@RunWith(RobolectricTestRunner::class)
class PersonCommonSubjectActivityTest : AppDriver() {
    /**
     * The title of the seeded examination, looked for on the history papers page and among the
     * collected papers.
     */
    private val exam = "2023年国家公务员考试《行测》真题（节选）"

    /** Answers every question of chapter [node] wrongly, as the player records them; hands the paper in when [submit]. */
    private fun practise(node: Int, submit: Boolean) {
        // The paper id is taken from the raw JSON reply with a regex, using the first "id" field
        // found; !! fails the test if there is none.
        val id = Regex("\"id\":(\\d+)").find(api("api/question/createPaper", """{"typeId":$node}"""))!!.groupValues[1]
        for (q in backend.state.seed.nodeQuestions[node]!!.map { backend.state.seed.question[it]!! }) {
            // The answer (trueAnswer[0] + 1) % 4 never equals the first correct option; for
            // example, a correct 3 gives 0. A single-answer question is therefore recorded as
            // wrong.
            api("api/question/record", """{"paperId":$id,"questionId":${q.id},"answers":[${(q.trueAnswer[0] + 1) % 4}],"useTime":5}""")
        }
        // Without submit the paper stays open. The wrong-question test relies on that, while the
        // history test hands its papers in.
        if (submit) api("api/question/submit", """{"paperId":$id,"useTime":30}""")
    }

    /** Person → [entry]; the category tabs then show [cats]. */
    private fun open(entry: String, vararg cats: String): PersonCommonSubjectActivity {
        main.tab(3)
        // The entries are found by text under actMainFl, so the person tab must be showing first.
        tap(main.findViewById(R.id.actMainFl), entry)
        val a = next<PersonCommonSubjectActivity>()
        waitFor("the categories") { a.findViewById<ViewPager>(R.id.actPersonCollectVp).adapter?.count == cats.size }
        // The tab strip text must equal the names joined with '|', which fixes both the names and
        // their order.
        assertEquals(cats.joinToString("|"), a.findViewById<View>(R.id.actPersonCollectTab).text())
        return a
    }

    /**
     * Set by signIn at the start of each test. open reads it, so calling open before that throws.
     */
    private lateinit var main: MainActivity

    private fun PersonCommonSubjectActivity.category(i: Int): View {
        val vp = findViewById<ViewPager>(R.id.actPersonCollectVp)
        // Only indices 0 and 1 have a name; any other i throws from the list lookup.
        tap(findViewById(R.id.actPersonCollectTab), listOf("国家公务员", "省考公务员")[i])
        waitFor("category $i") { vp.currentItem == i }
        return vp.page
    }

    @Test
    fun showsAHintWhenThereIsNothingYet() {
        main = signIn("13800138471")
        main.tab(3)
        // Each entry is opened in turn from the same main screen, and each must show its own empty
        // hint.
        for ((entry, hint) in listOf("练习历史" to "您还没有练习过哦，快去练习吧", "我的收藏" to "您还没有收藏哦，快去练习吧",
                "我的错题" to "您还没有错题哦，快去练习吧")) {
            tap(main.findViewById(R.id.actMainFl), entry)
            val box = next<PersonCommonSubjectActivity>().findViewById<View>(R.id.actPersonCollectNoDataHint)
            waitFor("the hint of $entry") { box.visibility == View.VISIBLE }
            assertEquals(hint, box.findViewById<TextView>(R.id.common_no_data_tv_hint).text.toString())
        }
    }

    @Test
    fun practiceHistoryAcrossCategories() {
        main = signIn("13800138441")
        // Chapters 1003 and 1202 are practised and handed in, and the screen later lists them
        // under different categories.
        practise(1003, true)
        practise(1202, true)
        // Two questions of the first examination are answered, and the paper is handed in with
        // useTime 60. The report later shows that as 1:00.
        backend.state.seed.examinations[0].questionIds.take(2).forEach {
            api("api/question/examinationRecord", """{"examinationId":1,"questionId":$it,"answers":[1]}""")
        }
        api("api/question/examinationSubmit", """{"examinationId":1,"useTime":60}""")
        val a = open("练习历史", "国家公务员", "省考公务员")
        // The second category is checked first, and its history must not contain the first
        // category's chapter.
        val second = a.category(1).findViewById<ViewPager>(R.id.fraPersonPraticeHistoryVp)
        waitFor("省考 exercises") { "法律常识" in second.page.text() }
        assertFalse("实词辨析" in second.page.text())
        val first = a.category(0)
        val inner = first.findViewById<ViewPager>(R.id.fraPersonPraticeHistoryVp)
        // Every recorded answer was wrong, so the summary counts zero right out of the two
        // questions.
        waitFor("国考 exercises") { "实词辨析" in inner.page.text() && "共2道，做对0道" in inner.page.text() }
        val papers = first.findViewById<TextView>(R.id.fraPersonPraticeHistoryRadioTvExamPaper).apply { performClick() }
        // currentItem 1 is the inner pager's papers page.
        waitFor("国考 papers") { inner.currentItem == 1 && exam in inner.page.text() }
        // the chosen label reads on its background
        val blue = app.getColor(R.color.colorStandard)
        // The chosen label uses the standard colour for its text and a different colour for its
        // fill, so the text stays readable.
        assertEquals(blue, papers.currentTextColor)
        assertNotEquals(blue, (papers.background as GradientDrawable).color!!.defaultColor)
        inner.page.rowOf(exam).performClick()
        val report = next<ExamPagerReportActivity>()
        // handed in after 60 seconds
        waitFor("the report") { report.textOf(R.id.actExamPagerReportTvUseTime) != "用时" }
        assertEquals("练习时长：1:00", report.textOf(R.id.actExamPagerReportTvUseTime))
    }

    @Test
    fun collectedQuestionsAndPapersAcrossCategories() {
        main = signIn("13800138451")
        // Each pair is a type and a content id. The type 1 entries show up as questions and the
        // type 2 entry as the paper opened at the end.
        listOf(1 to 1, 1 to 30, 2 to 1).forEach { (type, id) -> api("api/question/addCollection", """{"type":$type,"contentId":$id}""") }
        val a = open("我的收藏", "国家公务员", "省考公务员")
        waitFor("省考 questions") { "省考行测" in a.category(1).findViewById<ViewPager>(R.id.fraPersonCollectChildVp).page.text() }
        val inner = a.category(0).findViewById<ViewPager>(R.id.fraPersonCollectChildVp)
        tap(inner.page, "行政职业能力测验")
        waitFor("its chapters") { "言语理解与表达" in inner.page.text() }
        inner.page.rowOf("言语理解与表达").findViewById<View>(R.id.item_person_user_wrong_second_right_layout).performClick()
        next<PunchCardExerciseActivity>()
        // Practising the collected chapter creates a 'collection' paper that holds only question
        // 1.
        assertEquals(listOf(1), backend.state.papers.values.single { it.kind == "collection" }.questionIds)
        a.category(0).findViewById<View>(R.id.fraPersonCollectChildRadioTvExamPaper).performClick()
        waitFor("the papers page") { inner.currentItem == 1 }
        tap(inner.page, "行政职业能力测验")
        tap(inner.page, exam)
        val player = next<PunchCardExerciseActivity>()
        // The player gets paper id 1 as commonPaperId inside the acenBundle bundle extra.
        assertEquals(1, player.intent.getBundleExtra("acenBundle")!!.getInt("commonPaperId"))
    }

    @Test
    fun wrongQuestionsAcrossCategories() {
        main = signIn("13800138461")
        // The papers are left open here, so only the recorded wrong answers fill the
        // wrong-question list.
        practise(1003, false)
        practise(1202, false)
        main.tab(3)
        settle()
        // Holding the backend lock keeps the backend from answering until the screen has been
        // finished and destroyed.
        synchronized(backend.state) { // the user leaves before the categories arrive: the late reply must not crash the app
            tap(main.findViewById(R.id.actMainFl), "我的错题")
            next<PersonCommonSubjectActivity>().finish()
            destroyFinished()
        }
        // settle() runs after the lock is released and before the entry is reopened.
        settle()
        val a = open("我的错题", "国家公务员", "省考公务员")
        waitFor("省考 wrong questions") { "省考行测" in a.category(1).text() }
        val page = a.category(0)
        tap(page, "行政职业能力测验")
        tap(page, "言语理解与表达")
        waitFor("the sections") { "逻辑填空" in page.text() }
        page.rowOf("逻辑填空").findViewById<View>(R.id.item_person_user_wrong_third_right_layout).performClick()
        next<PunchCardExerciseActivity>()
        // The 逻辑填空 section gives an 'error' paper of questions 1 and 2, the wrongly answered ones
        // of that section.
        assertEquals(listOf(1, 2), backend.state.papers.values.single { it.kind == "error" }.questionIds)
    }
}
