/*
 * Opens the member centre from the signed-in home, checks the card name, the not-joined state and
 * the benefit rows, then opens the buying popup. The first duration is already chosen, so the pay
 * button shows its price. Paying leads to the order screen, and confirming there must create
 * exactly one backend order. That order's single child must be the VIP card with duration 101, and
 * the order's status must be 1.
 */
package com.taldera.xiao_yunxue_formal.business.study.ui

import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.taldera.xiao_yunxue_formal.AppDriver
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.course.orders
import com.taldera.xiao_yunxue_formal.business.course.popup
import com.taldera.xiao_yunxue_formal.business.course.rows
import com.taldera.xiao_yunxue_formal.business.course.tap
import com.taldera.xiao_yunxue_formal.business.course.tapWhenShown
import com.taldera.xiao_yunxue_formal.business.course.tapGuarded
import com.taldera.xiao_yunxue_formal.business.person.ui.order.PersonUserOrderActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J24: the member centre and buying a card. */
@RunWith(RobolectricTestRunner::class)
class MemberCenterActivityTest : AppDriver() {

    @Test
    fun showsBenefitsAndOrdersTheChosenCard() {
        tapWhenShown(signIn().window.decorView, "会员中心")
        val centre = next<MemberCenterActivity>()
        waitFor("the card") { centre.textOf(R.id.actMemberCenterTvClassifyCard) == "国考VIP会员" }
        assertEquals("未开通", centre.textOf(R.id.actMemberCenterTvUserState))
        waitFor("the benefits") {
            centre.findViewById<RecyclerView>(R.id.actMemberCenterRv).rows(R.id.item_member_center_tv_title) ==
                listOf("会员课程免费学", "精品课程折扣价", "干货资料免费看")
        }
        centre.click(R.id.actMemberCenterBtnDredgeMember)
        // the first duration is chosen already
        val prices = popup().findViewById<RecyclerView>(R.id.custom_member_center_popup_rv)
        waitFor("the durations") { prices.rows(R.id.item_member_center_popup_tv_time_long) == listOf("月卡", "季卡", "年卡") }
        val pay = popup().findViewById<Button>(R.id.custom_member_center_popup_btn_confirm_pay)
        // The button carries the price of the preselected first row, so 68.00 is the 月卡 price.
        assertEquals("确认支付68.00元", pay.text.toString())
        tapGuarded(pay)
        val order = next<PersonUserOrderActivity>()
        // The order screen must show the same amount as the real price to pay.
        waitFor("the card price") { order.textOf(R.id.actPersonMineOrderPayTvRealPrice) == "68.00" }
        tapGuarded(order, R.id.actPersonMineOrderPayBtnConfirmPay)
        waitFor("the card order") { orders().size == 1 }
        val child = orders().single().children.single()
        // The four values are compared as one list, so a mismatch reports all of them at once.
        assertEquals(listOf("vipCard", 1, 101, 1), listOf(child.mode, child.modeId, child.durationId, orders().single().status))
    }
}
