package com.taldera.xiao_yunxue_formal.business.person.ui.user.information

import com.taldera.xiao_yunxue_formal.AppDriver
import com.taldera.xiao_yunxue_formal.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J36 the address page, as the code has it: a title and an "add" row that does nothing yet. */
@RunWith(RobolectricTestRunner::class)
class PersonUserSiteActivityTest : AppDriver() {

    @Test
    fun addressPageShowsItsTitleAndAnInertAddRow() {
        val (_, details) = openDetails("13800138081")
        details.click(R.id.actPersonalDetailsTvMineSite)
        val site = next<PersonUserSiteActivity>()
        assertEquals("管理收货地址", site.textOf(R.id.common_top_bar_tv_title))
        site.click(R.id.actPersonUserSiteRlAdd)
        assertNull(shadowOf(app).nextStartedActivity)
        assertFalse(site.isFinishing)
    }
}
