/*
 * Drives the detail screens of courses reached from the course tab of a signed-in user, and checks
 * both the screen and the backend state behind it. Outline, trial playback and handout are read
 * from views. Enrolment and orders are read back through owns and orders, which lock the backend
 * state. Membership is granted by writing a paid card order with paidOrder. Order confirmations go
 * through tapGuarded so that the one-second repeat-tap guard does not swallow them.
 */
package com.taldera.xiao_yunxue_formal.business.course.ui.details

import android.graphics.drawable.BitmapDrawable
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.taldera.xiao_yunxue_formal.AppDriver
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.course.lessons
import com.taldera.xiao_yunxue_formal.business.course.openCourse
import com.taldera.xiao_yunxue_formal.business.course.orders
import com.taldera.xiao_yunxue_formal.business.course.owns
import com.taldera.xiao_yunxue_formal.business.course.paidOrder
import com.taldera.xiao_yunxue_formal.business.course.player
import com.taldera.xiao_yunxue_formal.business.course.popup
import com.taldera.xiao_yunxue_formal.business.course.rows
import com.taldera.xiao_yunxue_formal.business.course.tap
import com.taldera.xiao_yunxue_formal.business.course.tapGuarded
import com.taldera.xiao_yunxue_formal.business.course.tapWhenShown
import com.taldera.xiao_yunxue_formal.business.course.withText
import com.taldera.xiao_yunxue_formal.business.person.ui.order.PersonUserOrderActivity
import com.taldera.xiao_yunxue_formal.business.study.ui.course.StudyMineCourseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** J26-J28: a course's details and lessons, enrolling in it and buying it. */
@RunWith(RobolectricTestRunner::class)
class CourseDetailH5ActivityTest : AppDriver() {

    @Test
    fun showsOutlineHandoutAndPlaysOnlyTrialLessons() {
        val detail = openCourse(signIn(), 0, "国考行测系统精讲班")
        assertEquals("共3节课时", detail.textOf(R.id.actCourseDetailTvCourseTime))
        assertEquals("699.00", detail.textOf(R.id.actCourseDetailTvCourseMoney))
        val tabs = detail.findViewById<ViewGroup>(R.id.actCourseDetailTabLayout)
        assertTrue(tabs.withText("课程大纲") != null && tabs.withText("讲义") != null)
        // not bought: the trial lesson plays at once
        waitFor("the trial lesson") { shadowOf(detail.player()).lastLoadedUrl?.endsWith("/page/lesson/2001") == true }
        val outline = detail.findViewById<RecyclerView>(R.id.fraCourseDetailsOutlineRv)
        waitFor("the outline") { outline.rows(R.id.item_course_outline_first_tv_title) == listOf("言语理解与表达", "数量关系") }
        outline.tap("言语理解与表达")
        // lessons(0) is the nested list inside the first outline row, filled once that section has
        // been expanded.
        val lessons = outline.lessons(0)
        waitFor("the lessons") { lessons.rows(R.id.item_course_details_outline_tv_title) == listOf("逻辑填空（一）", "逻辑填空（二）", "片段阅读") }
        lessons.tap("片段阅读")
        // A lesson that has no trial shows this toast instead of playing.
        waitFor("the locked-lesson toast") { lastToast() == "您还未购买该课程" }
        // The last loaded address already ends with lesson 2001, so blanking the player first
        // makes the next wait pass only if the trial button really loads that lesson again.
        detail.player().loadUrl("about:blank")
        lessons.getChildAt(0).findViewById<View>(R.id.item_course_details_outline_tv_try_see).performClick()
        waitFor("the trial lesson again") { shadowOf(detail.player()).lastLoadedUrl?.endsWith("/page/lesson/2001") == true }
        // the second section lists its own lessons, and its trial lesson plays
        outline.tap("数量关系")
        waitFor("the second section") { outline.lessons(1).rows(R.id.item_course_details_outline_tv_title) == listOf("工程问题", "行程问题") }
        // Expanding the second section leaves the first section's lessons as they were.
        assertEquals(listOf("逻辑填空（一）", "逻辑填空（二）", "片段阅读"), outline.lessons(0).rows(R.id.item_course_details_outline_tv_title))
        outline.lessons(1).getChildAt(0).findViewById<View>(R.id.item_course_details_outline_tv_try_see).performClick()
        waitFor("the second section's trial lesson") { shadowOf(detail.player()).lastLoadedUrl?.endsWith("/page/lesson/2011") == true }
        // the handout tab shows the handout's picture
        tabs.tap("讲义")
        val handout = detail.findViewById<ImageView>(R.id.fra_course_details_synonym_iv_thumb)
        // Waits for a real bitmap rather than a drawable made from R.drawable.error.
        waitFor("the handout picture") { handout.drawable is BitmapDrawable && shadowOf(handout.drawable).createdFromResId != R.drawable.error }
        // The picture keeps the 400:240 width-to-height ratio, within 0.02.
        assertEquals(400 / 240.0, (handout.drawable as BitmapDrawable).bitmap.let { it.width.toDouble() / it.height }, 0.02)
        // back closes the page, which is destroyed without a crash
        detail.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        detail.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        destroyFinished()
        assertTrue(detail.isDestroyed)
    }

