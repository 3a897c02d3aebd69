/*
 * Confirms an order for a course and tries to pay for it. The order stays unpaid (status 1, course
 * not owned) while WeChat is missing and Alipay reports no client, and is paid only once PayTask's
 * test hook answers success. After payment the page shows the paid state and a success popup. Its
 * button returns to the course page, whose new outline no longer offers a preview.
 */
package com.taldera.xiao_yunxue_formal.business.person.ui.order

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.alipay.sdk.app.PayTask
import com.taldera.xiao_yunxue_formal.AppDriver
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.course.lessons
import com.taldera.xiao_yunxue_formal.business.course.openCourse
import com.taldera.xiao_yunxue_formal.business.course.orders
import com.taldera.xiao_yunxue_formal.business.course.owns
import com.taldera.xiao_yunxue_formal.business.course.popup
import com.taldera.xiao_yunxue_formal.business.course.tap
import com.taldera.xiao_yunxue_formal.business.course.tapGuarded
import com.taldera.xiao_yunxue_formal.business.course.withText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J29: confirming an order and paying it with Alipay or WeChat Pay. */
@RunWith(RobolectricTestRunner::class)
class PersonUserOrderActivityTest : AppDriver() {

    /**
     * Clears the test answer after each test, so later tests see the default unpaid provider
     * again.
     */
    @After
    fun unpaidAgain() { PayTask.testAnswer = null }

    @Test
    fun orderStaysUnpaidUntilTheProviderSaysPaid() {
        val detail = openCourse(signIn(), 0, "国考行测系统精讲班")
        // The outline is looked up fresh on each call, because the course page replaces it after
        // payment.
        val outline = { detail.findViewById<RecyclerView?>(R.id.fraCourseDetailsOutlineRv) }
        waitFor("the outline") { outline()?.childCount == 2 }
        // Keeps the pre-payment outline so the test can later tell the rebuilt one apart from it.
        val firstOutline = outline()
        detail.click(R.id.actCourseBtnAllToBuy)
        val order = next<PersonUserOrderActivity>()
        waitFor("the price") { order.textOf(R.id.actPersonMineOrderPayTvRealPrice) == "699.00" }
        // the page starts with Alipay and shows it chosen
        assertEquals(R.mipmap.person_order_iv_select, shadowOf(order.findViewById<ImageView>(R.id.actPersonMineOrderIvZfbPoint).drawable).createdFromResId)
        order.click(R.id.actPersonMineOrderRlWeChat)
        // Confirming with WeChat chosen answers that the WeChat client is missing.
        tapGuarded(order, R.id.actPersonMineOrderPayBtnConfirmPay)
        waitFor("the WeChat answer") { lastToast() == "您还未安装微信客户端" }
        // The first confirm has already created exactly one order; `single` fails on zero or on a
        // duplicate.
        val id = orders().single().orderId
        order.click(R.id.actPersonMineOrderRlZfb)
        tapGuarded(order, R.id.actPersonMineOrderPayBtnConfirmPay)
        // Switching to Alipay and confirming again reuses that order and still leaves it unpaid.
        waitFor("the Alipay answer") { lastToast() == "未支付：本机没有支付宝客户端，没有进行付款" }
        waitFor("the order number") { order.textOf(R.id.actPersonMineOrderTvSerialNum).endsWith(orders().single().orderNumber) }
        assertEquals(1, orders().single().status)
        assertFalse(owns(2))
        // only a test can make the provider answer paid
        PayTask.testAnswer = PayTask.Answer {
            // The hook marks the order paid on the server before answering success, so the page's
            // follow-up check finds it paid.
            synchronized(backend.state) { backend.state.markOrderPaid(id) }
            mapOf("resultStatus" to "9000", "memo" to "", "result" to """{"alipay_trade_app_pay_response":{"code":"10000","msg":"Success"}}""")
        }
        tapGuarded(order, R.id.actPersonMineOrderPayBtnConfirmPay)
        // Payment success is shown in the unpaid-time field and also in a popup.
        waitFor("the paid state") { order.textOf(R.id.actPersonMineOrderTvUnpaidTime) == "支付成功" }
        assertTrue(popup().withText("支付成功") != null)
        assertEquals(View.GONE, order.findViewById<View>(R.id.actPersonMineOrderPayBtnConfirmPay).visibility)
        // The server now records the course as owned and the order status as 4.
        assertTrue(owns(2) && orders().single().status == 4)
        // back on the course page, the outline no longer offers 试看
        popup().findViewById<View>(R.id.custom_pay_success_right_button).performClick()
        // Waits for an outline that is a new instance and has both sections again.
        waitFor("the owner's outline") { outline()?.takeIf { it !== firstOutline }?.childCount == 2 }
        outline()!!.tap("言语理解与表达")
        // The first section opens its three lessons. None of them carries the preview label now.
        waitFor("the lessons") { outline()!!.lessons(0).childCount == 3 }
        assertNull(outline()!!.withText("试看"))
    }
}
