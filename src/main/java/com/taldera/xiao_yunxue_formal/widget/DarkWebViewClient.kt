package com.taldera.xiao_yunxue_formal.widget

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Links stay inside the WebView; other schemes (tel:, mailto:, app links) go to the system.
 * When a page has loaded, a tap on any of its images calls
 * window.imageListener.openImage(src), which the page's activity provides.
 */
class DarkWebViewClient : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        return openOutside(view, request.url)
    }

    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        return openOutside(view, Uri.parse(url))
    }

    override fun onPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)
        view.evaluateJavascript(IMAGE_CLICK_SCRIPT, null)
    }

    private fun openOutside(view: WebView, uri: Uri): Boolean {
        val scheme = uri.scheme ?: return false
        if (scheme == "http" || scheme == "https" || scheme == "about" || scheme == "data") return false
        try {
            view.context.startActivity(Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            // No app handles it: the link does nothing.
        }
        return true
    }

    companion object {
        private const val IMAGE_CLICK_SCRIPT = "(function(){var imgs=document.getElementsByTagName('img');" +
                "for(var i=0;i<imgs.length;i++){imgs[i].onclick=function(){" +
                "if(window.imageListener){window.imageListener.openImage(this.src);}}}})()"
    }
}
