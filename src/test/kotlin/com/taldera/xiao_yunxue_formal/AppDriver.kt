package com.taldera.xiao_yunxue_formal

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import backend.Backend
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * Runs the app under Robolectric as the system would for a user: the backend stand-in on the port of the app's setting,
 * the launcher activity first, and every activity the app starts built in turn.
 */
abstract class AppDriver {
    lateinit var backend: Backend
    val app: App get() = RuntimeEnvironment.getApplication() as App
    private val started = mutableListOf<ActivityController<out Activity>>()

    @Before
    fun startBackend() {
        backend = Backend.start(Uri.parse(app.getString(R.string.backend_zq_url)).port)
    }

    @After
    fun stopBackend() {
        started.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        backend.stop()
    }

    /** Runs the main looper, letting background work (network, timers) come back, until [done] holds. */
    fun waitFor(what: String, seconds: Long = 10, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    /** Starts the app from its launcher entry. */
    fun launch(): Activity {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return build(intent)
    }

    /** Builds the activity that the app started last, once it has started one of class [T]. */
    inline fun <reified T : Activity> next(): T {
        var intent: Intent? = null
        waitFor("start of ${T::class.java.simpleName}") {
            while (true) {
                val i = shadowOf(app).nextStartedActivity ?: break
                if (i.component?.className == T::class.java.name) intent = i
            }
            intent != null
        }
        return build(intent!!) as T
    }

    fun build(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        val controller = Robolectric.buildActivity(cls, intent).setup()
        started += controller
        return controller.get()
    }

    fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    fun Activity.textOf(id: Int): String = findViewById<TextView>(id).text.toString()

    fun lastToast(): String? = ShadowToast.getTextOfLatestToast()
}
