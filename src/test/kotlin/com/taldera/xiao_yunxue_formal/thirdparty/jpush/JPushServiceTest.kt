/*
 * Checks that the push parts come from the manifest and that the system can build and reach them.
 * The service is resolved by its bind action and built, and it returns null from onBind. The
 * receiver is found by its action and the package category, and a broadcast is sent while the main
 * looper is idled. The file provider is resolved by its authority and queried the way a receiving
 * app would read a shared file.
 */
package com.taldera.xiao_yunxue_formal.thirdparty.jpush

import android.content.Intent
import android.os.Environment
import android.os.Looper
import androidx.core.content.FileProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** J55: the push service, receiver and file provider come from the manifest and are built by the host. */
@RunWith(RobolectricTestRunner::class)
class JPushServiceTest {

    @Test
    fun pushComponentsAreDeclaredAndBuilt() {
        val app = RuntimeEnvironment.getApplication()
        val pm = app.packageManager
        val bind = Intent("cn.jiguang.user.service.action").setPackage(app.packageName)
        // The service is matched by action and package alone, which shows that the manifest
        // declares it.
        assertEquals(JPushService::class.java.name, pm.resolveService(bind, 0)!!.serviceInfo.name)
        val service = Robolectric.buildService(JPushService::class.java, bind).create().get()
        assertNull(service.onBind(bind))

        // The package name is added as a category, and the receiver is found only when both the
        // action and the category match.
        val push = Intent("cn.jpush.android.intent.RECEIVE_MESSAGE").addCategory(app.packageName).setPackage(app.packageName)
        assertEquals(listOf(JPushReceiver::class.java.name), pm.queryBroadcastReceivers(push, 0).map { it.activityInfo.name })
        assertEquals(listOf(JPushReceiver::class.java), shadowOf(app).getReceiversForIntent(push).map { it.javaClass })
        app.sendBroadcast(push)
        // The broadcast is delivered only when the main looper runs, so it is idled here.
        shadowOf(Looper.getMainLooper()).idle()

        val authority = "${app.packageName}.jpush.fileprovider"
        assertEquals(JPushFileProvider::class.java.name, pm.resolveContentProvider(authority, 0)!!.name)
        // The 4-byte text "push" is written under external storage, which the provider's paths
        // cover.
        val file = File(Environment.getExternalStorageDirectory(), "Download/push.txt").apply { parentFile!!.mkdirs(); writeText("push") }
        val uri = FileProvider.getUriForFile(app, authority, file)
        // what a receiving app reads through the provider (name and size of the shared file)
        app.contentResolver.query(uri, null, null, null, null)!!.use {
            it.moveToFirst()
            // With no projection given, the provider returns the display name in column 0 and the
            // size in column 1, which is 4 bytes here.
            assertEquals(listOf("push.txt", 4L), listOf(it.getString(0), it.getLong(1)))
        }
    }
}
