/*
 * Lets the user drag this LinearLayout vertically. On each move event it calls layout() with
 * shifted top and bottom values, and it consumes every touch event. The first touch ever received
 * records the finger's raw Y and the view's bottom as a fixed baseline. Every later drag is
 * limited against that baseline, not against where each gesture starts.
 */
package com.taldera.xiao_yunxue_formal.widget.custom

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout

import com.taldera.xiao_yunxue_formal.widget.uits.ScreenUtils

/**
 * 自定义移动的图片位置
 */
class CustomMoveViewGroup : LinearLayout {
    private var dy = 0

    private var lastY = 0

    private var isFirstClick = true

    private lateinit var mContext : Context

    private var screenWidth = 0

    private var screenHeight = 0

    private var firstClickPosition = 0

    private var initBottomPosition = 0


    constructor(context : Context) : super(context) {
        mContext = context
    }
    constructor(context : Context, attr : AttributeSet) : super(context, attr) {
        mContext = context
        screenWidth = ScreenUtils.getWidth(mContext)
        screenHeight = ScreenUtils.getHeight(mContext)
    }


    override fun onTouchEvent(event : MotionEvent) : Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // 不让父布局拦截此事件
                parent?.requestDisallowInterceptTouchEvent(true)
                if (isFirstClick) {
                    firstClickPosition = event.rawY.toInt()
                    initBottomPosition = this.bottom
                    isFirstClick = false
                }
                // 记录初始坐标
                lastY = event.rawY.toInt()
            }
            MotionEvent.ACTION_MOVE -> {
                // y的偏移量
                dy = event.rawY.toInt() - lastY

                var top = this.top + dy
                var bottom = this.bottom + dy

                // A move is applied only if the previous finger Y is at or below the first touch
                // point and the new bottom is no more than 30px above the baseline bottom.
                // Otherwise the view stays where it is, but lastY still updates. For example, with
                // a baseline bottom of 800, a 30px upward move from bottom 820 gives 790, and 790
                // + 30 >= 800 passes.
                if (lastY >= firstClickPosition && bottom + 30>= initBottomPosition) {
                    if (top < 0) {

                        top = 0
                        bottom = top + this.height
                    }

                } else {
                    top = this.top
                    bottom = this.bottom
                }

                /**
                 * 再次上下修复越界问题
                 */
                if ((top + 50) > initBottomPosition) {
                    // Reached when the new top would come within 50px of the baseline bottom. The
                    // move is dropped, which limits how far down the view can go.
                    top = this.top
                    bottom = this.bottom
                }

                this.layout(this.left, top, this.right, bottom)
                lastY = event.rawY.toInt()

            }
        }
        return true
    }
}
