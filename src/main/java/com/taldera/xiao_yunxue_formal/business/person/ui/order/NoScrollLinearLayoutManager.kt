/*
 * Linear layout manager for a RecyclerView that keeps the normal vertical row layout but switches
 * off its vertical scrolling.
 */
package com.taldera.xiao_yunxue_formal.business.person.ui.order

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * @Description 禁止RecyclerView纵向滑动
 */
class NoScrollLinearLayoutManager(private val recyclerView: RecyclerView, context: Context) : LinearLayoutManager(context) {

    /**
     * Returning false makes RecyclerView ignore vertical drags and flings while layout still runs.
     */
    override fun canScrollVertically(): Boolean {
        return false
    }
}
