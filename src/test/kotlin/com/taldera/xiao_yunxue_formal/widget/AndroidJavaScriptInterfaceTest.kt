/*
 * Opens a course introduce page as a signed-in user and calls the object its WebView exposes as
 * courseOrder directly, as the page's script would. It checks the token and MD5 signature the
 * bridge hands out, then follows the bridge to a lesson page and to buying, where the
 * original-price button leads to an order page for the one new order.
 */
package com.taldera.xiao_yunxue_formal.widget

import android.webkit.WebView
import com.taldera.xiao_yunxue_formal.AppDriver
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.course.PHONE
import com.taldera.xiao_yunxue_formal.business.course.openIntroduce
import com.taldera.xiao_yunxue_formal.business.course.orders
import com.taldera.xiao_yunxue_formal.business.course.ui.details.CourseDetailH5Activity
import com.taldera.xiao_yunxue_formal.business.person.ui.order.PersonUserOrderActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.security.MessageDigest

/** J58: the courseOrder bridge as a course page calls it. */
@RunWith(RobolectricTestRunner::class)
class AndroidJavaScriptInterfaceTest : AppDriver() {

    @Test
    fun pageReadsTheSessionOpensLessonsAndOrdersTheCourse() {
        val intro = openIntroduce(signIn(), app.getString(R.string.backend_lm_url) + "page/introduce", 2, 2, false, false)
        val page = shadowOf(intro.findViewById<WebView>(R.id.actCourseIntroduceWebView))
        // Robolectric's shadow hands back the object registered under that name, so its methods
        // run straight in Kotlin and no script is executed.
        val bridge = page.getJavascriptInterface("courseOrder") as AndroidJavaScriptInterface
        val info = JSONObject(bridge.getNativeMessageInfo())
        // Read under the state lock, the same lock the backend's handlers hold while they run.
        assertEquals(synchronized(backend.state) { backend.state.userByMobile(PHONE)!!.token }, info.getString("token"))
        assertEquals("android", info.getString("clientType"))
        // Expected value: lowercase hex MD5 of the key text followed directly by the query; the
        // bridge's result is lowercased so its hex case doesn't matter.
        val md5 = MessageDigest.getInstance("MD5").digest("YOUR_SIGN_KEYid=2".toByteArray()).joinToString("") { "%02x".format(it) }
        assertEquals(md5, bridge.getNativeSignInfo("id=2").lowercase())
        bridge.intoCourseDetailsPage("201")
        val detail = next<CourseDetailH5Activity>()
        waitFor("the lesson page") { detail.textOf(R.id.actCourseDetailTvTitle) == "国考行测系统精讲班" }
        // a charged course, not a member: the page offers member or original price
        bridge.intoPayDetailsPage()
        val ask = ShadowDialog.getLatestDialog()
        assertEquals("原价购买", ask.findViewById<android.widget.TextView>(R.id.custom_not_done_tv_cancel).text.toString())
        ask.findViewById<android.view.View>(R.id.custom_not_done_tv_cancel).performClick()
        val order = next<PersonUserOrderActivity>()
        waitFor("the new order") { orders().size == 1 && order.textOf(R.id.actPersonMineOrderTvSerialNum).endsWith(orders()[0].orderNumber) }
        // Status 1 is the backend's unpaid state.
        assertEquals(listOf("699.00", 1), listOf(orders()[0].money, orders()[0].status))
    }
}
