/*
 * Shows a course introduction page in a WebView. The "acenBundle" extra carries the product as
 * JSON plus the page's base URL. The product is parsed, the WebView is configured, a JavaScript
 * bridge named "courseOrder" is added, and the URL is loaded with the product id as its query. The
 * activity registers on EventBus in initView and unregisters in onDestroy, and it reloads the page
 * when the string event "USER_SHOP_STATE_IS_CHANGED" arrives.
 */
package com.taldera.xiao_yunxue_formal.business.course.ui.details

import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebViewClient
import com.google.gson.Gson
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.base.BaseActivity
import com.taldera.xiao_yunxue_formal.entity.course.ProductInformationEntity
import com.taldera.xiao_yunxue_formal.widget.AndroidJavaScriptInterface
import com.taldera.xiao_yunxue_formal.widget.uits.initTopBar
import kotlinx.android.synthetic.main.activity_course_introduce.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class CourseIntroduceActivity : BaseActivity() {
    override fun bindLayout(): Int {
        return R.layout.activity_course_introduce
    }

    private var mProductInformationEntity: ProductInformationEntity? = null
    /**
     * Base page URL, filled in by analysisData before initWebView uses it.
     */
    private var mIntroduceUrl =""
    override fun initView() {
        // Registered before any events can be handled and paired with the unregister call in
        // onDestroy.
        EventBus.getDefault().register(this)
        initTopBar(
            "课程介绍",
            this,
            window,
            -1,
            actCourseIntroduceTopBar
        )
        analysisData()
    }

    /**
     * Receives every String posted to the default bus; only the shop-state key triggers a reload.
     */
    @Subscribe
    fun receiveReLoadOrder(key: String) {
        if (key == "USER_SHOP_STATE_IS_CHANGED") {
            actCourseIntroduceWebView.reload()
        }

    }

    private fun analysisData() {
        val intent = intent
        val bundleExtra = intent.getBundleExtra("acenBundle")
        if (bundleExtra != null) {
            val productInformationEntityJson =
                bundleExtra.getString("SHOP_COURSE_SIMPLE_FLAG", "")
            // Missing product JSON stops here, so the WebView is never configured or loaded.
            if (productInformationEntityJson.isEmpty()) {
                showToast(R.string.app_toast_course_get_course_error)
                return
            }
            val url =
                bundleExtra.getString("SHOP_INTRODUCE_URL", "")
            mIntroduceUrl = url

            mProductInformationEntity =
                Gson().fromJson(productInformationEntityJson, ProductInformationEntity::class.java)
            initWebView()


        } else {
            showToast(R.string.app_toast_course_get_course_error)
        }

    }

    private fun initWebView() {
        actCourseIntroduceWebView.webChromeClient = WebChromeClient()
        actCourseIntroduceWebView.webViewClient = WebViewClient()
        actCourseIntroduceWebView.apply {
            settings.apply {
                // JavaScript is enabled so the page can call the "courseOrder" bridge added in
                // webViewAddJsInterface.
                javaScriptEnabled = true
                javaScriptCanOpenWindowsAutomatically = true
                loadWithOverviewMode = true
                layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            }
        }
        webViewAddJsInterface()
    }


    /**
     * webVie与Js交互
     * */
    private fun webViewAddJsInterface() {
        // A product id of 0 counts as invalid, so no bridge is added and no page is loaded.
        if (mProductInformationEntity == null || mProductInformationEntity == null || mProductInformationEntity!!.productId == 0) {
            showToast(R.string.app_toast_course_get_course_error)
            return
        }

        // The bridge gets this activity, the parsed product and the WebView itself, and the page
        // sees it as window.courseOrder.
        actCourseIntroduceWebView.addJavascriptInterface(
            AndroidJavaScriptInterface(
                this,
                mProductInformationEntity!!,
                actCourseIntroduceWebView
            ), "courseOrder"
        )

        // For example, a base URL U and productId 15 give U?id=15.
        val courseUrl =mIntroduceUrl+"?id="+mProductInformationEntity!!.productId
        actCourseIntroduceWebView?.loadUrl(courseUrl)


    }

    override fun onDestroy() {
        super.onDestroy()
        // After unregistering, the WebView's form data and history are cleared before it is
        // destroyed, so it is not used afterwards.
        EventBus.getDefault().unregister(this)
        actCourseIntroduceWebView.clearFormData()
        actCourseIntroduceWebView.clearHistory();
        actCourseIntroduceWebView.destroy()
    }


}
