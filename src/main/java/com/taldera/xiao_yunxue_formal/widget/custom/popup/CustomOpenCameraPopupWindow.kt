/*
 * Shows a bottom popup that lets the user take a photo or pick an image, then starts the matching
 * system activity through the host activity's startActivityForResult. The request codes in the
 * companion object let the host tell the two results apart. The camera path builds a timestamped
 * jpg path on external storage and passes its Uri as the capture output. The host can later read
 * imageSavePath or cameraFile to find the photo. On API 23 and above the first show asks for
 * camera and storage permissions, and the popup appears only in the success callback. Each action
 * dismisses the popup, and the dismiss listener resets the background alpha to 1f.
 */
package com.taldera.xiao_yunxue_formal.widget.custom.popup

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.core.content.FileProvider
import com.taldera.base_common.widget.utils.DateUtil
import com.taldera.base_common.widget.utils.ToastUtils
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.widget.uits.DarkPermissionUtil
import com.taldera.xiao_yunxue_formal.widget.uits.ScreenUtils
import com.zhy.autolayout.AutoRelativeLayout
import java.io.File

/**
 * 用户头像选择，拍照、图片
 */
class CustomOpenCameraPopupWindow(private val mContext: Activity)
    : PopupWindow() {

    /**
     * The host's onActivityResult receives these values and uses them to tell a gallery result
     * from a camera result.
     */
    companion object {
        //需要打开图库，保存的requestCode
        const val OPEN_GALLERY_CODE = 101
        //需要打开相机，保存的requestCode
        const val OPEN_CAMERA_CODE = 102
    }

    /**
     * Readable from outside but set only in openCamera; it stays empty until the camera path runs.
     */
    var imageSavePath = ""
        private set
    /**
     * Backs cameraFile; it is null until openCamera builds the file.
     */
    private var _cameraFile: File? = null
    //保存相机拍下来的图片Uri
    private var imageSaveUri: Uri? = null

    /**
     * All three permissions are requested together in a single call.
     */
    private val permissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    /**
     * Set only by the permission callbacks, so on versions below M it stays false and
     * showPopupWindow checks the SDK level every time.
     */
    private var isGetPermissions = false

    /**
     * Window settings are applied first, then views and listeners are wired, then the content view
     * is set.
     */
    init {
        val view = View.inflate(mContext, R.layout.camera_popup_window_layout, null)

        initView()
        findViewById(view)

        setContentView(view)

        //动画
        animationStyle = R.style.PopupWindowAnim
    }

    private fun initView() {
        height = LinearLayout.LayoutParams.MATCH_PARENT
        width = LinearLayout.LayoutParams.MATCH_PARENT
        isTouchable = true
        isFocusable = true
        // Together with isFocusable, touches outside the popup dismiss it.
        isOutsideTouchable = true
        //背景透明
        setBackgroundDrawable(ColorDrawable(0x00000000))
    }

    private fun findViewById(mView: View) {
        val btnCamera = mView.findViewById<Button>(R.id.customer_popup_btn_camera)
        val btnGallery = mView.findViewById<Button>(R.id.customer_popup_btn_map)
        val btnCancel = mView.findViewById<Button>(R.id.customer_popup_btn_cancel)
        val parentViewGroup = mView.findViewById<AutoRelativeLayout>(R.id.customer_popup_ll_parent)

        //取消事件，关闭弹窗
        btnCancel.setOnClickListener { dismiss() }
        // Tapping the background area acts like cancel.
        parentViewGroup.setOnClickListener { dismiss() }

        //图库
        btnGallery.setOnClickListener { openGallery() }

        //相机拍照
        btnCamera.setOnClickListener { openCamera() }

        //关闭事件，popup关闭监听事件，屏幕让亮
        setOnDismissListener { ScreenUtils.darkenBackground(mContext, 1f) }
    }

    /**
     * 开始调用拍照(先判断SD卡是否可用，再调用手机相机拍照)
     */
    private fun openCamera() {
        //先判断SD卡是否可用，再调用手机相机拍照
        if (judgeSdCardCanUse()) {
            //自定义文件夹路径
            val rootDir = Environment.getExternalStorageDirectory().absolutePath
            // Every photo goes into this fixed folder under the external storage root.
            val dir = File("$rootDir/Pictures/camerademo")
            if (!dir.exists()) {
                //不存在文件夹
                dir.mkdir()    //创建文件夹
            }
            // The name has one-second resolution, so a second shot within the same second reuses
            // the same path.
            imageSavePath = "$rootDir/Pictures/camerademo/${DateUtil.getTime("yyyyMMdd-HHmmss", System.currentTimeMillis())}.jpg"    //用当前时间给取得的图片命名

            _cameraFile = File(imageSavePath)
            if (_cameraFile == null) {
                ToastUtils.showToast(R.string.app_toast_system_get_image_path_error, mContext)
                return
            }
            imageSaveUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                FileProvider.getUriForFile(mContext, "com.taldera.xiao_yunxue_formal", _cameraFile!!)
            } else {
                Uri.fromFile(_cameraFile)
            }
            //开启相机
            val intentCamera = Intent()
            intentCamera.action = MediaStore.ACTION_IMAGE_CAPTURE
            intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageSaveUri)
            // The camera writes the image to imageSaveUri and reports back to the host with
            // OPEN_CAMERA_CODE.
            mContext.startActivityForResult(intentCamera, OPEN_CAMERA_CODE)
        } else
            ToastUtils.showToast("SD卡状态有误", mContext)

        // Runs in both branches, so the popup closes even when storage is unavailable.
        dismiss()
    }

    /**
     * Reading this before openCamera has built the file throws a NullPointerException.
     */
    val cameraFile: File get() = _cameraFile!!

    /**
     * 判断SD卡是否可用
     */
    private fun judgeSdCardCanUse(): Boolean {
        // Any exception while reading the storage state counts as unavailable.
        try {
            val state = Environment.getExternalStorageState()
            if (state == Environment.MEDIA_MOUNTED) {
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * 调用图库
     */
    private fun openGallery() {
        // The picked image's Uri comes back in the result intent's data under OPEN_GALLERY_CODE.
        val intent = Intent()
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        mContext.startActivityForResult(intent, OPEN_GALLERY_CODE)
        dismiss()
    }

    /**
     * 显示pop
     */
    fun showPopupWindow(view: View) {
        if (!isGetPermissions) {
            //如果未取得权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On M and above, showing waits for the permission result instead of happening
                // here.
                requestPermission(view)
            } else {
                showAtLocation(view, Gravity.BOTTOM, 0, 0)
            }
        } else {
            showAtLocation(view, Gravity.BOTTOM, 0, 0)
        }
    }

    private fun requestPermission(mView: View) {
        DarkPermissionUtil(mContext).requestPermission(permissions
                , object : DarkPermissionUtil.PermissionListener {
            override fun onNotApply(context: Context, data: MutableList<String>) {
                super.onNotApply(context, data)
            }

            // Remembers the grant so later calls show the popup directly, without asking again.
            override fun onSuccess(context: Context, data: MutableList<String>?) {
                isGetPermissions = true
                showAtLocation(mView, Gravity.BOTTOM, 0, 0)
            }

            // The popup never appears on failure, so the background alpha is reset here, just as
            // the dismiss listener would do.
            override fun onFailed(context: Context, data: MutableList<String>) {
                isGetPermissions = false
                ScreenUtils.darkenBackground(mContext, 1f)
            }
        }, mContext.resources.getString(R.string.app_system_to_open_camera_save_permission)
        )
    }
}
