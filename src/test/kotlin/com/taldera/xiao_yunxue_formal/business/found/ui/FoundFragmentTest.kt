package com.taldera.xiao_yunxue_formal.business.found.ui

import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.taldera.xiao_yunxue_formal.AppDriver
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.found.page
import com.taldera.xiao_yunxue_formal.business.found.shown
import com.taldera.xiao_yunxue_formal.business.found.tap
import com.taldera.xiao_yunxue_formal.business.found.text
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** J30: the discovery tab lists the chosen exam's articles under 干货分享 / 招考信息 / 考试大纲. */
// a tall screen, so that every article of a list is laid out at once
@Config(qualifiers = "h2000dp")
@RunWith(RobolectricTestRunner::class)
class FoundFragmentTest : AppDriver() {
    @Test
    fun listsTheChosenExamsArticlesPerTab() {
        val main = signIn("13800138301")
        main.tab(2)
        waitFor("the discovery tab") { main.findViewById<View>(R.id.fraMainFoundVp) != null }
        assertEquals("国家公务员", main.textOf(R.id.fraMainFoundTvSubjectName))
        val vp = main.findViewById<ViewPager>(R.id.fraMainFoundVp)
        val tabs = main.findViewById<View>(R.id.fraMainFoundTabLayout)
        // per tab: articles of 国家公务员, then one of another exam that must not show
        val want = listOf(
            "干货分享" to listOf("行测言语理解高频实词辨析100组", "申论大作文万能开头结尾20例", "数量关系工程问题三步解题法", "省考常识判断法律高频考点"),
            "招考信息" to listOf("2027年度中央机关及其直属机构考试录用公务员公告", "2027年省考联考招录公告汇总"),
            "考试大纲" to listOf("国考《行政职业能力测验》考试大纲", "国考《申论》考试大纲", "《综合素质》（小学）考试大纲"))
        for ((i, w) in want.withIndex()) {
            tap(tabs, w.first)
            val mine = w.second.dropLast(1)
            waitFor("${w.first} articles") { vp.currentItem == i && mine.all { it in vp.page.text().replace("|", "") } }
            assertFalse(w.second.last() in vp.page.text().replace("|", ""))
            if (w.first == "招考信息") // the new article's one chip says so
                assertEquals(listOf("最新"), vp.page.shown().filterIsInstance<TextView>().filter { it.id in listOf(R.id.item_found_recruitment_tv_first_label,
                    R.id.item_found_recruitment_tv_second_label, R.id.item_found_recruitment_tv_third_label) }.map { it.text.toString() }.toList())
        }
    }
}
