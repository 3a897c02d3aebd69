/*
 * Lays out child views left to right and moves them onto a new row when the next child would pass
 * the view's width. Measuring stores each child's index under a row number in viewMap and adds up
 * the row heights. onLayout then reads viewMap and places the rows top-down, with fixed horizontal
 * and vertical gaps. Only an exact width is handled: any other width mode gives a 0 by 0 size and
 * an empty viewMap, so onLayout places nothing.
 */
package com.taldera.xiao_yunxue_formal.widget.custom

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

import com.taldera.xiao_yunxue_formal.widget.uits.ScreenUtils

class CustomWordWrapView : ViewGroup {

    /**
     * The gaps of 10 and 8 dip go through ScreenUtils.dipToPx. Both constructors must assign them
     * because the properties have no initializer.
     */
    constructor(context: Context) : super(context) {
        marginHorizontal = ScreenUtils.dipToPx(getContext(), 10f)
        marginVetical = ScreenUtils.dipToPx(getContext(), 8f)
    }

    private var marginHorizontal: Int
    private var marginVetical: Int

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        marginHorizontal = ScreenUtils.dipToPx(getContext(), 10f)
        marginVetical = ScreenUtils.dipToPx(getContext(), 8f)
    }

    /**
     * Maps a row number to the child indexes in that row, in child order. It is rebuilt on every
     * measure pass, and onLayout needs a measure pass first.
     */
    private lateinit var viewMap: HashMap<Int, ArrayList<Int>>

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        //像回字的第一个框一样，先按照正常的方法进行测量一下
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val count = childCount
        //如果ViewGroup没有子view，则不需要摆放了
        if (count == 0) {
            viewMap = HashMap()
            setMeasuredDimension(0, 0)
            return
        }
        viewMap = HashMap()
        // The height spec only picks a branch; its size is never read, so the reported height
        // depends on the width and the children alone.
        if (widthMode == MeasureSpec.EXACTLY) {
            when (heightMode) {
                // EXACTLY and AT_MOST both report the summed row height plus 30 px, even if that
                // is more than the given height.
                MeasureSpec.EXACTLY -> {
                    //模式给出了大小，那么就开始摆放child视图
                    val totalH: Int = countChildSize(count, widthSize, 0, 0)
                    //现在获得了每个孩子的布局大小，我们需要摆放了
                    setMeasuredDimension(widthSize, totalH + 30)
                }
                MeasureSpec.AT_MOST -> {
                    //给定宽度，高度给到的是精确或者最大值，那么高度都是可以接受的
                    val totalH: Int = countChildSize(count, widthSize, 0, 0)
                    //现在获得了每个孩子的布局大小，我们需要摆放了
                    setMeasuredDimension(widthSize, totalH + 30)
                }
                // Runs the same row-breaking pass as countChildSize, written inline.
                MeasureSpec.UNSPECIFIED -> {
                    var totalH = 0
                    var cw = 0
                    var lineCount = 0
                    for (i in 0 until count) {
                        val childView = getChildAt(i)
                        val childW = childView.measuredWidth
                        val childH = childView.measuredHeight
                        // A child wider than the row is added to the current row. The row number
                        // then advances and the running width resets, so the next child starts a
                        // new row.
                        if (childW > widthSize) {
                            //进行换行操作
                            addChild(viewMap, lineCount, i)
                            lineCount++
                            totalH += childH + marginVetical
                            cw = 0
                        } else {
                            cw += childW
                            if (i != 0) {
                                cw += marginHorizontal
                            }
                            // Example: width 300, gap 20, widths 100, 120, 90. The running width
                            // goes 100, then 240, then 350. 350 > 300, so the third child opens
                            // row 1 with a running width of 90.
                            if (cw > widthSize) {
                                //更新高度
                                totalH += marginVetical + childH
                                cw = childW
                                lineCount++
                            }
                            addChild(viewMap, lineCount, i)

                            // This holds only before any break, so the height starts as the first
                            // placed child's height.
                            if (totalH == 0) {
                                //计算了最小的高度
                                totalH = childH
                            }
                        }
                    }
                    //现在获得了每个孩子的布局大小，我们需要摆放了
                    setMeasuredDimension(widthSize, totalH + 30)
                }
            }
        } else {
            //设置最小宽度与高度
            setMeasuredDimension(0, 0)
        }
    }

    /**
     * Goes through the children in order and fills viewMap. It returns the first child's height,
     * plus marginVetical and the breaking child's height for each new row. Callers pass 0 for
     * totalH and cw.
     */
    private fun countChildSize(count: Int, parentWSize: Int, totalH: Int, cw: Int): Int {
        //cw是当前宽度，totalH是总高度，parentWSize是父亲的宽度，count是孩子的数量
        var lineCount = 0
        var curW = cw
        var totalH1 = totalH
        for (i in 0 until count) {
            val childView = getChildAt(i)
            val childW = childView.measuredWidth
            val childH = childView.measuredHeight
            // An oversized child joins the current row, and the following children start on a new
            // row.
            if (childW > parentWSize) {
                //进行换行操作
                addChild(viewMap, lineCount, i)
                lineCount++
                totalH1 += childH + marginVetical
                curW = 0
            } else {
                curW += childW
                if (i != 0) {
                    curW += marginHorizontal
                }
                if (curW > parentWSize) {
                    //更新高度
                    totalH1 += marginVetical + childH
                    curW = childW
                    lineCount++
                }
                addChild(viewMap, lineCount, i)

                // This is true only until the first break, so the first child sets the first row's
                // height.
                if (totalH1 == 0) {
                    //计算了最小的高度
                    totalH1 = childH
                }
            }
        }
        return totalH1
    }

    /**
     * Places the children of each row left to right, with marginHorizontal between them, in the
     * order of viewMap's keys.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Children are placed in this view's own coordinates, from its top-left corner.
        var l1 = 0
        var t1 = 0
        if (viewMap.isNotEmpty()) {
            for (k in viewMap.keys) {
                // A vertical gap comes before every row, including the first.
                t1 += marginVetical
                val list = viewMap[k]
                if (list != null && list.size > 0) {
                    var h = 0
                    for (i in list.indices) {
                        val id = list[i]
                        val v = getChildAt(id)
                        h = v.measuredHeight
                        val w = v.measuredWidth
                        if (i != 0) {
                            l1 += marginHorizontal
                        }
                        v.layout(l1, t1, l1 + w, t1 + h)
                        l1 += w
                    }
                    // The row moves down by the height of its last child, because h keeps only the
                    // value from the final loop step.
                    t1 += h
                    l1 = 0
                }
            }
        }
    }

    /**
     * 将视图虚拟化一个map进行管理，利用行列的方式确定他们的id
     */
    private fun addChild(map: HashMap<Int, ArrayList<Int>>, line: Int, i: Int) {
        // Creates the row's list on first use, otherwise appends to it. Indexes stay ascending
        // because callers go through the children in order.
        val list = map[line]
        if (list == null || list.size == 0) {
            val newList = ArrayList<Int>()
            newList.add(i)
            map[line] = newList
        } else {
            list.add(i)
            map[line] = list
        }
    }
}
