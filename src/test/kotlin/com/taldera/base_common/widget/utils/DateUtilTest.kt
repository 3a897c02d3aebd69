/*
 * Checks DateUtil's two conversions: whole seconds to a minutes-and-seconds label that leaves out
 * a zero part, and a clock text back to milliseconds.
 */
package com.taldera.base_common.widget.utils

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The durations that the practice report and the course list show. */
@RunWith(RobolectricTestRunner::class)
class DateUtilTest {

    @Test
    fun secondsReadAsMinutesAndSeconds() {
        assertEquals("45秒", DateUtil.inLineWithSecondsGetTime(45))
        assertEquals("2分5秒", DateUtil.inLineWithSecondsGetTime(125))
        // 180 s is exactly 3 min, so no seconds part appears.
        assertEquals("3分", DateUtil.inLineWithSecondsGetTime(180))
    }

    @Test
    fun clockTextsParseBackToMilliseconds() {
        // Two fields are read as minutes and seconds: 5 × 60 + 30 = 330 s.
        assertEquals(330000L, DateUtil.stringDateToLong("05:30"))
        // Full-width colons are accepted too: 2 h 20 min 30 s is 8430 s.
        assertEquals(8430000L, DateUtil.stringDateToLong("02：20：30"))
        // Text that cannot be parsed gives 0.
        assertEquals(0L, DateUtil.stringDateToLong("Error"))
    }
}
