/*
 * Shows a non-cancelable dialog with a loading indicator and a hint line. The string-resource
 * overload resolves the text and calls the String version, which defaults to "Loading..." and
 * starts the indicator before showing.
 */
package com.taldera.xiao_yunxue_formal.widget.custom

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.TextView

import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.widget.uits.ScreenUtils
import com.wang.avi.AVLoadingIndicatorView

class CustomLoadingViewDialog(private val mContext : Activity) : Dialog(mContext) {

    private var loadingView : AVLoadingIndicatorView? = null
    private var tvHint : TextView? = null

    init {
        val mView = View.inflate(mContext, R.layout.custom_loading_view_layout, null)
        setCancelable(false)
        findViewById(mView)
        setContentView(mView)
    }
    /**
     * 实例化控件
     */
    private fun findViewById(mView : View) {
        loadingView = mView.findViewById(R.id.custom_loading_view)
        tvHint = mView.findViewById(R.id.custom_loading_tv_hint)
        // 关闭时恢复屏幕亮度
        setOnDismissListener { ScreenUtils.darkenBackground(mContext, 1f) }
    }

    fun showDarkPopupWindow(stringId : Int) {
        val string = mContext.resources.getString(stringId)
        showDarkPopupWindow(string)
    }

    /**
     * The listener registered in findViewById calls darkenBackground with 1f on every dismiss of
     * this instance, including dismisses triggered from outside this class.
     */
    fun showDarkPopupWindow(hintContent : String = "Loading...") {
        loadingView?.show()
        tvHint?.text = hintContent
        show()
    }
}
