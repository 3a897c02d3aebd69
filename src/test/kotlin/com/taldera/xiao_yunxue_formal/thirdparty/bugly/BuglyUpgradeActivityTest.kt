package com.taldera.xiao_yunxue_formal.thirdparty.bugly

import android.content.Intent
import android.os.Environment
import androidx.core.content.FileProvider
import com.taldera.xiao_yunxue_formal.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** J54: Bugly's upgrade screen and the provider that hands the downloaded APK to the installer. */
@RunWith(RobolectricTestRunner::class)
class BuglyUpgradeActivityTest : AppDriver() {

    @Test
    fun upgradeScreenClosesWithoutAnOfferAndTheApkIsShared() {
        // Bugly opens its screen with the number of a dialog it holds; with no upgrade offered it holds none
        val screen = build(Intent(app, BuglyUpgradeActivity::class.java).putExtra("frag", 1))
        assertTrue(screen.isFinishing)
        val authority = "${app.packageName}.fileProvider"
        assertEquals(BuglyFileProvider::class.java.name, app.packageManager.resolveContentProvider(authority, 0)!!.name)
        val apk = File(Environment.getExternalStorageDirectory(), "Download/upgrade.apk")
        apk.parentFile!!.mkdirs()
        apk.writeBytes(byteArrayOf(80, 75, 3, 4))
        val uri = FileProvider.getUriForFile(app, authority, apk)
        assertEquals("content://$authority/beta_external_path/upgrade.apk", uri.toString())
        assertEquals("application/vnd.android.package-archive", app.contentResolver.getType(uri))
        // what a receiving app reads through the provider (name and size of the shared file)
        app.contentResolver.query(uri, null, null, null, null)!!.use {
            it.moveToFirst()
            assertEquals(listOf("upgrade.apk", 4L), listOf(it.getString(0), it.getLong(1)))
        }
    }
}
