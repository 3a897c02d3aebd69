/*
 * A custom view that draws a stroked circle and holds three paints, whose colors come from the
 * colorStandard resource or, in the XML constructor, from styled attributes. Measuring takes the
 * parent's size under exact or at-most constraints and falls back to 200 pixels otherwise. Drawing
 * uses a fixed radius and puts the center at the point a quarter of the way across the width and a
 * quarter of the way down the height.
 */
package com.taldera.base_common.widget.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.taldera.base_common.R

class DarkLoadingView : View
{
    private var mCirclePaint = Paint()
    private var mArcPaint = Paint()
    private var mMiddlePointPaint = Paint()

    private var mArcPaintColor = 0
    private var mMiddlePointPaintColor = 0
    private var mCirclePaintColor = 0
    private lateinit var mContext: Context

    fun showLoading()
    {

    }

    fun hideLoading()
    {

    }

    constructor(context: Context) : super(context)
    {
        //init
        mCirclePaint.color = mCirclePaintColor
        mCirclePaint.style = Paint.Style.STROKE
        mCirclePaint.isAntiAlias = true

        mArcPaint.color = mArcPaintColor
        mArcPaint.style = Paint.Style.STROKE
        mArcPaint.isAntiAlias = true

        mMiddlePointPaint.color = mArcPaintColor
        mMiddlePointPaint.style = Paint.Style.STROKE
        mMiddlePointPaint.isAntiAlias = true

        mContext = context

        mArcPaintColor = mContext.resources.getColor(R.color.colorStandard)
        mMiddlePointPaintColor = mContext.resources.getColor(R.color.colorStandard)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    {
        //init
        mCirclePaint.color = mCirclePaintColor
        mCirclePaint.style = Paint.Style.STROKE
        mCirclePaint.isAntiAlias = true

        mArcPaint.color = mArcPaintColor
        mArcPaint.style = Paint.Style.STROKE
        mArcPaint.isAntiAlias = true

        mMiddlePointPaint.color = mArcPaintColor
        mMiddlePointPaint.style = Paint.Style.STROKE
        mMiddlePointPaint.isAntiAlias = true

        mContext = context

        // tArray reads from the DarkLoadingView styleable and has to be recycled once the three
        // colors are read, which happens below.
        val tArray = mContext.obtainStyledAttributes(attrs, R.styleable.DarkLoadingView)

        // When the attribute is absent, the circle color defaults to 0, while the arc and middle
        // point colors fall back to the colorStandard resource.
        mCirclePaintColor = tArray.getColor(R.styleable.DarkLoadingView_circle_color, 0)
        mArcPaintColor = tArray.getColor(
            R.styleable.DarkLoadingView_arc_color,
            mContext.resources.getColor(R.color.colorStandard)
        )
        mMiddlePointPaintColor = tArray.getColor(
            R.styleable.DarkLoadingView_middle_point_color,
            mContext.resources.getColor(R.color.colorStandard)
        )

        // This returns the typed array to the system pool, so tArray must not be read after this
        // line.
        tArray.recycle()

        // apply the colors read from the attributes
        mCirclePaint.color = mCirclePaintColor
        mArcPaint.color = mArcPaintColor
    }

    /**
     * Uses the default size when the measure mode is unspecified.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int)
    {
        // super.onMeasure runs first, but its result is replaced at once by the sizes from
        // getCircleViewSize.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(getCircleViewSize(widthMeasureSpec), getCircleViewSize(heightMeasureSpec))
    }

    // Resolves one dimension from a measure spec. EXACTLY and AT_MOST both give the spec size, so
    // a wrap_content view inside a 500 px parent gets 500 px. UNSPECIFIED gives defaultSize, which
    // is 200.
    private fun getCircleViewSize(measureSpec: Int, defaultSize: Int = 200): Int
    {
        val specMode = MeasureSpec.getMode(measureSpec)
        val specSize = MeasureSpec.getSize(measureSpec)

        return when (specMode)
        {
            MeasureSpec.EXACTLY ->
            {
                specSize
            }
            MeasureSpec.AT_MOST ->
            {
                specSize
            }
            else ->
            {
                defaultSize
            }
        }
    }

    /**
     * @param canvas 画布
     */
    override fun draw(canvas: Canvas)
    {
        super.draw(canvas)

        // 半径固定为200
        val circleRadius = 200F

        // 圆心取宽和高的四分之一处
        val centerX = width / 4F
        // For example, a 400 by 400 view centers the circle at (100, 100).
        val centerY = height / 4F

        canvas.drawCircle(centerX, centerY, circleRadius, mCirclePaint)
    }
}
