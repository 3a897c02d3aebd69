/*
 * Drives the login screen against the in-process backend and checks five flows. A new user signs
 * in by SMS code and picks an exam, then gets that exam back from the server on a second sign-in
 * after local preferences are wiped. The input rules each answer with their own toast. A guest
 * browses without an account until a gated item sends them back to login. The agreement and
 * privacy links open the web page. Each test follows the screens in the order `next` hands them
 * out, so its steps keep the order in which the app shows them.
 */
package com.taldera.xiao_yunxue_formal.business.login

import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import com.taldera.xiao_yunxue_formal.AppDriver
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.MainActivity
import com.taldera.xiao_yunxue_formal.business.person.ui.system.PersonWebViewActivity
import com.taldera.xiao_yunxue_formal.business.study.ui.subject.StudyChoseExamStairActivity
import com.taldera.xiao_yunxue_formal.widget.uits.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** J2 sign-in or registration by SMS code, J3 the guest, J4 the agreement and privacy pages; the login input rules. */
@RunWith(RobolectricTestRunner::class)
class LoginActivityTest : AppDriver() {

    @Test
    fun newUserChoosesExamThenSignsInAgainToTheSavedExam() {
        // The same number asks for a code twice in this test, once per sign-in, so the backend's
        // SMS interval is set to zero first.
        backend.state.smsIntervalMs = 0
        launch()
        val login = next<LoginActivity>()
        // The agreement tick has to start checked, with the selected consent image. The second
        // test's first tap on the agreement row unchecks it, and that relies on this starting
        // state.
        val tick = login.findViewById<ImageView>(R.id.actLoginIvAgreeProtocol).drawable
        assertEquals(R.mipmap.login_bottom_consent_select, shadowOf(tick).createdFromResId)
        login.enterWithCode("13800138010")
        val chooser = next<StudyChoseExamStairActivity>()
        // Read under the lock on backend.state, as most reads of it here are. The `!!` fails the
        // test if signing in created no user for the number.
        val user = synchronized(backend.state) { backend.state.userByMobile("13800138010")!! }
        assertEquals(user.token, SPUtils.getString("userToken"))
        chooser.choose(0, "国家公务员")
        next<MainActivity>()
        // The exam choice reaches the server asynchronously, so the test polls the user record
        // before wiping local storage. Wiping earlier could leave nothing on the server for the
        // second sign-in to restore.
        waitFor("the exam to reach the server") { synchronized(backend.state) { user.categoryId } == 11 }
        // the same user on a fresh install: signing in again restores the exam from the server
        SPUtils.deleteAll()
        // With the stored token deleted, launching lands on the login screen again.
        launch()
        next<LoginActivity>().enterWithCode("13800138010")
        val main = next<MainActivity>()
        waitFor("the saved exam as the title") { main.textOf(R.id.fraMAinStudyTvToChoseExam) == "国家公务员" }
        assertEquals(user.token, SPUtils.getString("userToken"))
        // Locally the app keeps 111 as the chosen exam id, while the user record holds 11. The
        // test pins both values as they are.
        assertEquals(111, SPUtils.getInt("CHOSE_EXAM_CATE_ID"))
    }

    @Test
    fun loginRulesShowTheCodesMessages() {
        launch()
        val login = next<LoginActivity>()
        val wrongPhone = app.getString(R.string.app_toast_login_input_correct_phone)
        // An empty phone field asks for a correct phone number before any code is sent.
        login.click(R.id.actLoginTvGetVerficationCode)
        assertEquals(wrongPhone, lastToast())
        // Ten digits are one short, so the get-code button turns disabled. The login button stays
        // enabled and reports the same wrong-phone message.
        login.type(R.id.actLoginEditPhone, "1380013800")
        assertFalse(login.findViewById<View>(R.id.actLoginTvGetVerficationCode).isEnabled)
        login.loginSays(wrongPhone)
        // An 11-digit number with no code typed gets the enter-the-code message.
        login.type(R.id.actLoginEditPhone, "13800138011")
        login.loginSays(app.getString(R.string.app_toast_login_input_correct_code))
        // The first tap unchecks the agreement and login asks for consent; the second tap checks
        // it again.
        login.click(R.id.actLoginLlAgreeProtocol)
        login.loginSays(app.getString(R.string.app_toast_login_agree_controller))
        login.click(R.id.actLoginLlAgreeProtocol)
        login.click(R.id.actLoginTvGetVerficationCode)
        // Whichever code the backend sent, the typed one always differs: "1111" if it sent "0000",
        // otherwise "0000".
        val sent = smsCode("13800138011")
        login.type(R.id.actLoginEdVerfication, if (sent == "0000") "1111" else "0000")
        login.loginSays("验证码错误")
        // A rejected code leaves no token saved.
        assertEquals("", SPUtils.getString("userToken"))
    }

    @Test
    fun guestLooksAroundAndGatedItemsAskToSignIn() {
        launch()
        // The look-around button enters as a guest and goes straight to the exam chooser.
        next<LoginActivity>().click(R.id.actLoginBtnLookLook)
        next<StudyChoseExamStairActivity>().choose(0, "国家公务员")
        val main = next<MainActivity>()
        waitFor("the exam title") { main.textOf(R.id.fraMAinStudyTvToChoseExam) == "国家公务员" }
        assertEquals("", SPUtils.getString("userToken"))
        // Guest browsing creates no server-side user at all.
        assertTrue(synchronized(backend.state) { backend.state.users.isEmpty() })
        // Tab index 3 is the profile tab; the wait covers the fragment being shown after the
        // switch.
        main.tab(3)
        waitFor("the profile tab") { main.findViewById<View>(R.id.fraMainPersonLlGetFreeMember)?.isShown == true }
        main.click(R.id.fraMainPersonLlGetFreeMember)
        val login = next<LoginActivity>()
        // The gated item reopens login with the isUserUnLogin flag set in the acenBundle extra.
        assertTrue(login.intent.getBundleExtra("acenBundle")!!.getBoolean("isUserUnLogin"))
    }

    @Test
    fun agreementAndPrivacyPagesOpen() {
        launch()
        val login = next<LoginActivity>()
        // Each triple holds the link to tap, the expected top-bar title and the path that the
        // loaded URL must end with.
        for ((link, title, page) in listOf(Triple(R.id.actLoginTvUserContract, "用户服务协议", "/page/agreement"),
                Triple(R.id.actLoginTvUserPrivacy, "隐私政策", "/page/privacy"))) {
            login.click(link)
            val web = next<PersonWebViewActivity>()
            val view = web.findViewById<WebView>(R.id.actPersonServiceWebView)
            // The WebView loads asynchronously, so the test polls its last loaded URL.
            waitFor("the page $page") { shadowOf(view).lastLoadedUrl?.endsWith(page) == true }
            assertEquals(title, web.textOf(R.id.common_top_bar_tv_title))
        }
    }

    /** Taps "登录" (which lets one tap through a second) until it answers with a toast, expected to be [text]. */
    private fun LoginActivity.loginSays(text: String) {
        // A disabled login button would never answer, and the loop below would only time out.
        assertTrue(findViewById<View>(R.id.actLoginBtnLogin).isEnabled)
        // Toasts are cleared so that lastToast reflects only the answer to these taps.
        ShadowToast.reset()
        waitFor("the toast $text") {
            // The test taps again only while no toast has appeared, so a swallowed tap is retried
            // and a second answer never replaces the first.
            if (lastToast() == null) click(R.id.actLoginBtnLogin)
            lastToast() != null
        }
        assertEquals(text, lastToast())
    }

}
