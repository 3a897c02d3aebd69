/*
 * Shows a full-screen popup, inflated from custom_calendar_popup_window_view, centered over an
 * activity, with a transparent background and a close icon. Showing it calls
 * ScreenUtils.darkenBackground on the activity. Every dismissal, by the close icon or any other
 * path, calls it again with 1f through the dismiss listener.
 */
package com.taldera.xiao_yunxue_formal.widget.custom.popup

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow

import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.widget.uits.ScreenUtils

/**
 * 自定义日历弹出窗口
 */
class CustomCalenderViewPopupWindow(private val mContext: Activity) : PopupWindow() {
    init {
        val layoutView: View = View.inflate(mContext, R.layout.custom_calendar_popup_window_view, null)
        this.width = WindowManager.LayoutParams.MATCH_PARENT
        this.height = WindowManager.LayoutParams.MATCH_PARENT
        this.isTouchable = true
        // Focusable lets the popup take key input such as back while it is open.
        this.isFocusable = true
        this.setBackgroundDrawable(ColorDrawable(0))

        // Sets the listeners on the inflated view before it becomes the content view.
        findViewById(layoutView)
        contentView = layoutView
    }

    private fun findViewById(layoutView: View) {
        layoutView.findViewById<ImageView>(R.id.custom_calendar_popup_window_iv_close).setOnClickListener { this.dismiss() }
        this.setOnDismissListener { ScreenUtils.darkenBackground(mContext, 1f) }
    }

    /**
     * 显示弹出窗口并绑定父视图
     *
     * @param view
     */
    fun showPopupWindow(view: View) {
        // The view supplies only the window; the popup is centered in it with no offset.
        this.showAtLocation(view, Gravity.CENTER, 0, 0)
        ScreenUtils.darkenBackground(mContext)
    }
}
