package com.taldera.xiao_yunxue_formal.business.person.ui.order

import android.view.KeyEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.taldera.xiao_yunxue_formal.AppDriver
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.course.openCourse
import com.taldera.xiao_yunxue_formal.business.course.orders
import com.taldera.xiao_yunxue_formal.business.course.rows
import com.taldera.xiao_yunxue_formal.business.course.tapGuarded
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** J47: my orders (reached by backing out of a new order): list, go on to pay, cancel. */
@RunWith(RobolectricTestRunner::class)
class PersonMineOrderActivityTest : AppDriver() {

    @Test
    fun listsGoesOnToPayAndCancels() {
        openCourse(signIn(), 0, "国考行测系统精讲班").click(R.id.actCourseBtnAllToBuy)
        val order = next<PersonUserOrderActivity>()
        waitFor("the price") { order.textOf(R.id.actPersonMineOrderPayTvRealPrice) == "699.00" }
        tapGuarded(order, R.id.actPersonMineOrderPayBtnConfirmPay)
        waitFor("the unpaid answer") { lastToast()?.startsWith("未支付") == true }
        order.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        val list = next<PersonMineOrderActivity>()
        val rv = list.findViewById<RecyclerView>(R.id.actPersonMineOrderRv)
        waitFor("the order row") { rv.rows(R.id.item_person_mine_order_tv_title) == listOf("国考行测系统精讲班") }
        assertEquals("订单编号：${orders().single().orderNumber}", rv.rows(R.id.item_person_mine_order_tv_serial_num).single())
        rv.getChildAt(0).findViewById<View>(R.id.item_person_mine_order_btn_to_pay).performClick()
        val again = next<PersonUserOrderActivity>()
        waitFor("the same order") { again.textOf(R.id.actPersonMineOrderTvSerialNum).endsWith(orders().single().orderNumber) }
        rv.getChildAt(0).findViewById<View>(R.id.item_person_mine_order_btn_cancel).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.custom_not_done_tv_confirm).performClick()
        waitFor("the cancelled row") { rv.rows(R.id.item_person_mine_order_tv_order_state) == listOf("订单已取消") }
        assertEquals(5, orders().single().status)
        assertEquals(View.GONE, rv.getChildAt(0).findViewById<View>(R.id.item_person_mine_order_btn_to_pay).visibility)
    }
}
