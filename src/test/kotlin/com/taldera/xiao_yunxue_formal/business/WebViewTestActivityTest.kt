package com.taldera.xiao_yunxue_formal.business

import android.content.Intent
import android.webkit.WebView
import com.taldera.xiao_yunxue_formal.AppDriver
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.widget.AndroidJavaScriptInterface
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J73: the developer page loads its fixed page with the courseOrder bridge and asks the page for its time. */
@RunWith(RobolectricTestRunner::class)
class WebViewTestActivityTest : AppDriver() {

    @Test
    fun loadsItsPageAndCallsIntoIt() {
        val page = build(Intent(app, WebViewTestActivity::class.java))
        // Robolectric's WebView loads nothing: the dev address is only recorded
        val web = shadowOf(page.findViewById<WebView>(R.id.actWebViewTestWebView))
        assertEquals("http://api.dev.app.example/video/index.html", web.lastLoadedUrl)
        assertTrue(web.getJavascriptInterface("courseOrder") is AndroidJavaScriptInterface)
        page.click(R.id.actWebViewTestBtnCallJs)
        assertEquals("javascript:appGetCurrentTime()", web.lastEvaluatedJavascript)
        web.lastEvaluatedJavascriptCallback.onReceiveValue("\"2026-01-01 08:00\"")
        assertEquals("\"2026-01-01 08:00\"", lastToast())
    }
}
