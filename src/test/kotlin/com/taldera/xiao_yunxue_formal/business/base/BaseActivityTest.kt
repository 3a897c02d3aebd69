package com.taldera.xiao_yunxue_formal.business.base

import android.content.Intent
import com.taldera.base_common.widget.AppStatus
import com.taldera.base_common.widget.AppStatusManager
import com.taldera.xiao_yunxue_formal.AppDriver
import com.taldera.xiao_yunxue_formal.business.SplashActivity
import com.taldera.xiao_yunxue_formal.business.login.LoginActivity
import com.taldera.xiao_yunxue_formal.business.person.ui.system.PersonAboutUsActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J60: a screen that the system rebuilds in a recycled process goes back to the splash screen. */
@RunWith(RobolectricTestRunner::class)
class BaseActivityTest : AppDriver() {

    @Test
    fun screenOfARecycledProcessRestartsAtSplash() {
        // a new process starts with the status "recycled" until the splash screen has run
        AppStatusManager.getInstance().mineAppStatus = AppStatus.STATUS_IS_RECYCLE
        val rebuilt = build(Intent(app, PersonAboutUsActivity::class.java))
        assertTrue(rebuilt.isFinishing)
        next<SplashActivity>()
        next<LoginActivity>()
        // after the splash screen the same screen opens normally
        assertFalse(build(Intent(app, PersonAboutUsActivity::class.java)).isFinishing)
    }
}
