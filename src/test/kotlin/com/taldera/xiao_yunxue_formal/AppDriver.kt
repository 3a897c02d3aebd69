package com.taldera.xiao_yunxue_formal

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.flyco.tablayout.CommonTabLayout
import com.lzy.okgo.OkGo
import com.taldera.base_common.widget.utils.ToastUtils
import com.taldera.xiao_yunxue_formal.business.MainActivity
import com.taldera.xiao_yunxue_formal.business.login.LoginActivity
import com.taldera.xiao_yunxue_formal.business.study.ui.subject.StudyChoseExamStairActivity
import com.taldera.xiao_yunxue_formal.network.OkGoUtils
import com.taldera.xiao_yunxue_formal.widget.uits.SPUtils
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.nio.channels.FileChannel
import java.nio.channels.FileLock
import java.nio.file.StandardOpenOption
import java.time.Duration

/**
 * Runs the app under Robolectric as the system would for a user: the backend stand-in on the port of the app's setting,
 * the launcher activity first, and every activity the app starts built in turn.
 */
abstract class AppDriver {
    lateinit var backend: Backend
    val app: App get() = RuntimeEnvironment.getApplication() as App
    private val started = mutableListOf<ActivityController<out Activity>>()

    private lateinit var portLock: FileLock

    @Before
    fun startBackend() {
        val port = Uri.parse(app.getString(R.string.backend_zq_url)).port
        // test runs side by side on one machine take turns at the port of the app's setting
        portLock = FileChannel.open(File(System.getProperty("java.io.tmpdir"), "backend-$port.lock").toPath(),
            StandardOpenOption.CREATE, StandardOpenOption.WRITE).lock()
        backend = Backend.start(port)
        // each test is a new process: no token or screens are left in memory from the one before
        OkGoUtils.setUserToken("")
        App.prepareRecycleActivityMap.clear()
        // nor the last toast text, which the app drops when it comes again within 2 s (the clock starts anew each test)
        ToastUtils::class.java.getDeclaredField("oldMsg").apply { isAccessible = true }.set(null, "")
    }

    @After
    fun stopBackend() {
        try {
            started.reversed().filter { !it.get().isDestroyed }.forEach { it.pause().stop().destroy() }
        } finally {
            backend.stop()
            portLock.channel().close()
        }
    }

    /** Destroys the activities that have finished, as the system does once the next one shows. */
    fun destroyFinished() = started.filter { it.get().isFinishing && !it.get().isDestroyed }.forEach { it.pause().stop().destroy() }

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

    /** Runs the looper until every request the app has sent is answered and its reply handled. */
    fun settle() {
        waitFor("the app's requests") { OkGo.getInstance().okHttpClient.dispatcher().runningCallsCount() == 0 }
        shadowOf(Looper.getMainLooper()).idle()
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

    /** Clicks the row at [position] of the list [id] once it has been laid out. */
    fun Activity.clickRow(id: Int, position: Int) {
        val list = findViewById<RecyclerView>(id)
        waitFor("row $position of list ${resources.getResourceEntryName(id)}") { list.findViewHolderForAdapterPosition(position) != null }
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /** A phone number and its SMS code typed in the login screen, as a user signs in. */
    fun LoginActivity.enterWithCode(phone: String) {
        type(R.id.actLoginEditPhone, phone)
        click(R.id.actLoginTvGetVerficationCode)
        type(R.id.actLoginEdVerfication, smsCode(phone))
        click(R.id.actLoginBtnLogin)
    }

    /** The SMS code the backend sent to [phone], once the app has handled the reply to its request. */
    fun smsCode(phone: String): String {
        waitFor("the SMS code for $phone") { synchronized(backend.state) { backend.state.smsCodes[phone] } != null }
        settle() // the reply's own toast ("sent") comes before what the test does next
        return synchronized(backend.state) { backend.state.smsCodes[phone]!! }
    }

    /** Chooses [exam] under the first-level category [row] of the exam chooser; the app then opens its main screen. */
    fun StudyChoseExamStairActivity.choose(row: Int, exam: String) {
        clickRow(R.id.actChoseExamRv, row)
        waitFor("the exam $exam to show") { viewWithText(window.decorView, exam) != null }
        viewWithText(window.decorView, exam)!!.performClick()
        // the chooser saves the exam's subjects on a pool thread; the system's launch of the next screen takes longer
        if (shadowOf(app).peekNextStartedActivity()?.component?.className == MainActivity::class.java.name)
            waitFor("the subjects of $exam to be saved") { SPUtils.getString("USER_CHOSE_EXAM_CHILD_LIST").isNotEmpty() }
    }

    /** The text view showing [text] in [view] or below it. */
    fun viewWithText(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { viewWithText(view.getChildAt(it), text) }
        else -> null
    }

    /** From the launcher: a new user signs in with [phone] and chooses 公务员 / 国家公务员, reaching the study tab. */
    fun signIn(phone: String = "13800138000"): MainActivity {
        launch()
        next<LoginActivity>().enterWithCode(phone)
        next<StudyChoseExamStairActivity>().choose(0, "国家公务员")
        return next()
    }

    /** Taps bottom tab [i] of the main screen (学习/课程/发现/我的). */
    fun MainActivity.tab(i: Int) {
        var v: View = findViewById<CommonTabLayout>(R.id.actMainCommonTab).getTitleView(i)
        while (!v.hasOnClickListeners()) v = v.parent as View
        v.performClick()
        shadowOf(Looper.getMainLooper()).idle() // the tab's fragment is shown by a posted transaction
    }

    fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    fun Activity.textOf(id: Int): String = findViewById<TextView>(id).text.toString()

    fun lastToast(): String? = ShadowToast.getTextOfLatestToast()
}
