package com.taldera.xiao_yunxue_formal.widget.uits

import android.view.Window
import android.view.WindowManager

import androidx.core.graphics.ColorUtils
import androidx.core.view.WindowInsetsControllerCompat

/**
 * 顶部 状态栏 工具
 */
object TopBarUtil {

    /**
     * 修改状态栏颜色：on a light colour the status bar icons turn dark, on a dark one light.
     */
    @Suppress("DEPRECATION")
    fun changeTopBarColor(window: Window, color: Int) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = color
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars =
                ColorUtils.calculateLuminance(color) > 0.5
    }
}
