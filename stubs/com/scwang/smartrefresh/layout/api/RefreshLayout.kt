// Stand-in for SmartRefreshLayout 1.x api.RefreshLayout: the served 3.0.0-alpha interface under its 1.x name.
package com.scwang.smartrefresh.layout.api

typealias RefreshLayout = com.scwang.smart.refresh.layout.api.RefreshLayout
