package com.taldera.xiao_yunxue_formal.widget.custom

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * A list nested in an item of another list (e.g. a row of labels). It still scrolls, but a tap on
 * it clicks the outer item it sits in, as a tap beside it would.
 */
class CustomChildRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    private val tapDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            return outerItemView()?.performClick() ?: false
        }
    })

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Every event passes here once, whether a child or this list takes it.
        tapDetector.onTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    /**
     * The ancestor that is an item of an outer RecyclerView, or null.
     */
    private fun outerItemView(): View? {
        var child: View = this
        var parent = child.parent
        while (parent is View) {
            if (parent is RecyclerView) return child
            child = parent
            parent = child.parent
        }
        return null
    }
}
