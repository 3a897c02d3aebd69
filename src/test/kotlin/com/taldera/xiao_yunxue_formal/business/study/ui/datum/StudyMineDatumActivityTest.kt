/*
 * Checks that 我的资料 shows the articles the user collected, each in its own tab. The test collects
 * articles through the same backend calls the article screen makes, then opens the screen from the
 * main page. It walks the three ViewPager tabs in order, then opens one article from the first
 * tab. Opening it must add exactly one to the value reads gives for that article and show the
 * article's details.
 */
package com.taldera.xiao_yunxue_formal.business.study.ui.datum

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.taldera.xiao_yunxue_formal.AppDriver
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.found.api
import com.taldera.xiao_yunxue_formal.business.found.page
import com.taldera.xiao_yunxue_formal.business.found.reads
import com.taldera.xiao_yunxue_formal.business.found.tap
import com.taldera.xiao_yunxue_formal.business.found.text
import com.taldera.xiao_yunxue_formal.business.found.ui.details.FoundDetailsActivity
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J23: 我的资料 lists the subject's collected articles as 干货分享 / 招考信息 / 考试大纲. */
@RunWith(RobolectricTestRunner::class)
class StudyMineDatumActivityTest : AppDriver() {
    @Test
    fun listsCollectedArticlesOfTheExamInThreeGroups() {
        // Every collection below belongs to this account, so the lists the screen shows come only
        // from these calls.
        val main = signIn("13800138231")
        // collected as the article screen does; gold 3 belongs to another exam
        api("article/updateGoldStatCollection", """{"goldId":1,"action":1}""")
        api("article/updateGoldStatCollection", """{"goldId":3,"action":1}""")
        api("article/updateRecruitmentStatCollection", """{"recruitmentId":1,"action":1}""")
        api("article/updateSyllabusStatCollection", """{"syllabusId":2,"action":1}""")
        tap(main.findViewById<View>(R.id.actMainFl), "我的资料")
        val datum = next<StudyMineDatumActivity>()
        val vp = datum.findViewById<ViewPager>(R.id.actStudyMineDatumVp)
        val tabs = datum.findViewById<View>(R.id.actStudyMineDatumTabLayout)
        val want = listOf("干货分享" to "行测言语理解高频实词辨析100组", "招考信息" to "2027年度中央机关及其直属机构考试录用公务员公告",
            "考试大纲" to "国考《申论》考试大纲")
        // The tab at index i of want must bring page i forward: 干货分享 is 0, 招考信息 is 1, 考试大纲 is 2.
        for ((i, w) in want.withIndex()) {
            tap(tabs, w.first)
            // Both the page index and the title are checked, so the previous tab's page still on
            // screen cannot satisfy the wait.
            waitFor("${w.first} materials") { vp.currentItem == i && w.second in vp.page.text() }
            // The other two groups' titles must be absent from this page, which fails any tab that
            // mixes groups.
            want.filter { it != w }.forEach { assertFalse(it.second in vp.page.text()) }
        }
        // The test goes back to the first tab so that the row tapped below is on the current page.
        tap(tabs, "干货分享")
        waitFor("the first tab") { vp.currentItem == 0 }
        assertFalse("教资综合素质必背考点汇总" in vp.page.text())
        // The count is read before the tap, so the check below proves that the single open added
        // exactly one.
        val before = reads("gold", 1)
        tap(vp.page, "行测言语理解高频实词辨析100组")
        val d = next<FoundDetailsActivity>()
        // The title check confirms the details screen shows the tapped article and not some other
        // one.
        waitFor("the article") { reads("gold", 1) == before + 1 && d.textOf(R.id.actFoundDryCargoDetailsTvTitle) == "行测言语理解高频实词辨析100组" }
    }
}
