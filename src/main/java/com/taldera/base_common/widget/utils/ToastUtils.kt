package com.taldera.base_common.widget.utils

import android.content.Context
import android.content.res.Resources
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.widget.Toast

/**
 * describe : Toast Util
 */
object ToastUtils {

    private val mainHandler = Handler(Looper.getMainLooper())
    private var mToast: Toast? = null
    private var oldMsg = ""
    private var oldTime = 0L

    /**
     * msg is a text, any object (its toString) or a string resource id. A null context or an
     * empty text shows nothing. Safe to call from any thread.
     */
    fun showToast(msg: Any?, context: Context?) {
        if (context == null) return
        val text = if (msg is Int) {
            // An Int that is not a string id (e.g. an error code) is shown as the number.
            try {
                context.getString(msg)
            } catch (e: Resources.NotFoundException) {
                msg.toString()
            }
        } else {
            msg?.toString()
        }
        if (text.isNullOrEmpty()) return
        val appContext = context.applicationContext ?: context
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(appContext, text)
        } else {
            mainHandler.post { show(appContext, text) }
        }
    }

    /**
     * The same text again within the toast's duration is dropped; a new text replaces the toast
     * on screen.
     */
    private fun show(context: Context, text: String) {
        val now = SystemClock.uptimeMillis()
        if (text == oldMsg && now - oldTime < 2000) return
        mToast?.cancel()
        mToast = Toast.makeText(context, text, Toast.LENGTH_SHORT).also { it.show() }
        oldMsg = text
        oldTime = now
    }
}
