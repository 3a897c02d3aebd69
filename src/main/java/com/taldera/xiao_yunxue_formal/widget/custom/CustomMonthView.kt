/*
 * Draws the day cells of a month page for the haibin CalendarView MonthView base class. Marked
 * days get a filled circle in R.color.colorStandard, and today is labelled 今 instead of its
 * number. The paints and sizes are prepared once in init. onDrawScheme and onDrawSelected draw
 * nothing, leaving all cell drawing to onDrawText, which uses the base class's item size, text
 * baseline and text paints.
 */
package com.taldera.xiao_yunxue_formal.widget.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint

import com.haibin.calendarview.Calendar
import com.haibin.calendarview.MonthView
import com.taldera.xiao_yunxue_formal.R

/**
 *
 * 说明：自定义信件月份布局
 */
class CustomMonthView(private val mContext : Context) : MonthView(mContext) {
    /**
     * 文字画笔
     */
    private val mTextPaint = Paint()

    /**
     * 基本的画笔
     */
    private val mSchemeBasicPaint = Paint()
    private val mCurDayBackPaint = Paint()
    /**
     * 半径
     */
    private var mRadio = 0f

    /**
     * 左边间距
     */
    private var mPadding = 0

    /**
     * 标记文字的基线
     */
    private var mSchemeBaseLine = 0f


    private val circleRadius : Float
    init {
        circleRadius = dipToPx(10.0f)
        mTextPaint.textSize = dipToPx(TEXT_VIEW_SIZE)
        mTextPaint.color = Color.WHITE
        mTextPaint.isAntiAlias = true
        mTextPaint.isFakeBoldText = true
        mTextPaint.textAlign = Paint.Align.CENTER
        mTextPaint.textSize = dipToPx(TEXT_VIEW_SIZE)
        mCurDayBackPaint.color = Color.parseColor("#D8D8D8")
        mCurDayBackPaint.isAntiAlias = true
        mSchemeBasicPaint.isAntiAlias = true
        mSchemeBasicPaint.style = Paint.Style.FILL
        mSchemeBasicPaint.textAlign = Paint.Align.CENTER
        mSchemeBasicPaint.color = mContext.resources.getColor(R.color.colorStandard)
        mSchemeBasicPaint.isFakeBoldText = true
        mSchemeBasicPaint.textSize = dipToPx(TEXT_VIEW_SIZE)
        mRadio = dipToPx(10.0f)
        mPadding = dipToPx(6.0f).toInt()
        val metrics = mSchemeBasicPaint.fontMetrics
        // The baseline starts from the radius, subtracts the font descent, and adds half the
        // font's full top-to-bottom height plus 1dp.
        mSchemeBaseLine = mRadio - metrics.descent +
                (metrics.bottom - metrics.top) / 2 + dipToPx(1f)
    }

    override fun onDrawScheme(canvas : Canvas, calendar : Calendar, x : Int, y : Int) {

    }

    override fun onDrawSelected(canvas : Canvas, calendar : Calendar, x : Int, y : Int, hasScheme : Boolean) : Boolean {
        // Returns true without drawing, so a selected day gets no background of its own here.
        return true
    }

    override fun onDrawText(
        canvas : Canvas, calendar : Calendar, x : Int, y : Int,
        hasScheme : Boolean, isSelected : Boolean
    ) {
        // Each cell is centred horizontally, and its text is pushed down by a sixth of the item
        // height. The circle centre sits 5dp above that baseline.
        val cx = x + mItemWidth / 2
        val top = y + mItemHeight / 6
        if (hasScheme) {
            /* 有标记的日期，画一个圆圈 */
            canvas.drawCircle(
                cx.toFloat(), (mTextBaseLine + top) - dipToPx(5.0f),
                circleRadius, mSchemeBasicPaint
            )
            if (calendar.isCurrentDay) {
                canvas.drawText(
                    "今",
                    cx.toFloat(),
                    mTextBaseLine + top,
                    mTextPaint
                )
            } else {
                canvas.drawText(
                    calendar.day.toString(),
                    cx.toFloat(), mTextBaseLine + top, mTextPaint
                )
            }

        } else {
            // An unmarked current day still gets a circle, drawn with the base class's selected
            // paint rather than the scheme colour. The white bold 今 is drawn on top of it.
            if (calendar.isCurrentDay) {
                /* 如果是当前日期，画一个圆圈 */
                canvas.drawCircle(
                    cx.toFloat(),
                    (mTextBaseLine + top) - dipToPx(5.0f),
                    circleRadius,
                    mSelectedPaint)
                canvas.drawText(
                    "今",
                    cx.toFloat(),
                    mTextBaseLine + top,
                    mTextPaint
                )
            } else {
                // Other unmarked days take the base class's current-month or other-month text
                // paint, depending on calendar.isCurrentMonth.
                canvas.drawText(
                    calendar.day.toString(), cx.toFloat(),
                    mTextBaseLine + top,
                    if (calendar.isCurrentDay) mCurDayTextPaint
                    else if (calendar.isCurrentMonth) mCurMonthTextPaint else mOtherMonthTextPaint)
            }
        }
    }

    /**
     * 功能:将dp转换成px
     */
    private fun dipToPx(dpValue : Float) : Float {
        val resources = context.resources
        val scale = resources.displayMetrics.density
        // The 0.5f is added, but the result is not rounded here, so 10dp at density 3 gives 30.5.
        // Callers that need an int, such as mPadding, truncate it.
        return dpValue * scale + 0.5f
    }

    companion object {
        const val TEXT_VIEW_SIZE: Float = 14f
    }
}
