/*
 * Checks my membership before and after a card is bought, then renews it through the price popup.
 * The card route is wrapped so that a later entry without its own card still leaves the real card
 * shown. The shared openMyMembership helper reaches the page from the main screen's person tab and
 * waits for the card title. Other membership tests use the same helper.
 */
package com.taldera.xiao_yunxue_formal.business.person.ui.member

import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import backend.fmt
import com.taldera.xiao_yunxue_formal.AppDriver
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.MainActivity
import com.taldera.xiao_yunxue_formal.business.course.PHONE
import com.taldera.xiao_yunxue_formal.business.course.paidOrder
import com.taldera.xiao_yunxue_formal.business.course.popup
import com.taldera.xiao_yunxue_formal.business.course.rows
import com.taldera.xiao_yunxue_formal.business.course.tap
import com.taldera.xiao_yunxue_formal.business.course.tapGuarded
import com.taldera.xiao_yunxue_formal.business.course.withText
import com.taldera.xiao_yunxue_formal.business.person.ui.order.PersonUserOrderActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J38: my memberships per card, opening or renewing one. */
@RunWith(RobolectricTestRunner::class)
class PersonMineMemberActivityTest : AppDriver() {

    @Test
    fun showsCardStateExclusiveCoursesAndRenews() {
        // a later entry without its card still leaves the cards that have one shown
        val cards = backend.routes.getValue("user/getUserVipCardList")
        backend.on("user/getUserVipCardList") { c ->
            mapOf("userVipCardList" to (cards(c) as Map<*, *>)["userVipCardList"] as List<*> + mapOf("vipCardId" to 99, "status" to 0))
        }
        val main = signIn()
        var mine = openMyMembership(main)
        // Before any purchase the card reads as not opened.
        assertEquals("未开通", mine.textOf(R.id.fraPersonMineMemberChildTvUserState))
        val exclusive = mine.findViewById<RecyclerView>(R.id.fraPersonMineMemberChildAloneRv)
        waitFor("the exclusive courses") {
            exclusive.rows(R.id.item_person_member_alone_tv_title) == listOf("申论高分写作特训", "国考会员专享：行测冲刺营")
        }
        // Pays for card 1 through the shared helper, then reopens the page so that it loads the
        // new membership state.
        paidOrder("vipCard", 1, 101)
        mine = openMyMembership(main)
        // The expected expiry is formatted with the backend's own fmt from the user's card 1, so
        // the page text must match that format exactly.
        val expiry = synchronized(backend.state) { fmt(backend.state.userByMobile(PHONE)!!.vip[1]!!.expireTime) }
        assertEquals("${expiry}过期", mine.textOf(R.id.fraPersonMineMemberChildTvUserState))
        // Once the card is opened, the button offers renewal.
        assertEquals("立即续费", mine.textOf(R.id.fraPersonMineMemberChildBtnOpenMember))
        mine.click(R.id.fraPersonMineMemberChildBtnOpenMember)
        // The price popup fills asynchronously, so the test waits for the year-card row before
        // tapping it.
        val prices = popup().findViewById<RecyclerView>(R.id.custom_member_center_popup_rv)
        waitFor("the durations") { prices.withText("年卡") != null }
        prices.tap("年卡")
        tapGuarded(popup().findViewById<Button>(R.id.custom_member_center_popup_btn_confirm_pay))
        val order = next<PersonUserOrderActivity>()
        // The year-card renewal price on the order page.
        waitFor("the renewal price") { order.textOf(R.id.actPersonMineOrderPayTvRealPrice) == "498.00" }
        // Starting the order finishes the membership page.
        assertTrue(mine.isFinishing)
    }
}

/** Person tab -> 我的会员, once the card is shown. */
internal fun AppDriver.openMyMembership(main: MainActivity): PersonMineMemberActivity {
    main.findViewById<View>(R.id.actMainCommonTab).tap("我的")
    // The lookup is nullable so the wait can poll until the person fragment's views exist.
    waitFor("the person tab") { main.findViewById<View?>(R.id.fraMainPersonLlGetFreeMember) != null }
    main.click(R.id.fraMainPersonLlGetFreeMember)
    val mine = next<PersonMineMemberActivity>()
    // Waits until the card classification view exists and shows the card's name, which means the
    // card data has been bound.
    waitFor("the card") { mine.findViewById<View?>(R.id.fraPersonMineMemberChildClassifyCard)?.let { mine.textOf(it.id) } == "国考VIP会员" }
    return mine
}