    @Test
    fun enrolsInFreeCourseAndMemberFreeCourseOnlyAsMember() {
        val main = signIn()
        val free = openCourse(main, 0, "国考行测零基础入门课")
        assertTrue(free.findViewById<View>(R.id.actCourseDetailTvCourseType).withText("免费课程") != null)
        free.click(R.id.actCourseBtnAllFreeApply)
        // popup() throws while no pop-up window exists yet, and runCatching turns that throw into
        // another round of the wait.
        waitFor("the enrolled pop-up") { runCatching { popup().withText("报名成功") }.getOrNull() != null }
        assertTrue(owns(1))
        popup().findViewById<View>(R.id.custom_pay_success_right_button).performClick()
        // Closing the pop-up leaves the page in its owned state, with the free-enrol bar gone.
        waitFor("the owned state") { free.findViewById<View>(R.id.actCourseLlAllFreeApplyLayout).visibility == View.GONE }
        // The enrolled course also shows on the study tab's course screen.
        main.findViewById<View>(R.id.actMainCommonTab).tap("学习")
        tapWhenShown(main.window.decorView, "我的课程")
        val mine = next<StudyMineCourseActivity>().findViewById<RecyclerView>(R.id.fraStudyMineCourseRv)
        waitFor("my courses") { mine.withText("国考行测零基础入门课") != null }
        // free for members: others are offered the purchase, members enrol
        val other = openCourse(main, 2, "申论高分写作特训")
        // Without membership, this member-free course offers only the purchase bar.
        assertEquals(View.VISIBLE, other.findViewById<View>(R.id.actCourseLlAllToBuyLayout).visibility)
        assertEquals(View.GONE, other.findViewById<View>(R.id.actCourseLlAllFreeApplyLayout).visibility)
        // Writes a paid card order for card 1 with duration 101, which makes this user a member
        // without any payment step.
        paidOrder("vipCard", 1, 101)
        val memberOnly = openCourse(main, 0, "国考会员专享：行测冲刺营")
        assertEquals(View.GONE, memberOnly.findViewById<View>(R.id.actCourseDetailTvCourseType).visibility)
        val member = openCourse(main, 2, "申论高分写作特训")
        // The enrol bar is shown only once the page has loaded the membership, hence the wait.
        waitFor("the enrol button") { member.findViewById<View>(R.id.actCourseLlAllFreeApplyLayout).visibility == View.VISIBLE }
        member.click(R.id.actCourseBtnAllFreeApply)
        waitFor("the enrolment") { owns(3) }
    }

    @Test
    fun buysCourseAtOriginalPriceOrWithCardAtMemberPrice() {
        val detail = openCourse(signIn(), 0, "国考行测系统精讲班")
        detail.click(R.id.actCourseBtnAllToBuy)
        var order = next<PersonUserOrderActivity>()
        waitFor("the original price") { order.textOf(R.id.actPersonMineOrderPayTvRealPrice) == "699.00" }
        // Choosing the member price adds the card to the order, and the total goes from 699.00 to
        // 567.00.
        order.click(R.id.actPersonMineOrderPayLlUseVipPrice)
        waitFor("course and card at member price") { order.textOf(R.id.actPersonMineOrderPayTvRealPrice) == "567.00" }
        assertEquals(listOf("国考行测系统精讲班", "国考VIP会员"),
            order.findViewById<RecyclerView>(R.id.actPersonMineOrderChildRv).rows(R.id.item_person_order_details_child_tv_title))
        // tapGuarded waits until the last accepted tap is more than a second old, so this tap is
        // not ignored as a repeat.
        tapGuarded(order, R.id.actPersonMineOrderPayBtnConfirmPay)
        waitFor("the order") { orders().size == 1 }
        // A single order holds both children, the course first, at the member total.
        assertEquals(listOf("product", "vipCard"), orders()[0].children.map { it.mode })
        assertEquals("567.00", orders()[0].money)
        // The detail page is still open underneath, so buying again starts a new order page at the
        // original price.
        detail.click(R.id.actCourseBtnAllToBuy)
        order = next()
        waitFor("the original price") { order.textOf(R.id.actPersonMineOrderPayTvRealPrice) == "699.00" }
        tapGuarded(order, R.id.actPersonMineOrderPayBtnConfirmPay)
        waitFor("the second order") { orders().size == 2 }
        assertEquals(listOf("699.00", "product"), orders()[1].let { listOf(it.money, it.children.single().mode) })
        // Confirming records both orders with status 1, but neither of them makes product 2 owned.
        assertTrue(orders().all { it.status == 1 } && !owns(2))
    }

    @Test
    fun memberOnlyCourseIsOrderedWithItsCard() {
        openCourse(signIn(), 0, "国考会员专享：行测冲刺营").click(R.id.actCourseBtnAllToBuy)
        // Before the order page opens, the member-only course asks for confirmation in a dialog.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.custom_not_done_tv_confirm).performClick()
        val order = next<PersonUserOrderActivity>()
        waitFor("the card price") { order.textOf(R.id.actPersonMineOrderPayTvRealPrice) == "68.00" }
        // Only the card price applies here, so the price chooser is hidden.
        assertEquals(View.GONE, order.findViewById<View>(R.id.actPersonMineOrderPayLlUseWhichPrice).visibility)
        tapGuarded(order, R.id.actPersonMineOrderPayBtnConfirmPay)
        waitFor("the order") { orders().size == 1 }
        // The order pairs product 4 with card 1, at the card's price of 68.00.
        assertEquals(listOf("product" to 4, "vipCard" to 1), orders()[0].children.map { it.mode to it.modeId })
        assertEquals("68.00", orders()[0].money)
    }
}
