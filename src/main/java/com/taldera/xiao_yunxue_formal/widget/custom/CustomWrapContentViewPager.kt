/*
 * Sizes a ViewPager to the height of its tallest child instead of the height it is given. Each
 * child is measured at the pager's width with an unspecified height. The specs from the last
 * measure are kept so that each scroll step can repeat the measurement.
 */
package com.taldera.xiao_yunxue_formal.widget.custom

import android.content.Context
import android.util.AttributeSet

import androidx.viewpager.widget.ViewPager

class CustomWrapContentViewPager : ViewPager {
    constructor(context: Context) : super(context)
    constructor(mContext: Context, attr: AttributeSet) : super(mContext, attr)

    private var mWidthMeasureSpec = 0
    private var mHeightMeasureSpec = 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Runs first so that measuredWidth, which is reused below, is set.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val childCount = childCount
        var height = 0
        var i = 0
        while (i < childCount) {
            val child = getChildAt(i)
            // An unspecified height lets each child report its full content height.
            child.measure(
                widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            )
            val h = child.measuredHeight
            if (h > height) height = h
            i++
        }
        setMeasuredDimension(measuredWidth, height)
        mWidthMeasureSpec = widthMeasureSpec
        mHeightMeasureSpec = heightMeasureSpec
    }

    override fun onPageScrolled(position: Int, offset: Float, offsetPixels: Int) {
        super.onPageScrolled(position, offset, offsetPixels)
        //滚动时按上次的测量规格重新测量高度
        this.onMeasure(mWidthMeasureSpec, mHeightMeasureSpec)
    }
}
