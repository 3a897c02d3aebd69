/*
 * Checks that FileUtils creates image files in the public Pictures folder. Each name is built from
 * a date and time stamp, with a _CROP suffix when asked, and afterwards FileUtils.uri is set.
 */
package com.taldera.base_common.widget.utils

import android.os.Environment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** J69: a photo gets a new file in the public Pictures folder, made known to the media store. */
@RunWith(RobolectricTestRunner::class)
class FileUtilsTest {

    @Test
    fun photoFileIsMadeInPictures() {
        val app = RuntimeEnvironment.getApplication()
        // On null, the test fails with the latest toast text as its message.
        val shot = FileUtils.createImageFile(app, false) ?: throw AssertionError(ShadowToast.getTextOfLatestToast())
        val crop = FileUtils.createImageFile(app, true)!!
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), shot.parentFile)
        // The name is IMG_, eight digits, an underscore and six digits, with a .jpg extension.
        assertTrue(shot.name, shot.name.matches(Regex("IMG_\\d{8}_\\d{6}\\.jpg")))
        assertTrue(crop.name, crop.name.matches(Regex("IMG_\\d{8}_\\d{6}_CROP\\.jpg")))
        assertNotNull(FileUtils.uri)
    }
}
