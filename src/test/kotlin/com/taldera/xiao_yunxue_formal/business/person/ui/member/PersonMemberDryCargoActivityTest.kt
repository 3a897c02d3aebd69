/*
 * Opens a membership card's free-articles page from the profile tab and checks that it lists the
 * card's free articles and leaves out one that is not free. It then opens one article and watches
 * the backend count it as read once.
 */
package com.taldera.xiao_yunxue_formal.business.person.ui.member

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.taldera.xiao_yunxue_formal.AppDriver
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.found.page
import com.taldera.xiao_yunxue_formal.business.found.reads
import com.taldera.xiao_yunxue_formal.business.found.tap
import com.taldera.xiao_yunxue_formal.business.found.text
import com.taldera.xiao_yunxue_formal.business.found.ui.details.FoundDetailsActivity
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J41: a membership card's free articles (干货全免费) list and open. */
@RunWith(RobolectricTestRunner::class)
class PersonMemberDryCargoActivityTest : AppDriver() {
    @Test
    fun listsTheCardsFreeArticlesAndOpensOne() {
        val main = signIn("13800138411")
        main.tab(3)
        main.click(R.id.fraMainPersonLlGetFreeMember)
        val member = next<PersonMineMemberActivity>()
        val vp = member.findViewById<ViewPager>(R.id.actPersonMineMemberVp)
        // The card pages come from a ViewPager whose adapter is set only after loading, so the
        // test waits before touching `page`.
        waitFor("the card page") { vp.adapter != null }
        vp.page.findViewById<View>(R.id.fraPersonMineMemberChildRlDryCargoFree).performClick()
        val list = next<PersonMemberDryCargoActivity>()
        val rv = list.findViewById<View>(R.id.actPersonMemberDryCargoRv)
        // The list's text is read again on each poll until both free articles are present.
        waitFor("the free articles") { "行测言语理解高频实词辨析100组" in rv.text() && "申论大作文万能开头结尾20例" in rv.text() }
        // An article outside this card's free set must not show.
        assertFalse("数量关系工程问题三步解题法" in rv.text())
        // Takes the read count for the article first, so the wait below can look for exactly one
        // more.
        val before = reads("gold", 2)
        tap(rv, "申论大作文万能开头结尾20例")
        val d = next<FoundDetailsActivity>()
        // Waits for both the counted read and the article title, since each arrives on its own.
        waitFor("the article") { reads("gold", 2) == before + 1 && d.textOf(R.id.actFoundDryCargoDetailsTvTitle) == "申论大作文万能开头结尾20例" }
    }
}
