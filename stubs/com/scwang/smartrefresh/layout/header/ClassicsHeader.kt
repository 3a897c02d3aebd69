// Stand-in for SmartRefreshLayout 1.x header.ClassicsHeader: the served 3.0.0-alpha classic header under its 1.x name.
package com.scwang.smartrefresh.layout.header

import android.content.Context
import android.util.AttributeSet

open class ClassicsHeader @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) :
    com.scwang.smart.refresh.header.ClassicsHeader(context, attrs)
