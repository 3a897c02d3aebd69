// Stand-in for SmartRefreshLayout 1.x listener.*: the served 3.0.0-alpha listeners under their 1.x names.
package com.scwang.smartrefresh.layout.listener

typealias OnRefreshListener = com.scwang.smart.refresh.layout.listener.OnRefreshListener
typealias OnLoadMoreListener = com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
typealias OnRefreshLoadMoreListener = com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
