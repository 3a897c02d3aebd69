// Stand-in for SmartRefreshLayout 1.x util.SmartUtil: dp2px from the served 3.0.0-alpha SmartUtil.
package com.scwang.smartrefresh.layout.util

object SmartUtil {
    @JvmStatic
    fun dp2px(dpValue: Float): Int = com.scwang.smart.refresh.layout.util.SmartUtil.dp2px(dpValue)
}
