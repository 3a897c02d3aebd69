/*
 * Drives the signed-in main screen through AppDriver's helpers. Each test signs in and deals with
 * the update offer that shows afterwards before checking anything else. The tests cover switching
 * through the four tabs and a two-press back exit, a sign-out notice after a second login makes
 * this device's token stale, and the update download including its failure path. updateOffer waits
 * until the latest alert dialog is showing, and pressBack sends a full down and up back-key pair.
 */
package com.taldera.xiao_yunxue_formal.business

import android.app.AlertDialog
import android.app.DownloadManager
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.flyco.tablayout.CommonTabLayout
import com.taldera.xiao_yunxue_formal.AppDriver
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.login.LoginActivity
import com.taldera.xiao_yunxue_formal.widget.custom.CustomHintUserDialog
import com.taldera.xiao_yunxue_formal.widget.uits.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

/** J7 the four main tabs and the double back press, J51 forced sign-out on 410, J52 the update offer. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest : AppDriver() {

    @Test
    fun fourTabsThenDoubleBackQuits() {
        val main = signIn()
        // The offer is dismissed with its negative button before the tabs are used.
        updateOffer().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        // Each pair is a tab index and a view that only that tab shows; tab 0 comes last, so the
        // study tab is selected for the colour check below.
        for ((tab, view) in listOf(1 to R.id.fraMainCourseTvSubjectName, 2 to R.id.fraMainFoundTvSubjectName,
                3 to R.id.fraMainPersonTvUserName, 0 to R.id.fraMAinStudyTvToChoseExam)) {
            main.tab(tab)
            // The tab's fragment appears through a posted transaction, so the view can be missing
            // or hidden at first.
            waitFor("tab $tab") { main.findViewById<View>(view)?.isShown == true }
        }
        // the chosen tab's title (学习) and another's in the palette's colours
        val titles = main.findViewById<CommonTabLayout>(R.id.actMainCommonTab)
        // Title 0 (selected) is expected in colorStandard and title 1 in colorTextUnSelect.
        assertEquals(listOf(R.color.colorStandard, R.color.colorTextUnSelect).map { app.getColor(it) }, (0..1).map { titles.getTitleView(it).currentTextColor })
        main.pressBack()
        // The first press only shows the double-press hint and leaves the screen open.
        assertEquals(app.getString(R.string.app_system_double_click_back_go_out), lastToast())
        assertFalse(main.isFinishing)
        main.pressBack()
        // A second press right after finishes the activity.
        assertTrue(main.isFinishing)
    }

    @Test
    fun staleSessionIsSignedOut() {
        val main = signIn("13800138020")
        // the same account signs in on a second device: this device's token goes stale
        synchronized(backend.state) { backend.state.login(backend.state.userByMobile("13800138020")!!) }
        main.tab(3)
        // Opening tab 3 makes a request with the stale token, and the app answers it with a
        // CustomHintUserDialog.
        waitFor("the sign-out notice") { (ShadowDialog.getLatestDialog() as? CustomHintUserDialog)?.isShowing == true }
        val notice = ShadowDialog.getLatestDialog() as CustomHintUserDialog
        assertEquals(app.getString(R.string.app_system_user_is_distance_login),
            notice.findViewById<TextView>(R.id.custom_not_done_tv_hint_content).text.toString())
        notice.confirmButton!!.performClick()
        val login = next<LoginActivity>()
        // The phone number stays in the login form after the forced sign-out.
        assertEquals("13800138020", login.textOf(R.id.actLoginEditPhone))
        // Both the stored token and the chosen exam are cleared.
        assertEquals("", SPUtils.getString("userToken"))
        assertEquals("", SPUtils.getString("USER_CHOSE_EXAM_TITLE"))
        assertTrue(main.isFinishing)
    }

    @Test
    fun newerVersionIsOfferedAndDownloaded() {
        val main = signIn()
        val offer = updateOffer()
        assertEquals(app.getString(R.string.app_system_app_need_update_title), shadowOf(offer).title.toString())
        assertTrue(shadowOf(offer).message.toString().startsWith("发现新版本 1.1.0"))
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val downloads = shadowOf(app.getSystemService(DownloadManager::class.java))
        waitFor("the download") { downloads.requestCount == 1 }
        // The request id is not known in advance, so ids 0 to 3 are tried and the first one found
        // is used.
        val request = shadowOf((0L..3L).firstNotNullOf { downloads.getRequest(it) })
        assertEquals(app.getString(R.string.backend_zq_url) + "download/app-release-1.1.0.apk", request.uri.toString())
        // The file is saved under the app's external files folder.
        assertTrue(request.destination.path!!.startsWith(main.getExternalFilesDir(null)!!.path))
        // the download fails: the app says so and stops listening; leaving the main screen afterwards must not crash
        request.status = DownloadManager.STATUS_FAILED
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
        waitFor("the failure toast") { lastToast() == app.getString(R.string.app_toast_system_update_error) }
        main.finish()
        // destroyFinished runs the destroy lifecycle the system would, on the finished main
        // screen.
        destroyFinished()
    }

    private fun updateOffer(): AlertDialog {
        // The dialog must be showing, not only created.
        waitFor("the update offer") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        return ShadowAlertDialog.getLatestAlertDialog()
    }


    private fun MainActivity.pressBack() {
        // Both down and up events are sent, as a real key press delivers.
        dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
    }
}
