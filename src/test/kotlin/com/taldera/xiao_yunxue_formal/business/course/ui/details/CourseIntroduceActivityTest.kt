/*
 * Opens the course introduction page through the app's private launcher. Checks that the page
 * loads its address with the product id and exposes the courseOrder bridge. Enrolling in a course
 * from another screen must then reload the open page exactly once.
 */
package com.taldera.xiao_yunxue_formal.business.course.ui.details

import android.webkit.WebView
import com.taldera.xiao_yunxue_formal.AppDriver
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.course.openCourse
import com.taldera.xiao_yunxue_formal.business.course.openIntroduce
import com.taldera.xiao_yunxue_formal.business.course.owns
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J59: the course introduction page, reloaded when the user's courses change. */
@RunWith(RobolectricTestRunner::class)
class CourseIntroduceActivityTest : AppDriver() {

    @Test
    fun loadsTheIntroductionAndReloadsAfterEnrolment() {
        val main = signIn()
        val url = app.getString(R.string.backend_lm_url) + "page/introduce"
        val page = openIntroduce(main, url, 1, 0, false, false).findViewById<WebView>(R.id.actCourseIntroduceWebView)
        // Product id 1 is appended to the address as the id query parameter.
        assertEquals("$url?id=1", shadowOf(page).lastLoadedUrl)
        assertTrue(shadowOf(page).getJavascriptInterface("courseOrder") != null)
        assertEquals(0, shadowOf(page).reloadInvocations)
        openCourse(main, 0, "国考行测零基础入门课").click(R.id.actCourseBtnAllFreeApply)
        // The introduction page stays open under the course page and reloads once when the
        // enrolment happens.
        waitFor("the reload") { shadowOf(page).reloadInvocations == 1 }
        assertTrue(owns(1))
    }
}
