/*
 * Creates a timestamped JPEG file for captured images. On Android R and later it also inserts a
 * MediaStore row under Pictures and stores the returned content uri in the shared uri field, and
 * the returned File points into the public Pictures directory. On older versions the file goes
 * into a capture folder under the app's external files directory. Any failure shows a toast and
 * returns null.
 */
package com.taldera.base_common.widget.utils

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import java.io.File

object FileUtils {
    /**
     * Overwritten by each call on R and later; older versions leave the previous value.
     */
    var uri: Uri? = null


    fun createImageFile(context: Context?, isCrop: Boolean): File? {
        if (context == null) {
            ToastUtils.showToast("获取上下文失败", context)
            return null
        }
        try {
            // Create an image file name
            val time = DateUtil.getTime("yyyyMMdd_HHmmss",System.currentTimeMillis())

            // The crop flag only adds a _CROP suffix before the extension.
            val fileName = if (isCrop) "IMG_${time}_CROP.jpg" else "IMG_${time}.jpg"

            if (getAppRootDirPath(context) == null) {
                ToastUtils.showToast("获取根路径失败", context)
                return null
            }

            val appRootDir = File("${getAppRootDirPath(context)}${File.separator}capture")

            if (!appRootDir.exists()) {
                // The capture folder is created on every version, though only the pre-R branch
                // places the file in it.
                appRootDir.mkdirs()
            }

            val imageFile:File

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                imageFile = File("${Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                }${File.separator}${fileName}")
                val contentValues = ContentValues()
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                // ContentResolver.insert may return null, which leaves uri null.
                uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,contentValues)

            }else{
                imageFile = File(appRootDir.absolutePath + File.separator + fileName)
            }

            return imageFile

        } catch (e: Exception) {
            ToastUtils.showToast(e.message, context)
        }
        return null
    }

    private fun getAppRootDirPath(context: Context): File? {
        // Null when shared storage is unavailable; createImageFile then shows a toast and returns
        // null.
        val appRootDir = context.getExternalFilesDir(null)
        return appRootDir?.absoluteFile
    }
}
