/*
 * Drives a signed-in user from the main screen's tab at index 3 to an unpaid order's payment page,
 * then replays WeChat's answers through the SDK's own intent channel: a share result, a cancelled
 * payment, a failed one, and finally a successful one after the backend has marked the order paid.
 * Each payment answer's toast is checked, and an EventBus subscriber records that only the
 * successful payment posts an event. The order is created directly against order/createOrder with
 * the saved token, so the order list holds exactly one unpaid row.
 */
package com.taldera.xiao_yunxue_formal.wxapi

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.flyco.tablayout.CommonTabLayout
import com.taldera.xiao_yunxue_formal.AppDriver
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.person.ui.order.PersonMineOrderActivity
import com.taldera.xiao_yunxue_formal.business.person.ui.order.PersonUserOrderActivity
import com.taldera.xiao_yunxue_formal.widget.uits.SPUtils
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelpay.PayResp
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J56: WeChat returns a share to WXEntryActivity and a payment to WXPayEntryActivity; a paid order page turns paid. */
@RunWith(RobolectricTestRunner::class)
class WXPayEntryActivityTest : AppDriver() {

    class Posts { val seen = mutableListOf<String>(); @Subscribe fun on(event: String) { seen += event } }

    @Test
    fun payResultReachesTheOrderPage() {
        val main = signIn()
        val orderId = orderCourse(2)
        // The loop climbs from the tab's title view to the first ancestor with a click listener,
        // because performClick on a view without one does nothing; if none has one, the cast of
        // the window's non-View parent throws.
        var tab: View = main.findViewById<CommonTabLayout>(R.id.actMainCommonTab).getTitleView(3)
        while (!tab.hasOnClickListeners()) tab = tab.parent as View
        tab.performClick()
        waitFor("the person page") { main.findViewById<View>(R.id.fraMainPersonRlMineOrder) != null }
        main.click(R.id.fraMainPersonRlMineOrder)
        val list = next<PersonMineOrderActivity>().findViewById<RecyclerView>(R.id.actPersonMineOrderRv)
        // orderCourse made the user's only order, so exactly one row is expected.
        waitFor("the unpaid order") { list.childCount == 1 }
        list.getChildAt(0).findViewById<View>(R.id.item_person_mine_order_btn_to_pay).performClick()
        val order = next<PersonUserOrderActivity>()
        val pay = order.findViewById<Button>(R.id.actPersonMineOrderPayBtnConfirmPay)
        // the layout shows the label alone until the order's reply adds its number
        waitFor("the order") { order.textOf(R.id.actPersonMineOrderTvSerialNum) != app.getString(R.string.app_order_number) }

        // Registered on the process-wide default bus, hence the unregister in finally, which runs
        // even when an assertion fails.
        val posts = Posts().also { EventBus.getDefault().register(it) }
        try {
            // A share result with no target class; the activity that then opens must be
            // WXEntryActivity, and it must finish itself.
            weChatReturns(SendMessageToWX.Resp().apply { errCode = 0 }, null)
            assertTrue(next<WXEntryActivity>().isFinishing)
            // errCode -2 is the SDK's user-cancel code and -1 its general error, whose errStr the
            // page shows as the toast.
            weChatReturns(PayResp().apply { errCode = -2 }, WXPayEntryActivity::class.java.name)
            assertEquals("用户取消支付", lastToast())
            weChatReturns(PayResp().apply { errCode = -1; errStr = "签名错误" }, WXPayEntryActivity::class.java.name)
            assertEquals("签名错误", lastToast())
            // Neither the cancel nor the error posted anything.
            assertEquals(emptyList<String>(), posts.seen)
            // WeChat's server confirms the payment to the backend, then WeChat returns to the app
            synchronized(backend.state) { backend.state.markOrderPaid(orderId) }
            // 0 is the SDK's success code; by now the backend already holds the order as paid.
            weChatReturns(PayResp().apply { errCode = 0 }, WXPayEntryActivity::class.java.name)
            assertEquals("支付成功", lastToast())
            // The success posts exactly one event.
            assertEquals(listOf("WX_PAY_SUCCESS"), posts.seen)
        } finally {
            EventBus.getDefault().unregister(posts)
        }
        // Once the page catches up, the pay button is hidden and the remaining-time field shows
        // the pay-success text.
        waitFor("the paid order page") { pay.visibility == View.GONE }
        assertEquals(app.getString(R.string.app_pay_success), order.textOf(R.id.actPersonMineOrderTvUnpaidTime))
    }

    /** WeChat's answer, sent through the served SDK's own channel, as WeChat sends it. */
    private fun weChatReturns(resp: BaseResp, entry: String?) {
        // Builds the arguments WeChat itself sends: the response copied into a bundle by toBundle,
        // the sendresp content and the token key entry, aimed at this app's package and, when
        // given, at the entry class.
        val args = MMessageActV2.Args().apply {
            targetPkgName = app.packageName
            targetClassName = entry
            content = "weixin://sendresp"
            launchMode = 0
            bundle = Bundle().also { resp.toBundle(it); it.putString("wx_token_key", "com.tencent.mm.openapi.token") }
        }
        // send returns false when it cannot deliver, which fails the test here; a payment answer
        // also waits for WXPayEntryActivity to come up.
        assertTrue(MMessageActV2.send(app, args))
        if (entry != null) next<WXPayEntryActivity>()
    }

    /** An unpaid order for the course [productId], as the app's course page makes one. */
    private fun orderCourse(productId: Int): Int {
        // The body shape the backend's order/createOrder reads: a product object holding
        // productId.
        val body = JSONObject().put("product", JSONObject().put("productId", productId)).toString()
        // The saved token goes in the token header, the first place the backend's Call looks for
        // it.
        val request = Request.Builder().url(app.getString(R.string.backend_zq_url) + "order/createOrder")
            .header("token", SPUtils.getString("userToken"))
            .post(RequestBody.create(MediaType.get("application/json"), body)).build()
        // Blocking call; use closes the response. The backend answers business failures with HTTP
        // 200 too, so an error shows only in the body.
        val reply = OkHttpClient().newCall(request).execute().use { JSONObject(it.body()!!.string()) }
        // On a failure data is JSON null, so getJSONObject throws and the test stops here.
        return reply.getJSONObject("data").getInt("orderId")
    }
}
