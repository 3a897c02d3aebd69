/*
 * Opens about-us from the profile tab and checks its title and the text served from the backend
 * seed. The profileTab helper, shared within this package, switches to the profile tab and waits
 * for it to show.
 */
package com.taldera.xiao_yunxue_formal.business.person.ui.system

import android.view.View
import com.taldera.xiao_yunxue_formal.AppDriver
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J49 about us. */
@RunWith(RobolectricTestRunner::class)
class PersonAboutUsActivityTest : AppDriver() {

    @Test
    fun aboutUsShowsTheServersText() {
        profileTab(signIn()).click(R.id.fraMainPersonRlAboutUs)
        val about = next<PersonAboutUsActivity>()
        assertEquals("关于我们", about.textOf(R.id.common_top_bar_tv_title))
        // The expected text comes from the seeded backend data instead of a literal, so it follows
        // whatever the seed holds.
        val text = synchronized(backend.state) { backend.state.seed.aboutUs.content }
        // The content is fetched after the page opens, so it is awaited.
        waitFor("the text") { about.textOf(R.id.actPersonAboutUsContent) == text }
    }
}

/** Opens the profile tab of the main screen (for the tests of this package). */
internal fun AppDriver.profileTab(main: MainActivity): MainActivity {
    main.tab(3)
    // Waits until the user-state view is shown, meaning the profile fragment is on screen.
    waitFor("the profile tab") { main.findViewById<View>(R.id.fraMainPersonLlUserState)?.isShown == true }
    return main
}
