/*
 * Displays a web page chosen by a title passed in the intent bundle. The title picks a server
 * endpoint, and that endpoint's reply supplies the URL loaded into a WebView with a progress bar.
 * A missing, failed or empty result hides the WebView and shows the message in the error hint view
 * and as a toast. The WebView is cleared and destroyed with the activity.
 */
package com.taldera.xiao_yunxue_formal.business.person.ui.system

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.TextView

import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.base.BaseActivity
import com.taldera.xiao_yunxue_formal.entity.system.PersonUrlEntity
import com.taldera.xiao_yunxue_formal.network.OkGoUtils
import com.taldera.xiao_yunxue_formal.widget.uits.DarkStringCallBack
import com.taldera.xiao_yunxue_formal.widget.uits.captureTransitionError
import com.taldera.xiao_yunxue_formal.widget.uits.initTopBar
import com.lzy.okgo.model.Response

class PersonWebViewActivity : BaseActivity() {

    override fun bindLayout(): Int {
        return R.layout.activity_person_service_layout
    }

    override fun initView() {
        // Without the bundle nothing is requested and the top bar is not set up.
        val bundleName = intent.getBundleExtra("acenBundle")
        if (bundleName != null) {
            // The title doubles as the lookup key, so it must match one of the three labels below
            // exactly.
            val fromWhere = bundleName.getString("fromWhere", "")
            initTopBar(fromWhere, this@PersonWebViewActivity, window, Color.WHITE, findViewById<View>(R.id.actPersonServiceTopBar))
            var mUrl = ""
            // An unknown title leaves mUrl empty and shows a toast, and the request below is still
            // made.
            when (fromWhere) {
                "我的客服" -> mUrl = "system/getCustomer"
                "用户服务协议" -> mUrl = "system/getAgreement"
                "隐私政策" -> mUrl = "system/getPrivacy"
                else -> showToast("网络加载失败，请稍后重试")
            }
            requestServiceUrl(mUrl)
        }
    }

    /**
     * 请求获取web链接url
     */
    private fun requestServiceUrl(mUrl: String) {
        OkGoUtils.postZqCommonData(url = mUrl, callBack = object : DarkStringCallBack() {

            override fun onSuccess(response: Response<String>?) {
                var res: Any? = null
                if (response != null && response.body() != null) {
                    res = response.body()?.captureTransitionError(PersonUrlEntity::class.java)
                }
                if (res != null) {
                    res as PersonUrlEntity
                    val data = res.data
                    // Both a 200 status and non-null data are needed; otherwise the server's
                    // message goes to the error page.
                    if (res.status == 200 && data != null) {
                        initWebView(data.url)
                    } else pageOnError(res.msg)
                } else pageOnError("网络请求：解析错误")
            }
        })
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView(loadUrl: String) {
        // An empty URL from the server goes to the error page instead.
        if (loadUrl.isNotEmpty()) {
            // Loading starts before the clients and settings below are attached.
            findViewById<WebView>(R.id.actPersonServiceWebView).loadUrl(loadUrl)
            findViewById<WebView>(R.id.actPersonServiceWebView).webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView, newProgress: Int) {
                    super.onProgressChanged(view, newProgress)
                    findViewById<ProgressBar>(R.id.actPersonServiceProgressBar).progress = newProgress
                    // Once progress reaches 100 the bar is hidden and stays hidden for any later
                    // page loads.
                    if (newProgress >= 100) findViewById<ProgressBar>(R.id.actPersonServiceProgressBar).visibility = View.GONE
                }
            }

            // A plain WebViewClient keeps link navigation inside this WebView instead of handing
            // it to an external browser.
            findViewById<WebView>(R.id.actPersonServiceWebView).webViewClient = WebViewClient()
            findViewById<WebView>(R.id.actPersonServiceWebView).settings.apply {
                javaScriptEnabled = true // 允许运行js
                javaScriptCanOpenWindowsAutomatically = true // 支持通过JS打开新窗口
                domStorageEnabled = true
                setSupportZoom(false)
            }
        } else pageOnError("获取客服链接失败")
    }

    /**
     * With the default empty hint it only hides the WebView, with no text or toast.
     */
    private fun pageOnError(errorHint: String = "") {
        findViewById<WebView>(R.id.actPersonServiceWebView).visibility = View.GONE
        if (errorHint.isNotEmpty()) {
            // The error hint is an included layout, so its text view is looked up inside it.
            findViewById<View>(R.id.actPersonServiceErrorHint).findViewById<TextView>(R.id.common_no_data_tv_hint).text = errorHint
            showToast(errorHint)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // clearCache(true) also removes disk cache files, and everything is cleared before destroy
        // while the WebView is still usable.
        findViewById<WebView>(R.id.actPersonServiceWebView).apply {
            clearHistory()
            clearFormData()
            clearMatches()
            clearCache(true)
            destroy()
        }
    }
}
