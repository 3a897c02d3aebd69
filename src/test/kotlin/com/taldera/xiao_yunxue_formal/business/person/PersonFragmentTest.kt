/*
 * Signs in, gives the user two owned courses directly in the backend state, then opens the profile
 * tab. It checks that the tab shows the user's nickname and exactly those two courses, and that
 * tapping the first row starts the course detail page for course 2.
 */
package com.taldera.xiao_yunxue_formal.business.person

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.taldera.xiao_yunxue_formal.AppDriver
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.course.ui.details.CourseDetailH5Activity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J32 the profile summary with the purchased courses. */
@RunWith(RobolectricTestRunner::class)
class PersonFragmentTest : AppDriver() {

    @Test
    fun profileShowsNameAndPurchasedCourses() {
        val main = signIn("13800138040")
        val user = synchronized(backend.state) {
            // The owned map is keyed by course id, with the time it was owned. Filling it after
            // sign-in works because the profile tab loads it only when opened.
            backend.state.userByMobile("13800138040")!!.also { it.owned[1] = backend.state.now(); it.owned[2] = backend.state.now() }
        }
        main.tab(3)
        waitFor("the nickname") { main.findViewById<TextView>(R.id.fraMainPersonTvUserName)?.text?.toString() == user.nickName }
        val courses = main.findViewById<RecyclerView>(R.id.fraMainPersonCourseRv)
        waitFor("the purchased courses") { courses.adapter!!.itemCount == 2 }
        main.clickRow(R.id.fraMainPersonCourseRv, 0)
        // Reads the started intent without running the detail screen, so the course id in its
        // bundle can be checked directly.
        val details = shadowOf(app).nextStartedActivity
        assertEquals(CourseDetailH5Activity::class.java.name, details.component!!.className)
        // Row 0 carries course 2 although course 1 was added first, so the list order is not
        // simply insertion order.
        assertEquals(2, details.getBundleExtra("acenBundle")!!.getInt("COURSE_DETAILS_SHOP_ID"))
    }

}
