/*
 * Covers the personal details screen: setting an avatar from the gallery, the camera's storage
 * check, and logging out. The avatar test answers the gallery intent with a generated JPEG of over
 * 1 MB. It answers the crop request by copying the picture into the file behind the media row the
 * app inserted. It then waits until the backend avatar equals the one saved in SPUtils, and checks
 * that the stored upload is smaller than the source. The logout test checks the login screen, the
 * cleared preferences and the removed backend token. openDetails and MediaStoreStandIn serve the
 * other tests of this package too.
 */
package com.taldera.xiao_yunxue_formal.business.person.ui.user.information

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import android.widget.ImageView
import com.taldera.xiao_yunxue_formal.AppDriver
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.MainActivity
import com.taldera.xiao_yunxue_formal.business.login.LoginActivity
import com.taldera.xiao_yunxue_formal.widget.uits.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import java.awt.image.BufferedImage
import java.io.File
import java.util.Random
import javax.imageio.ImageIO

/** J33 changing the avatar from the gallery (the camera's missing-storage message too), J37 logging out. */
@RunWith(RobolectricTestRunner::class)
class PersonPersonalDetailsActivityTest : AppDriver() {

    @Test
    fun galleryPictureIsCompressedUploadedAndShown() {
        // The provider is registered before any screen opens, so the crop step's content resolver
        // calls reach it.
        Robolectric.setupContentProvider(MediaStoreStandIn::class.java, MediaStore.AUTHORITY)
        val (_, details) = openDetails("13800138050")
        // Granted before the click, since the test expects the photo popup to be up straight after
        // it.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        details.click(R.id.actPersonPersonalDetailsIvPhoto)
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.customer_popup_btn_map).performClick()
        val pick = shadowOf(details).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        // the gallery hands back a photo of more than 1 MB from the app's storage
        val photo = File(app.filesDir, "gallery.jpg")
        // A random colour per pixel keeps JPEG compression weak, so the 1600 by 1600 image stays
        // above the size checked next. The fixed seed 7 makes the file the same on every run.
        val img = BufferedImage(1600, 1600, BufferedImage.TYPE_INT_RGB)
        val rnd = Random(7)
        for (y in 0 until 1600) for (x in 0 until 1600) img.setRGB(x, y, rnd.nextInt(0xffffff))
        ImageIO.write(img, "jpg", photo)
        // The source must be larger than this, so that an upload smaller than the source shows
        // compression took place.
        assertTrue(photo.length() > 1_025_000)
        shadowOf(details).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        // the crop app writes its output (here the whole picture) to the media row the app made for it
        val crop = shadowOf(details).nextStartedActivityForResult
        // 19 is the request code of the crop intent, and its result is delivered back with that
        // same intent.
        assertEquals(19, crop.requestCode)
        // EXTRA_OUTPUT is the media row the app inserted. Querying it through the registered
        // provider gives the file path stored at insert time.
        val row = crop.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        val out = app.contentResolver.query(row, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)!!
            .use { it.moveToFirst(); File(it.getString(0)) }
        // The crop output is overwritten with the whole original picture.
        photo.copyTo(out, true)
        shadowOf(details).receiveResult(crop.intent, Activity.RESULT_OK, Intent())
        val user = synchronized(backend.state) { backend.state.userByMobile("13800138050")!! }
        // The limit of 30 leaves room for compressing and uploading. The condition needs a
        // non-empty backend avatar equal to the SPUtils value, so a save that reached only one
        // side does not pass.
        waitFor("the avatar to be saved", 30) { synchronized(backend.state) { user.avatar }.let { it.isNotEmpty() && it == SPUtils.getString("USER_PHOTO") } }
        assertEquals("头像修改成功", lastToast())
        val avatar = synchronized(backend.state) { user.avatar }
        // The part of the avatar after '/storage' is the key of the uploaded bytes in the backend.
        val stored = synchronized(backend.state) { backend.state.uploads[avatar.substringAfter("/storage")]!! }
        assertTrue(stored.size < photo.length())
        waitFor("the avatar shown") { details.findViewById<ImageView>(R.id.actPersonPersonalDetailsIvPhoto).drawable != null }
        // the camera needs the shared storage: without it the popup says so
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED)
        details.click(R.id.actPersonPersonalDetailsIvPhoto)
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.customer_popup_btn_camera).performClick()
        assertEquals("SD卡状态有误", lastToast())
    }

    @Test
    fun logoutClearsTheSessionAndKeepsThePhone() {
        val (main, details) = openDetails("13800138060")
        // The token is kept before logout so that its removal from the backend sessions can be
        // checked afterwards.
        val token = SPUtils.getString("userToken")
        details.click(R.id.actPersonalDetailsBtnLoginOut)
        val login = next<LoginActivity>()
        // The phone field is pre-filled, so the phone survives logout while the token and the
        // chosen exam title are cleared.
        assertEquals("13800138060", login.textOf(R.id.actLoginEditPhone))
        assertEquals("", SPUtils.getString("userToken"))
        assertEquals("", SPUtils.getString("USER_CHOSE_EXAM_TITLE"))
        // Both screens are finishing, so going back cannot return to a signed-in screen.
        assertTrue(main.isFinishing && details.isFinishing)
        assertFalse(synchronized(backend.state) { backend.state.byToken.containsKey(token) })
    }
}

/** A new user signs in, opens the profile tab and then its header (for the tests of this package). */
internal fun AppDriver.openDetails(phone: String): Pair<MainActivity, PersonPersonalDetailsActivity> {
    val main = signIn(phone)
    main.tab(3)
    // The nickname is read from the backend so the wait knows the profile header has loaded before
    // it is clicked.
    val name = synchronized(backend.state) { backend.state.userByMobile(phone)!!.nickName }
    waitFor("the profile") { main.findViewById<TextView>(R.id.fraMainPersonTvUserName)?.text?.toString() == name }
    main.click(R.id.fraMainPersonLlUserState)
    // next() is inferred as PersonPersonalDetailsActivity from the return type.
    return main to next()
}

/** Stand-in for the system's media store, as far as the crop step uses it: a row keeps the file path it was made for. */
class MediaStoreStandIn : ContentProvider() {
    /**
     * Row n, counted from 1, is the path at index n - 1. Rows are never removed, so ids start at 1
     * and do not repeat.
     */
    private val paths = mutableListOf<String>()
    override fun onCreate() = true
    override fun insert(uri: Uri, values: ContentValues?): Uri {
        // The DATA value is used when given. Otherwise the path is built from the public directory
        // named by RELATIVE_PATH plus DISPLAY_NAME. values must not be null.
        paths += values!!.getAsString(MediaStore.MediaColumns.DATA) ?: File(Environment.getExternalStoragePublicDirectory(
            values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH)), values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)).path
        // The id is the list size after adding, so the first insert returns the given uri with id
        // 1 appended.
        return ContentUris.withAppendedId(uri, paths.size.toLong())
    }
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?) =
        MatrixCursor(arrayOf(MediaStore.MediaColumns.DATA)).apply { addRow(arrayOf(paths[ContentUris.parseId(uri).toInt() - 1])) }
    override fun getType(uri: Uri) = "image/jpeg"
    /**
     * Update and delete change nothing and report zero rows.
     */
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
}
