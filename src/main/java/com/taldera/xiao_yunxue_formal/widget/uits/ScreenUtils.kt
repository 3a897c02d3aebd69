/*
 * Groups window-dimming and unit helpers for screens: one call changes the window's alpha and dim
 * flag, two convert between dp and px using the display density, and two read the display's pixel
 * size.
 */
package com.taldera.xiao_yunxue_formal.widget.uits

import android.app.Activity
import android.content.Context
import android.view.WindowManager

/**
 * 屏幕 尺寸 与 背景 工具
 */
object ScreenUtils {

    /**
     * 改变页面背景透明度：below 1 dims the page behind a popup, 1f restores it.
     */
    fun darkenBackground(activity: Activity, bgAlpha: Float = 0.5f) {
        val window = activity.window ?: return
        val attributes = window.attributes
        attributes.alpha = bgAlpha
        if (bgAlpha < 1f) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        // The attributes are set back on the window so that the changed alpha and flag take
        // effect.
        window.attributes = attributes
    }

    fun dipToPx(context: Context, dpValue: Float): Int {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 is 27.5
        // + 0.5, giving 28 px.
        return (dpValue * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    fun pxToDip(context: Context, pxValue: Int): Int {
        // The same rounding in the other direction: 28 px at density 2.75 is about 10.18, plus 0.5
        // is 10.68, giving 10 dp.
        return (pxValue / context.resources.displayMetrics.density + 0.5f).toInt()
    }

    //屏幕宽度（像素）
    fun getWidth(context: Context): Int {
        return context.resources.displayMetrics.widthPixels
    }

    //屏幕高度（像素）
    fun getHeight(context: Context): Int {
        return context.resources.displayMetrics.heightPixels
    }
}
