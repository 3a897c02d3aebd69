/*
 * Opens the customer-service page from the profile tab and checks its title and the URL the
 * WebView loads.
 */
package com.taldera.xiao_yunxue_formal.business.person.ui.system

import android.webkit.WebView
import com.taldera.xiao_yunxue_formal.AppDriver
import com.taldera.xiao_yunxue_formal.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J50 the customer-service page. */
@RunWith(RobolectricTestRunner::class)
class PersonWebViewActivityTest : AppDriver() {

    @Test
    fun customerServicePageLoadsTheServersAddress() {
        profileTab(signIn()).click(R.id.fraMainPersonRlMineService)
        val web = next<PersonWebViewActivity>()
        assertEquals("我的客服", web.textOf(R.id.common_top_bar_tv_title))
        val view = web.findViewById<WebView>(R.id.actPersonServiceWebView)
        // The expected URL is the backend base string resource with the page path appended, so a
        // base value without a trailing slash would not match.
        waitFor("the page") { shadowOf(view).lastLoadedUrl == app.getString(R.string.backend_zq_url) + "page/customer" }
    }
}
