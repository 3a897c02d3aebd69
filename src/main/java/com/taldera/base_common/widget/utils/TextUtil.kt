package com.taldera.base_common.widget.utils

import android.content.Context

/**
 * describe : Text Util
 */
object TextUtil {

    private const val DIGITS = "零一二三四五六七八九"
    private val UNITS = arrayOf("", "十", "百", "千")
    private val SECTION_UNITS = arrayOf("", "万", "亿")

    /**
     * 数量转中文数字: 1 -> 一, 12 -> 十二, 105 -> 一百零五, 20000 -> 二万.
     */
    @Suppress("UNUSED_PARAMETER")
    fun getChinesProduceCount(count: Int, context: Context): String {
        var rest = Math.abs(count.toLong())
        if (rest == 0L) return DIGITS[0].toString()
        val result = StringBuilder()
        var sectionIndex = 0
        var needZero = false
        while (rest > 0) {
            val section = (rest % 10000).toInt()
            if (section == 0) {
                // 一亿零五: a whole empty section becomes one 零 before the lower part.
                if (result.isNotEmpty()) needZero = true
            } else {
                if (needZero && !result.startsWith(DIGITS[0])) result.insert(0, DIGITS[0])
                result.insert(0, sectionText(section) + SECTION_UNITS[sectionIndex])
                needZero = section < 1000
            }
            rest /= 10000
            sectionIndex++
        }
        if (result.startsWith(DIGITS[0])) result.deleteCharAt(0)
        // 一十二 is said 十二.
        if (result.startsWith("一十")) result.deleteCharAt(0)
        if (count < 0) result.insert(0, "负")
        return result.toString()
    }

    private fun sectionText(section: Int): String {
        val text = StringBuilder()
        var zero = false
        var divisor = 1000
        for (unit in 3 downTo 0) {
            val digit = section / divisor % 10
            if (digit == 0) {
                if (text.isNotEmpty()) zero = true
            } else {
                if (zero) text.append(DIGITS[0])
                text.append(DIGITS[digit]).append(UNITS[unit])
                zero = false
            }
            divisor /= 10
        }
        return text.toString()
    }
}
