/*
 * Test screen that loads a page into a WebView and exposes AndroidJavaScriptInterface to its
 * scripts under the name courseOrder. A button press calls the page's appGetCurrentTime function.
 */
package com.taldera.xiao_yunxue_formal.business

import android.os.Build
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity

import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.widget.AndroidJavaScriptInterface
import com.taldera.xiao_yunxue_formal.widget.uits.showToast
import kotlinx.android.synthetic.main.activity_web_view_test.*

class WebViewTestActivity : AppCompatActivity() {

    private val testUrl: String = "http://api.dev.app.example/video/index.html"

    // A javascript: URL, so it can be passed to both evaluateJavascript and loadUrl.
    private val androidCallJsMethod: String = "javascript:appGetCurrentTime()"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view_test)
        //js交互
        //注册JavascriptInterface接口，将js方法注册到本地
        actWebViewTestWebView.addJavascriptInterface(
                AndroidJavaScriptInterface(this),
                "courseOrder"
        )
        //加载url
        actWebViewTestWebView.loadUrl(testUrl)
        //加载按钮点击方法
        actWebViewTestBtnCallJs.setOnClickListener {
            callJs()
        }
    }

    /**
     *  调用js中的方法
     */
    private fun callJs() {
        // evaluateJavascript is available from KitKat on. Its callback receives the script's
        // result as a JSON-encoded string, which is shown in a toast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            actWebViewTestWebView.evaluateJavascript(androidCallJsMethod) {
                showToast(this, it)
            }
        } else {
            // Below KitKat, a click only installs this client. The script then runs through
            // loadUrl after the next page finishes loading, and no result is returned.
            actWebViewTestWebView.webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    actWebViewTestWebView.loadUrl(androidCallJsMethod)
                }
            }
        }
    }
}
