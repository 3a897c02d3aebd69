/*
 * Tests the feedback page. One test adds four distinct PNG files through the gallery picker,
 * checks that a duplicate pick and a fifth add are refused, and submits text and e-mail; the
 * stored image URLs must serve the same bytes. The other test checks that empty text is refused
 * and that a malformed e-mail is dropped while the text is still sent. The picture helper writes
 * real images to app storage, and pick hands one back through the activity-result path the gallery
 * would use.
 */
package com.taldera.xiao_yunxue_formal.business.person.ui.system

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.taldera.xiao_yunxue_formal.AppDriver
import com.taldera.xiao_yunxue_formal.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.File
import java.net.URL
import javax.imageio.ImageIO

/** J48: feedback with up to four images and an e-mail contact. */
@RunWith(RobolectricTestRunner::class)
class PersonFeedbackActivityTest : AppDriver() {
    /**
     * Each test passes its own phone number to signIn.
     */
    private fun openFeedback(phone: String): PersonFeedbackActivity {
        val main = signIn(phone)
        main.tab(3)
        main.click(R.id.fraMainPersonRlFeedback)
        return next()
    }

    /** A real picture in the app's storage. */
    private fun picture(n: Int) = File(app.filesDir, "picture$n.png").also {
        // Width and colour both depend on n, so every picture's bytes differ and no two count as
        // the same image.
        val img = BufferedImage(40 + n, 30, BufferedImage.TYPE_INT_RGB)
        img.createGraphics().apply { color = Color(60 * n, 90, 200); fillRect(0, 0, 40 + n, 30) }
        ImageIO.write(img, "png", it)
    }

    /** Taps the add-picture cell, chooses 图库 and hands [file] back as the gallery does. */
    private fun PersonFeedbackActivity.pick(file: File) {
        // The add cell is always the last row, so its index is the item count minus one.
        clickRow(R.id.actPersonFeedBackRv, findViewById<RecyclerView>(R.id.actPersonFeedBackRv).adapter!!.itemCount - 1)
        // The popup's gallery button starts the content request that is caught below.
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.customer_popup_btn_map).performClick()
        val request = shadowOf(this).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        // Delivers the picked file's URI as an OK result to the request the activity started.
        shadowOf(this).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    @Test
    fun sendsFourPicturesAndAnEmail() {
        // Camera permission is granted before any picking; the other test picks no picture and
        // grants nothing.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val f = openFeedback("13800138481")
        val files = (1..4).map { picture(it) }
        f.pick(files[0])
        // Picking the first file twice triggers the duplicate message and does not add a second
        // cell.
        f.pick(files[0])
        assertEquals("请勿重复选择同一张图片", lastToast())
        files.drop(1).forEach { f.pick(it) }
        // with four pictures the add cell says so and opens nothing more
        f.clickRow(R.id.actPersonFeedBackRv, 4)
        assertEquals(f.getString(R.string.app_toast_system_feedback_max_num_four), lastToast())
        // No picker popup opens at the limit.
        assertFalse(shadowOf(app).latestPopupWindow.isShowing)
        f.type(R.id.actPersonFeedBackEditContent, "题目解析有错别字")
        f.type(R.id.actPersonFeedBackEditUserContact, "me@example.com")
        f.click(R.id.actPersonFeedBackBtnSubmit)
        // Submission is asynchronous, so the test waits for the backend to store the feedback.
        waitFor("the feedback stored") { synchronized(backend.state) { backend.state.feedback.isNotEmpty() } }
        val sent = backend.state.feedback.single()
        assertEquals("题目解析有错别字" to "me@example.com", sent.content to sent.contact)
        // the stored images are working addresses of the four pictures
        assertEquals(files.map { it.readBytes().toList() }.toSet(), sent.thumbs.map { URL(it).readBytes().toList() }.toSet())
        waitFor("the thanks") { lastToast() == "感谢您的反馈" }
        // After success the content field is cleared.
        assertEquals("", f.textOf(R.id.actPersonFeedBackEditContent))
    }

    @Test
    fun needsTextAndLeavesOutABadEmail() {
        val f = openFeedback("13800138482")
        f.click(R.id.actPersonFeedBackBtnSubmit)
        // Submitting with no content is refused at once with a toast.
        assertEquals("反馈内容不能为空", lastToast())
        f.type(R.id.actPersonFeedBackEditContent, "希望增加夜间模式")
        // The address lacks a dot after the domain, so it counts as malformed.
        f.type(R.id.actPersonFeedBackEditUserContact, "me@example")
        f.click(R.id.actPersonFeedBackBtnSubmit)
        waitFor("the feedback stored") { synchronized(backend.state) { backend.state.feedback.isNotEmpty() } }
        assertTrue(ShadowToast.showedToast("请输入正确的联系方式"))
        // The feedback is stored anyway, with the contact left empty.
        assertEquals("希望增加夜间模式" to "", backend.state.feedback.single().let { it.content to it.contact })
    }
}
