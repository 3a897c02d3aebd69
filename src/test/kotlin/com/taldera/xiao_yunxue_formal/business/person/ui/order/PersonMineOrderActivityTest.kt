package com.taldera.xiao_yunxue_formal.business.person.ui.order

import android.os.Looper
import android.view.KeyEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.taldera.xiao_yunxue_formal.AppDriver
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.course.openCourse
import com.taldera.xiao_yunxue_formal.business.course.orders
import com.taldera.xiao_yunxue_formal.business.course.rows
import com.taldera.xiao_yunxue_formal.business.course.tapGuarded
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** J47: my orders (reached by backing out of a new order): list, cancel one, go on to pay another. */
@RunWith(RobolectricTestRunner::class)
class PersonMineOrderActivityTest : AppDriver() {

    @Test
    fun listsGoesOnToPayAndCancels() {
        val detail = openCourse(signIn(), 0, "国考行测系统精讲班")
        lateinit var order: PersonUserOrderActivity
        repeat(2) { // two unpaid orders of the course
            ShadowToast.reset()
            // the app drops the same toast text within 2 s of showing it: let the first answer's pass
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            detail.click(R.id.actCourseBtnAllToBuy)
            order = next()
            waitFor("the price") { order.textOf(R.id.actPersonMineOrderPayTvRealPrice) == "699.00" }
            tapGuarded(order, R.id.actPersonMineOrderPayBtnConfirmPay)
            waitFor("the unpaid answer") { lastToast()?.startsWith("未支付") == true }
        }
        order.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        val list = next<PersonMineOrderActivity>()
        val rv = list.findViewById<RecyclerView>(R.id.actPersonMineOrderRv)
        waitFor("the order rows") { rv.rows(R.id.item_person_mine_order_tv_title).size == 2 }
        val numbers = rv.rows(R.id.item_person_mine_order_tv_serial_num).map { it.removePrefix("订单编号：") }
        assertEquals(orders().map { it.orderNumber }.toSet(), numbers.toSet())
        rv.getChildAt(0).findViewById<View>(R.id.item_person_mine_order_btn_cancel).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.custom_not_done_tv_confirm).performClick()
        waitFor("the cancelled row") { rv.rows(R.id.item_person_mine_order_tv_order_state)[0] == "订单已取消" }
        assertEquals(5, orders().single { it.orderNumber == numbers[0] }.status)
        assertEquals(View.GONE, rv.getChildAt(0).findViewById<View>(R.id.item_person_mine_order_btn_to_pay).visibility)
        // the other order, bound again, can still be paid from the list
        val toPay = rv.getChildAt(1).findViewById<View>(R.id.item_person_mine_order_btn_to_pay)
        assertEquals(View.VISIBLE, toPay.visibility)
        toPay.performClick()
        val again = next<PersonUserOrderActivity>()
        waitFor("the other order") { again.textOf(R.id.actPersonMineOrderTvSerialNum).endsWith(numbers[1]) }
        // paid elsewhere: the list reloaded shows it paid, and its old countdown no longer writes on the row
        synchronized(backend.state) { orders().single { it.orderNumber == numbers[1] }.status = 4 }
        again.finish(); destroyFinished()
        list.findViewById<SmartRefreshLayout>(R.id.actPersonMineOrderSmartRefresh).autoRefresh()
        waitFor("the paid row") { rv.rows(R.id.item_person_mine_order_tv_order_state)[1] == "已支付" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals("已支付", rv.rows(R.id.item_person_mine_order_tv_order_state)[1])
    }
}
