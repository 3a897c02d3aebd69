/*
 * Tests GlideUtil against the in-process backend. A cover picture served by the backend ends up in
 * the ImageView as a bitmap that did not come from the error drawable. A round avatar whose URL
 * cannot load shows the default avatar drawable instead.
 */
package com.taldera.base_common.widget.utils

import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import com.taldera.xiao_yunxue_formal.AppDriver
import com.taldera.xiao_yunxue_formal.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J70: pictures from the server are shown, and an avatar that cannot load falls back to the default one. */
@RunWith(RobolectricTestRunner::class)
class GlideUtilTest : AppDriver() {

    @Test
    fun showsServerPicturesAndFallsBack() {
        val server = app.getString(R.string.backend_zq_url)
        // The view is laid out at a real size first, so the loader has a target size to load for.
        val cover = ImageView(app).apply { layout(0, 0, 300, 200) }
        GlideUtil.getInstance().showImg(app, server + "static/cover.png", cover)
        // waitFor runs the main looper, which lets the finished load be delivered to the view.
        waitFor("the cover") { cover.drawable != null }
        assertTrue(cover.drawable is BitmapDrawable)
        assertNotEquals(R.drawable.error, shadowOf(cover.drawable).createdFromResId)
        val avatar = ImageView(app).apply { layout(0, 0, 100, 100) }
        GlideUtil.getInstance().showRoundImg(app, server + "storage/missing.png", avatar)
        waitFor("the default avatar") { avatar.drawable != null }
        // createdFromResId names the resource that the drawable was made from.
        assertEquals(R.drawable.person_main_not_login_photo, shadowOf(avatar.drawable).createdFromResId)
    }
}
