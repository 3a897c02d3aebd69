/*
 * Signs in a fresh user, checks the empty hint of the datum screen, then collects two gold
 * articles and one recruitment article through the API and opens the screen again. The outer pager
 * must then hold three categories. For each tab the test selects it, waits for the outer pager to
 * reach the same index and clicks the category's radio label. It then checks that only that
 * category's expected title is on the inner pager's page. Finally it opens the recruitment article
 * and expects its read count to grow by one and the detail title to match.
 */
package com.taldera.xiao_yunxue_formal.business.person.ui.user.datum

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

/** J42: 资料下载 shows my collected articles per article category, each as 干货 / 招考 / 大纲. */
@RunWith(RobolectricTestRunner::class)
class PersonMineDatumActivityTest : AppDriver() {
    @Test
    fun browsesMyArticlesByCategory() {
        val main = signIn("13800138421")
        main.tab(3)
        // nothing collected yet: the hint
        main.click(R.id.fraMainPersonLlMineDatum)
        val empty = next<PersonMineDatumActivity>().findViewById<View>(R.id.actPersonMineDatumErrorHint)
        waitFor("the empty hint") { empty.visibility == View.VISIBLE }
        // Collections are made over the API, not through the UI, so only the second opening of the
        // screen can show them.
        api("article/updateGoldStatCollection", """{"goldId":1,"action":1}""")
        api("article/updateGoldStatCollection", """{"goldId":5,"action":1}""")
        api("article/updateRecruitmentStatCollection", """{"recruitmentId":3,"action":1}""")
        main.click(R.id.fraMainPersonLlMineDatum)
        val datum = next<PersonMineDatumActivity>()
        val vp = datum.findViewById<ViewPager>(R.id.actPersonMineDatumVp)
        waitFor("the categories") { vp.adapter?.count == 3 }
        // Each entry holds a tab title, the radio label to click inside that category's page and a
        // title that must appear there. The third entry is the recruitment article that is read
        // back at the end, and it sits under the second label.
        val want = listOf(Triple("国家公务员", R.id.fraPersonMineDatumFirstRadioTvOne, "行测言语理解高频实词辨析100组"),
            Triple("省考公务员", R.id.fraPersonMineDatumFirstRadioTvOne, "省考常识判断法律高频考点"),
            Triple("教师资格证笔试", R.id.fraPersonMineDatumFirstRadioTvTwo, "2027年上半年中小学教师资格考试（笔试）报名公告"))
        for ((i, w) in want.withIndex()) {
            tap(datum.findViewById(R.id.actPersonMineDatumTab), w.first)
            // Index i follows the order of want, so the tabs are expected in that order in the
            // outer pager.
            waitFor("the ${w.first} page") { vp.currentItem == i }
            vp.page.findViewById<View>(w.second).performClick()
            val inner = vp.page.findViewById<ViewPager>(R.id.fraPersonMineDatumVp)
            // text() separates view texts with '|', as the tab check in the question tests shows.
            // Removing it lets a title match even if it spans pieces.
            waitFor("${w.first} articles") { w.third in inner.page.text().replace("|", "") }
            // The other categories' titles must be absent, so a page that lists every collection
            // regardless of category fails here.
            want.filter { it != w }.forEach { assertFalse(it.third in inner.page.text().replace("|", "")) }
        }
        // After the loop the outer pager still shows the third category, so the tap below finds
        // the recruitment article on its inner page.
        val before = reads("recruitment", 3)
        tap(vp.page.findViewById<ViewPager>(R.id.fraPersonMineDatumVp).page, "2027年上半年中小学教师资格考试（笔试）报名公告")
        val d = next<FoundDetailsActivity>()
        // The read count and the title are checked in one condition, so the wait ends only when
        // both the backend and the view reflect the opening.
        waitFor("the article") { reads("recruitment", 3) == before + 1 && d.textOf(R.id.actFoundDryCargoDetailsTvTitle) == "2027年上半年中小学教师资格考试（笔试）报名公告" }
    }
}
