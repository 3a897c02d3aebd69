/*
 * Draws a semicircular progress gauge: a light grey arc over the upper half of an inset oval, with
 * a gradient-coloured arc on top whose sweep comes from setNowProgress. Both constructors set the
 * same fixed stroke width, start angle, grey sweep and colour pair, and then initPaint builds the
 * two paints. onSizeChanged rebuilds the gradient once the real size is known, and onMeasure
 * forces a square. onDraw hands off to drawCircle, which paints the grey arc first and the
 * coloured arc second.
 */
package com.taldera.xiao_yunxue_formal.widget.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.view.View

import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.widget.uits.ScreenUtils
import com.scwang.smartrefresh.layout.util.SmartUtil
import kotlin.math.min

class CustomArcProgressView : View {

    private lateinit var mContext : Context

    /**
     * 底部灰色弧的画笔
     */
    private lateinit var mGreyArcPaint : Paint
    /**
     * 彩色弧的画笔
     */
    private lateinit var mColourArcPaint : Paint

    /**
     * 彩色弧范围时的起始颜色和终止颜色
     */
    private lateinit var mArcColors : IntArray

    /**
     * 设置画笔的宽度
     */
    private var mStrokeWith = 0f

    /**
     * 开启的角度（第三象限开始）
     */
    private var mOpenAngle : Float = 0.toFloat()

    /**
     * 彩色弧扫过的角度
     */
    private var mColorSweepAngle : Float = 0.toFloat()
    /**
     * 灰色弧滑动的角度
     */
    private var mGreySweepAngle : Float = 0.toFloat()

    constructor(context : Context) : super(context) {
        mContext = context
        mStrokeWith = ScreenUtils.dipToPx(mContext, 6f).toFloat()
        // Android measures angles clockwise from three o'clock, so 180 puts the start at nine
        // o'clock, and a 180 sweep covers the top half.
        mOpenAngle = 180f
        mGreySweepAngle = 180f
        mArcColors = intArrayOf(Color.parseColor("#547DF4"), Color.parseColor("#4EABF5"))
        initPaint()
    }

    constructor(context : Context, attr : AttributeSet) : super(context, attr) {
        mContext = context
        initAttr(attr)
    }

    private fun initAttr(attr : AttributeSet) {
        // No attribute is read from the typed array. The same defaults as the one-argument
        // constructor are set, and the array is recycled before the paints are built.
        val array = mContext.obtainStyledAttributes(attr, R.styleable.CustomArcProgressView)
        mStrokeWith = ScreenUtils.dipToPx(mContext, 6f).toFloat()
        mOpenAngle = 180f
        mColorSweepAngle = 0f
        mGreySweepAngle = 180f
        mArcColors = intArrayOf(Color.parseColor("#547DF4"), Color.parseColor("#4EABF5"))

        array.recycle()
        initPaint()
    }

    /**
     * 初始化画笔
     */
    private fun initPaint() {
        /**
         * 彩色弧画笔的设置
         */
        val x = (width / 2).toFloat()
        val y = (height / 2).toFloat()
        // Width and height are still 0 while a constructor runs, so this gradient is centred at
        // 0,0 until onSizeChanged replaces it.
        val gradient = SweepGradient(x, y, mArcColors, floatArrayOf(0f, 1f))
        // SRC_ATOP keeps the coloured stroke only where pixels already exist, so the
        // grey-then-colour order in drawCircle matters.
        val mode = PorterDuff.Mode.SRC_ATOP
        val xfermode = PorterDuffXfermode(mode)
        mColourArcPaint = Paint()
        mColourArcPaint.xfermode = xfermode
        mColourArcPaint.style = Paint.Style.STROKE
        mColourArcPaint.isAntiAlias = true
        mColourArcPaint.strokeWidth = mStrokeWith
        mColourArcPaint.shader = gradient

        /**
         * 灰色弧画笔的设置
         */
        mGreyArcPaint = Paint()
        mGreyArcPaint.color = Color.parseColor("#F0F0F0")
        mGreyArcPaint.style = Paint.Style.STROKE
        mGreyArcPaint.isAntiAlias = true
        mGreyArcPaint.strokeWidth = mStrokeWith
    }

    override fun onMeasure(widthMeasureSpec : Int, heightMeasureSpec : Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        // Both sides take the smaller spec size whatever the mode, so a 300 by 200 spec measures
        // as 200 by 200.
        setMeasuredDimension(min(widthSize, heightSize), min(widthSize, heightSize))
    }

    override fun onSizeChanged(w : Int, h : Int, oldw : Int, oldh : Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // A SweepGradient starts at three o'clock and runs clockwise over the whole circle. The
        // arc from 180 to 360 degrees therefore shows the blend from its halfway point to the
        // second colour.
        mColourArcPaint.shader = SweepGradient((w / 2).toFloat(), (h / 2).toFloat(), mArcColors, floatArrayOf(0f, 1f))
    }

    override fun onDraw(canvas : Canvas) {
        super.onDraw(canvas)
        drawCircle(canvas)
    }

    /**
     * 设置当前进度
     */
    fun setNowProgress(progress : Int) {
        // The value is used directly as degrees of sweep. For example, 90 fills from nine to
        // twelve o'clock, and 180 fills the whole grey arc.
        mColorSweepAngle = progress.toFloat()
        invalidate()
    }

    /**
     * 画底部灰色弧，顶部彩色弧
     */
    private fun drawCircle(canvas : Canvas) {
        // The oval is inset by the stroke width plus 5dp on the left, top and right, but only by
        // the stroke width at the bottom. For a 200px square with a 10px stroke and 15px for 5dp,
        // it spans 25,25 to 175,190.
        val f = RectF(
            mStrokeWith + SmartUtil.dp2px(5f),
            mStrokeWith + SmartUtil.dp2px(5f),
            width - mStrokeWith - SmartUtil.dp2px(5f),
            height - mStrokeWith
        )
        /**
         * 画底部灰色的弧
         */
        canvas.drawArc(f, mOpenAngle, mGreySweepAngle, false, mGreyArcPaint)
        /**
         * 画顶部彩色的弧
         */
        canvas.drawArc(f, mOpenAngle, mColorSweepAngle, false, mColourArcPaint)
    }
}
