/*
 * Formats and parses times for display: epoch milliseconds become pattern strings through
 * SimpleDateFormat, colon-separated durations become milliseconds, and durations become minute and
 * second text. The minute and second helpers build on getTime with the pattern mm:ss. For example,
 * getSeconds turns 65000 ms into "01:05" and keeps "05".
 */
package com.taldera.base_common.widget.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

object DateUtil {
    /**
     * 时间戳转换成需要的时间
     */
    fun getTime(dateFormat: String?, timeLong: Long): String {

        // A null pattern falls back to a full date and time with seconds.
        val format = dateFormat ?: "yyyyMMdd-HH:mm:ss"

        val sdf = SimpleDateFormat(format)

        return sdf.format(Date(timeLong))
    }

    /**
     * 将 时：分：秒，时间 转换成 毫秒
     * 02:20:30 =》 1000*3600*2 +1000*60*20+1000*30
     */
    fun stringDateToLong(strTime: String): Long {

        var result: Long = 0

        // Empty input and the literal "Error" both give 0.
        if (strTime.isNotEmpty() && strTime != "Error") {

            var time = strTime.trim()

            var hour = 0

            var min = 0

            var second = 0


            // Full-width colons are turned into ASCII colons before splitting.
            if (strTime.contains("：")) {
                time = strTime.replace("：", ":").trim()
            }

            // Length 4 or 5 is read as minutes and seconds, e.g. "02:30" gives 2*60000 + 30*1000 =
            // 150000.
            if (4 <= time.length && 5 >= time.length) {
                val strings = time.split(":")
                min = Integer.parseInt(strings[0])
                second = Integer.parseInt(strings[1]) * 1000
                return (min * 60 * 1000 + second).toLong()
            } else if (5 <= time.length) {
                val strings = time.split(":")
                val hasHour = strings.size > 2
                hour = if (hasHour) Integer.parseInt(strings[0]) else 0
                min = Integer.parseInt(strings[if (hasHour) 1 else 0])
                second = Integer.parseInt(strings[if (hasHour) 2 else 1]) * 1000

                return (60 * 60 * hour * 1000 + min * 60 * 1000 + second).toLong()

            }

            // Reached only for strings shorter than four characters, where all parts are still
            // zero, so the result is 0.
            result = (hour + min + second).toLong()
        }
        return result
    }

    /**
     * 按指定格式将日期字符串转换成毫秒
     */
    @Throws(ParseException::class)
    fun dateStringToLong(strTime: String, format: String): Long {

        // An empty string gives 0 instead of a parse error; otherwise the result is the parsed
        // instant in epoch milliseconds.
        if (strTime.isEmpty()) return 0

        val dateFormat = SimpleDateFormat(format)

        val date = dateFormat.parse(strTime)

        return date.time

    }


    /**
     * 将秒数转换成 X分X秒 的时间
     */
    fun inLineWithSecondsGetTime(seconds: Int): String {
        // Up to and including 60 the result is plain seconds; above that it is minutes plus
        // leftover seconds, e.g. 125 gives 2分5秒 and 120 gives 2分.
        when {
            seconds / 60 == 0 -> return seconds.toString() + "秒"
            seconds <= 60 -> return seconds.toString() + "秒"
            else -> when {
                seconds % 60 != 0 -> return (seconds / 60).toString() + "分" + seconds % 60 + "秒"
                seconds % 60 == 0 -> return (seconds / 60).toString() + "分"
            }
        }
        return "0秒"
    }

    /**
     * 将毫秒时间转换成 X分X秒，分钟为 0 时去掉分钟
     */
    fun getClearZeroTime(timeLong: Long): String {
        // Zero gives an empty string; otherwise, e.g. 65000 gives 1分5秒 and 5000 gives 5秒 because
        // the minute part is "0".
        if (timeLong == 0L) return ""
        val clearZeroMinute = getClearZeroMinute(timeLong)
        val clearZeroSeconds = getClearZeroSeconds(timeLong)

        return if (clearZeroMinute == "0") clearZeroSeconds + "秒"
        else clearZeroMinute + "分" + clearZeroSeconds + "秒"
    }


    /**
     * 如果小于一小时 返回 mm:ss else return HH:mm:ss
     */
    fun getCourseNeedTime(timeLong: Long?): String {

        timeLong?.let {
            if (it == 0L) {
                return ""
            }

            // Up to one hour the mm:ss pattern is used; longer durations are built by arithmetic,
            // e.g. 3723000 gives 01:02:03.
            return if (timeLong <= 3600000)
                getTime("mm:ss", timeLong)
            else
                String.format("%02d:%02d:%02d", it / 3600000, it / 60000 % 60, it / 1000 % 60)
        } ?: run {
            return ""
        }

    }

    /**
     * 同上  返回值 为 10:22
     */
    fun getClearZeroTimeColonType(timeLong: Long): String {
        if (timeLong == 0L) return ""
        val clearZeroMinute = getClearZeroMinute(timeLong)
        val clearZeroSeconds = getClearZeroSeconds(timeLong)

        // Example: 65000 ms gives "1:05"; the seconds part keeps its leading zero.
        return if (clearZeroMinute == "0") clearZeroSeconds + "秒" else "$clearZeroMinute:${getSeconds(timeLong)}"
    }

    private fun getClearZeroMinute(timeLong: Long): String {
        // Total minutes of the duration, so an hour or more is not wrapped.
        val minute = (timeLong / 60000).toString()
        // A count of total minutes has no leading zero except 0 itself, which stays "0".
        return if (minute.substring(0, 1) == "0") minute[minute.length - 1].toString() + "" else minute
    }

    private fun getClearZeroSeconds(timeLong: Long): String {
        val seconds = getSeconds(timeLong)
        // Drops the leading zero of the two-digit seconds, e.g. "05" becomes "5".
        return if (seconds.substring(0, 1) == "0") seconds[seconds.length - 1].toString() + "" else seconds
    }

    private fun getSeconds(timeLong: Long): String {
        return getTime("mm:ss", timeLong).substringAfter(":")
    }

    private fun getMinute(timeLong: Long): String {
        return getTime("mm:ss", timeLong).substringAfter(":")
    }


}
