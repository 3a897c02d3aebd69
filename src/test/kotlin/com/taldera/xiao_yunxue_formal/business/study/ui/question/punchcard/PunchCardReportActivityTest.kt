/*
 * Checks the report that follows handing in today's punch card, and when its share card appears.
 * clockIn answers the five daily questions through choiceFor, which gives the cell pattern RWRWR
 * and so 3 of 5 right, or 60%. The first test follows the card into the share popup, finds no
 * WeChat, and then reopens the stored report from home. The second starts with the show counter
 * already at 5, so the card is not shown and the counter is reset. Both tests read the counters
 * through SPUtils, which the report activity updates.
 */
package com.taldera.xiao_yunxue_formal.business.study.ui.question.punchcard

import android.view.View
import android.widget.TextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.taldera.xiao_yunxue_formal.AppDriver
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.study.ui.question.exampager.cells
import com.taldera.xiao_yunxue_formal.business.study.ui.question.exampager.pick
import com.taldera.xiao_yunxue_formal.business.study.ui.question.exampager.submitSheet
import com.taldera.xiao_yunxue_formal.business.MainActivity
import com.taldera.xiao_yunxue_formal.widget.uits.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertNotSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J11: the punch-card report after hand-in, its share card and share popup (no share client here), and the report again from home. */
@RunWith(RobolectricTestRunner::class)
class PunchCardReportActivityTest : AppDriver() {
    /** Today's punch card from the study home, answered as [choiceFor] does, handed in: the report. */
    private fun clockIn(main: MainActivity): PunchCardReportActivity {
        // The "today's questions" row of the study page starts the daily punch card.
        main.studyPage().findViewById<View>(R.id.fraStudyChildLlTodayDoTopicNum).performClick()
        val player = next<PunchCardExerciseActivity>()
        // clockPaper supplies the questions of today's paper, and only that list is used.
        val (_, qs) = clockPaper()
        qs.forEachIndexed { i, q -> pick(player, i, choiceFor(q, i)) }
        submitSheet()
        // The report is given window focus by hand, because the share card is shown in reaction to
        // that focus.
        return next<PunchCardReportActivity>().apply { onWindowFocusChanged(true) }
    }

    @Test
    fun showsTheReportAndItsShareCard() {
        val main = signIn()
        clockIn(main)
        // The popup is polled until it shows, because the card appears only after the report's
        // result has loaded.
        waitFor("the share card") { shadowOf(app).latestPopupWindow?.isShowing == true }
        val card = shadowOf(app).latestPopupWindow
        // 60% is 3 right out of 5, matching the RWRWR pattern that choiceFor produces.
        assertEquals("60%", card.contentView.findViewById<TextView>(R.id.item_punch_card_report_tv_correct).text.toString())
        // The first showing raises the stored show counter to 1.
        assertEquals(1, SPUtils.getInt("PUNCH_CARD_SHARE_POPUP_COUNT"))
        card.contentView.findViewById<View>(R.id.custom_punch_card_report_popup_btn_share).performClick()
        val share = shadowOf(app).latestPopupWindow
        // The share button opens a second popup instead of reusing the card.
        assertNotSame(card, share)
        clickRowIn(share.contentView, R.id.punch_card_share_rv, 0)
        // Row 0 is the WeChat target, and with no WeChat installed only a toast appears.
        waitFor("the missing WeChat") { lastToast() == "您当前没有安装微信哦" }
        assertEquals(1, SPUtils.getInt("USER_CLICK_SHARE_BUTTON_COUNT"))
        // home, refreshed: today is done; "今日答题" shows the stored report, without the share card
        val home = main.studyPage()
        home.findViewById<SmartRefreshLayout>(R.id.fraChildStudyRefresh).autoRefresh()
        // A refresh brings in today's count, and "5/5" marks the punch card as done, so the same
        // row now opens the report.
        waitFor("today's count") { home.findViewById<TextView>(R.id.fraStudyChildTvDoWorkNum).text.toString() == "5/5" }
        home.findViewById<View>(R.id.fraStudyChildLlTodayDoTopicNum).performClick()
        val again = next<PunchCardReportActivity>()
        waitFor("the stored result") { again.textOf(R.id.actPunchCardReportTvAccuracy) == "60%" }
        assertEquals("RWRWR", cells(again, R.id.actPunchCardReportRv))
        again.onWindowFocusChanged(true)
        // The counter is still 1, because a report opened from home does not show the card again.
        assertEquals(1, SPUtils.getInt("PUNCH_CARD_SHARE_POPUP_COUNT"))
    }

    @Test
    fun shareCardStopsAfterFiveShowingsWithoutAShare() {
        val main = signIn()
        // The counter is set to 5 before clocking in, so the next showing would be the sixth.
        SPUtils.save("PUNCH_CARD_SHARE_POPUP_COUNT", 5)
        val report = clockIn(main)
        waitFor("the report") { report.textOf(R.id.actPunchCardReportTvAccuracy) == "60%" }
        // The card is absent: no popup holds the share button, and none at all is also accepted.
        assertNull(shadowOf(app).latestPopupWindow?.contentView?.findViewById<View>(R.id.custom_punch_card_report_popup_btn_share))
        assertFalse(SPUtils.getBoolean("IS_NEED_SHOW_SHARE_WINDOW", true))
        // The flag turns off and the counter goes back to 0 instead of rising to 6.
        assertEquals(0, SPUtils.getInt("PUNCH_CARD_SHARE_POPUP_COUNT"))
    }
}
