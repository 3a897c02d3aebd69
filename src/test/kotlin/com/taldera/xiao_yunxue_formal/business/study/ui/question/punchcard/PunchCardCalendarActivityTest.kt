/*
 * Checks the punch-card calendar. The test seeds clock-ins for the signed-in user on the days 1, 2
 * and 5 before today, and for a second user on today and the three days before. It then checks the
 * streak and the total, the marked days of this month and the last, the rules popup and both
 * rankings. Marked days are found by drawing the month view onto a recording Canvas. Finally, 打卡
 * must open today's practice, which the test then waits for.
 */
package com.taldera.xiao_yunxue_formal.business.study.ui.question.punchcard

import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.User
import backend.day
import com.taldera.xiao_yunxue_formal.AppDriver
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.widget.custom.CustomMonthView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Calendar
import java.util.TreeMap

/** J10: the punch-card calendar: streak and total, the days marked, months, rules, the two rankings and "打卡". */
@RunWith(RobolectricTestRunner::class)
class PunchCardCalendarActivityTest : AppDriver() {
    /**
     * 24 × 60 × 60 × 1000 milliseconds, one day.
     */
    private val dayMs = 86_400_000L

    /** The day numbers the month view draws inside a mark (a circle of the app's standard colour). */
    private fun markedDays(cal: PunchCardCalendarActivity): Set<String> {
        // Child 1 of the calendar layout must be the month view.
        val month = cal.findViewById<ViewGroup>(R.id.actPunchCardCalendar).getChildAt(1)
        assertTrue(month is CustomMonthView)
        val mark = cal.resources.getColor(R.color.colorStandard)
        val marked = mutableSetOf<String>()
        // NaN means no marked circle is pending. NaN equals no x, so no text can match it by
        // accident.
        var circle = Float.NaN
        month.draw(object : Canvas() {
            // A circle in the mark colour records its centre x. Any other circle clears it.
            override fun drawCircle(cx: Float, cy: Float, radius: Float, paint: Paint) { circle = if (paint.color == mark) cx else Float.NaN }
            // Text drawn at the recorded x is the day number inside that circle. Each drawText
            // clears the pending circle, so one circle marks at most one number.
            override fun drawText(text: String, x: Float, y: Float, paint: Paint) { if (x == circle) marked += text; circle = Float.NaN }
        })
        return marked
    }

    private fun cal(t: Long) = Calendar.getInstance().apply { timeInMillis = t }
    /**
     * Keeps only the timestamps in the given month's year and month, and returns their days of the
     * month as strings.
     */
    private fun days(list: List<Long>, month: Calendar) = list.map { cal(it) }
        .filter { it[Calendar.YEAR] == month[Calendar.YEAR] && it[Calendar.MONTH] == month[Calendar.MONTH] }.map { "${it[Calendar.DAY_OF_MONTH]}" }.toSet()

    @Test
    fun showsTheCalendarRankingsAndRules() {
        val main = signIn()
        val now = System.currentTimeMillis()
        // clocked in yesterday, the day before and five days ago; another user every day of the last four
        val mine = listOf(1, 2, 5).map { now - it * dayMs }
        synchronized(backend.state) {
            // Clock-ins for subject 111 are keyed by day, each keeping its timestamp.
            user().clocks[111] = TreeMap(mine.associate { day(it) to it })
            val other = User(backend.state.newId(), "13900000009", now)
            // 0..3 gives four consecutive days that include today, so this user's streak and total
            // are both 4.
            other.clocks[111] = TreeMap((0..3).associate { day(now - it * dayMs) to now })
            backend.state.users[other.userId] = other
        }
        main.studyPage().findViewById<View>(R.id.fraMainStudyPaunchCardDays).performClick()
        val page = next<PunchCardCalendarActivity>()
        // The streak is 2 because today has no clock-in, yesterday and the day before are
        // consecutive, and day 5 is cut off by the gap. The total counts all three days.
        waitFor("the streak") { page.textOf(R.id.actPunchCardTvDays) == "2" }
        assertEquals("3", page.textOf(R.id.actPunchCardTvAddDays))
        val month = cal(now)
        // Calendar.MONTH counts from 0, hence the + 1.
        assertEquals("${month[Calendar.YEAR]}年${month[Calendar.MONTH] + 1}月", page.textOf(R.id.actPunchCardCalendarTvTitle))
        // This month's marks must equal the seeded days that fall in this month. Early in a month,
        // some of them fall in the previous one.
        waitFor("this month's marks") { markedDays(page) == days(mine, month) }
        page.click(R.id.actPunchCardIvLeftArrows)
        month.add(Calendar.MONTH, -1)
        assertEquals("${month[Calendar.YEAR]}年${month[Calendar.MONTH] + 1}月", page.textOf(R.id.actPunchCardCalendarTvTitle))
        // For last month, the seeded days in that month need only be among the marks.
        waitFor("last month's marks") { markedDays(page).containsAll(days(mine, month)) }
        page.click(R.id.actPunchCardTvRules)
        assertTrue(shadowOf(app).latestPopupWindow.isShowing)
        // rankings: 连续榜 by streak, 耐力榜 by days in all; the user's own row below
        val boards = page.supportFragmentManager.fragments.filterIsInstance<PunchCardCalendarChildFragment>()
        // The first ranking expects the user's own count to be the streak, 2, and the second the
        // total, 3.
        for ((board, myCount) in boards.zip(listOf("2", "3"))) {
            val list = board.requireView().findViewById<RecyclerView>(R.id.fraPunchCardRv)
            waitFor("the ranking") { list.childCount == 2 }
            val names = (0..1).map { list.getChildAt(it).findViewById<TextView>(R.id.item_punch_card_tv_name).text.toString() }
            // The names end in the last four digits of 13900000009 and 13800138000. The user with
            // 4 days ranks above the signed-in user.
            assertEquals(listOf("学员0009", "学员8000"), names)
            assertEquals("4", list.getChildAt(0).findViewById<TextView>(R.id.item_punch_card_tv_days).text.toString())
            val me = board.requireView().findViewById<View>(R.id.fraPunchCardRankUserRank)
            waitFor("the user's own row") { me.findViewById<TextView>(R.id.item_punch_card_tv_days).text.toString() == myCount }
        }
        // today not clocked in yet: "打卡" opens today's practice
        assertTrue(page.findViewById<View>(R.id.actPunchCardBtnPunchCard).isEnabled)
        page.click(R.id.actPunchCardBtnPunchCard)
        val player = next<PunchCardExerciseActivity>()
        assertEquals("打卡练习", player.textOf(R.id.common_top_bar_tv_title))
        // clockPaper waits until today's punch-card paper exists in the backend.
        clockPaper()
    }
}
