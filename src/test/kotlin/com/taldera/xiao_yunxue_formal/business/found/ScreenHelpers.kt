package com.taldera.xiao_yunxue_formal.business.found

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.taldera.xiao_yunxue_formal.AppDriver
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.network.OkGoUtils
import java.net.HttpURLConnection
import java.net.URL

// Screen helpers shared by the article, material, practice-record and feedback tests.

/** How often the article was read (counted by the backend when its screen opens). */
internal fun AppDriver.reads(mode: String, id: Int) = synchronized(backend.state) { backend.state.seed.article(mode, id)!!.statHit }

/** Calls the backend as the app does for the signed-in user (used to prepare data). */
internal fun AppDriver.api(path: String, body: String): String {
    val c = URL(app.getString(R.string.backend_zq_url) + path).openConnection() as HttpURLConnection
    c.requestMethod = "POST"
    c.doOutput = true
    c.setRequestProperty("Content-Type", "application/json")
    c.setRequestProperty("token", OkGoUtils.getUserToken())
    c.outputStream.use { it.write(body.toByteArray()) }
    return c.inputStream.use { String(it.readBytes()) }.also { check("\"status\":200" in it) { "$path: $it" } }
}

internal fun View.shown(): Sequence<View> = sequence {
    if (visibility == View.VISIBLE) {
        yield(this@shown)
        if (this@shown is ViewGroup) for (i in 0 until childCount) yieldAll(getChildAt(i).shown())
    }
}

/** The texts shown under this view, joined. */
internal fun View.text(): String = shown().filterIsInstance<TextView>().joinToString("|") { it.text }

internal fun View.find(text: String): TextView? = shown().filterIsInstance<TextView>().firstOrNull { it.text.toString() == text }

/** Taps [text] under [root] once it shows (or its nearest parent that takes taps). */
internal fun AppDriver.tap(root: View, text: String) {
    waitFor("\"$text\"") { root.find(text) != null }
    var v: View? = root.find(text)
    while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
    v!!.performClick()
}

/** The list row (a child of a RecyclerView) that shows [text]. */
internal fun View.rowOf(text: String): View {
    var v: View = find(text) ?: throw AssertionError("no \"$text\" in ${text()}")
    while (v.parent !is RecyclerView) v = v.parent as View
    return v
}

private val pagePosition = ViewPager.LayoutParams::class.java.getDeclaredField("position").apply { isAccessible = true }

/** The view of the pager's current page. */
internal val ViewPager.page: View
    get() = (0 until childCount).map { getChildAt(it) }
        .first { !(it.layoutParams as ViewPager.LayoutParams).isDecor && pagePosition.getInt(it.layoutParams) == currentItem }
