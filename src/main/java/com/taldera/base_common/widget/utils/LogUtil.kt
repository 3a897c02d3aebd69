package com.taldera.base_common.widget.utils

import android.util.Log

/**
 * describe : Log Util, reached as LogUtil.instance or LogUtil.getInstance()
 */
class LogUtil private constructor() {

    fun logE(msg: Any?, tag: String) {
        Log.e(tag, msg.toString())
    }

    fun logI(msg: Any?, tag: String) {
        Log.i(tag, msg.toString())
    }

    companion object {
        @JvmField
        val instance = LogUtil()

        @JvmStatic
        fun getInstance(): LogUtil = instance
    }
}
