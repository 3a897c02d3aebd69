/*
 * Builds a non-cancelable hint dialog from a layout holding a message, a confirm button, a cancel
 * button and a divider between them. The constructor flags configure these views once, while they
 * are looked up. Showing the dialog sets the message, shows it and darkens the activity
 * background. Dismissing it restores the background unless isAlwaysKeepDark is set.
 */
package com.taldera.xiao_yunxue_formal.widget.custom

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.view.View
import android.widget.TextView

import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.widget.uits.ScreenUtils

/**
 *
 * 说明：弹出相应的Dialog
 */
class CustomHintUserDialog
    (private val mContext : Activity, private val isGoToSetting : Boolean = false, private val isAlwaysKeepDark : Boolean = false,
     private val isNeedCancelButton : Boolean = true, private val isNeedConfirmButton : Boolean = true) :
        Dialog(mContext) {

    /**
     * 视图控件
     */
    var viewLine : View? = null
        private set
    private var tvHintContent : TextView? = null
    // Exposed so that the caller can attach the confirm action, since this class sets no click
    // listener on it.
    var confirmButton : TextView? = null
        private set
    var cancelButton : TextView? = null
        private set

    init {
        val mView = View.inflate(mContext, R.layout.custom_not_done_popup_window, null)
        // Back presses and outside touches do not close the dialog, so only the cancel button or
        // an explicit dismiss does.
        setCancelable(false)
        findViewById(mView)
        setContentView(mView)
    }

    /**
     * 实例化控件
     */
    private fun findViewById(mView : View) {
        viewLine = mView.findViewById(R.id.custom_not_done_view_line)
        tvHintContent = mView.findViewById(R.id.custom_not_done_tv_hint_content)
        confirmButton = mView.findViewById(R.id.custom_not_done_tv_confirm)
        cancelButton = mView.findViewById(R.id.custom_not_done_tv_cancel)
        /**
         * 如果是为了引导用户开启权限
         */
        if (isGoToSetting) {
            confirmButton?.text = "去设置"
            confirmButton?.setTextColor(Color.parseColor("#2A2A2A"))
        }
        cancelButton?.setOnClickListener { dismiss() }
        if (! isNeedCancelButton) cancelButton?.visibility = View.GONE
        if (! isNeedConfirmButton) confirmButton?.visibility = View.GONE
        // The divider is hidden as soon as either button is hidden.
        if (! isNeedCancelButton || ! isNeedConfirmButton) viewLine?.visibility = View.GONE
        // 关闭时恢复屏幕亮度
        setOnDismissListener {
            if (! isAlwaysKeepDark) ScreenUtils.darkenBackground(mContext, 1f)
        }
    }

    fun showDarkPopupWindow(stringId : Int) {
        tvHintContent?.text = mContext.resources.getString(stringId)
        show()
        // Called after show() with 0.2f. The dismiss listener calls it again with 1f.
        ScreenUtils.darkenBackground(mContext, 0.2f)
    }

    fun showDarkPopupWindow(hintContent : String) {
        tvHintContent?.text = hintContent
        show()
        ScreenUtils.darkenBackground(mContext, 0.2f)
    }

}
