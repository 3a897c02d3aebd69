/*
 * Styles SmartTabLayout tabs so that the tab at a given position looks selected and the others
 * look unselected. Both setTabAtStatus overloads fetch the selected tab, clear its background and
 * make it bold. They then walk the indices of titleList and reset every other tab to normal
 * weight, passing any size through getDpSize first. The first overload sets sizes and colors; the
 * second sets only sizes, and only those it is given.
 */
package com.taldera.xiao_yunxue_formal.widget.uits

import android.graphics.Typeface
import android.widget.TextView

import com.taldera.xiao_yunxue_formal.App
import com.ogaclejapan.smarttablayout.SmartTabLayout

object TabUtils {

    /*
        SmartTabLayout 选中 和非选中状态的主题样式
     */
    fun setTabAtStatus(
        smartTabLayout: SmartTabLayout,
        position: Int,
        titleList: List<String>,
        chosedSize: Float,
        defaultSize: Float,
        chosedColor: Int,
        defaultColor: Int
    ) {
        // When there is no tab at position, the cast yields null and the whole call does nothing,
        // so the other tabs keep their style.
        val tab = smartTabLayout.getTabAt(position) as TextView?

        tab?.let {
            it.background = null
            /*
                选中状态
             */
            it.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            it.textSize = getDpSize(chosedSize).toFloat()
            it.setTextColor(chosedColor)

            // titleList only supplies indices, so it must line up with the tabs. For example, with
            // position 1 and three titles, tabs 0 and 2 are reset.
            titleList.forEachIndexed { index, _ ->
                if (position != index) {
                    val tabTab = smartTabLayout.getTabAt(index) as TextView
                    /*
                        非选中状态
                     */
                    tabTab.background = null
                    tabTab.textSize = getDpSize(defaultSize).toFloat()
                    tabTab.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    tabTab.setTextColor(defaultColor)
                }
            }
        }
    }

    /**
     * Passes the size through ScreenUtils.dipToPx and back through pxToDip with the App context,
     * and returns an Int that callers set as textSize, which TextView reads in sp.
     */
    private fun getDpSize(chosedSize: Float): Int {
        val pxSize = ScreenUtils.dipToPx(App.instance, chosedSize)
        return ScreenUtils.pxToDip(App.instance, pxSize)
    }

    /*
            SmartTabLayout 选中 和非选中状态的主题样式
         */
    fun setTabAtStatus(
        smartTabLayout: SmartTabLayout,
        position: Int,
        titleList: List<String>,
        chosedSize: Float? = null,
        defaultSize: Float? = null
    ) {
        val tab = smartTabLayout.getTabAt(position) as TextView?

        tab?.let {
            it.background = null
            /*
                选中状态
             */
            it.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            // A null size keeps the current text size, and this overload never changes the text
            // color.
            if (chosedSize != null)
                it.textSize = getDpSize(chosedSize).toFloat()

            if (titleList.size > 1) {
                titleList.forEachIndexed { index, _ ->
                    if (position != index) {
                        val tabTab = smartTabLayout.getTabAt(index) as TextView
                        /*
                            非选中状态
                         */
                        tabTab.background = null
                        tabTab.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                        if (defaultSize != null) {
                            tabTab.textSize = getDpSize(defaultSize).toFloat()
                        }
                    }
                }
            }
        }
    }
}
