// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout): the served 3.0.0-alpha
// layout under its 1.x name, so layouts can name it as an XML tag.
package com.scwang.smartrefresh.layout

import android.content.Context
import android.util.AttributeSet

open class SmartRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    com.scwang.smart.refresh.layout.SmartRefreshLayout(context, attrs)
