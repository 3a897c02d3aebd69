/*
 * A WebView that configures itself the same way in both constructors: JavaScript and DOM storage
 * are on, file access and built-in zoom controls are off, it can take focus in touch mode, and
 * view state saving is enabled.
 */
package com.taldera.base_common.widget.view

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import android.webkit.WebViewClient

class BaseSimpleWebView : WebView
{

    constructor(context: Context) : super(context)
    {
        settings.apply {
            allowFileAccess = false
            builtInZoomControls = false
            javaScriptEnabled = true
            domStorageEnabled = true
        }
        isFocusable = true
        isFocusableInTouchMode = true
        isSaveEnabled = true

        // A plain WebViewClient makes link navigation load inside this view instead of handing
        // URLs to another app.
        webViewClient = WebViewClient()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)
    {
        settings.apply {
            allowFileAccess = false
            builtInZoomControls = false
            javaScriptEnabled = true
            domStorageEnabled = true
        }
        isFocusable = true
        isFocusableInTouchMode = true
        isSaveEnabled = true

        webViewClient = WebViewClient()
    }
}
