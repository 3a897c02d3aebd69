/*
 * Shows the signed-in user's profile page, opens the nickname, phone and address sub-pages,
 * changes the avatar and logs out. Tapping the photo opens a camera or gallery popup.
 * onActivityResult sends either result to a crop screen under request code 19, and the cropped
 * file is shown at once. The file is then compressed if larger than about 1 MB, uploaded, and its
 * URL posted to "user/updateAvatar". The loading dialog opened in judgeFileSize is closed by
 * finishLoading on the failure and completion paths. Logout clears the token and preferences, then
 * opens LoginActivity.
 */
package com.taldera.xiao_yunxue_formal.business.person.ui.user.information

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent

import androidx.core.content.FileProvider

import com.taldera.base_common.widget.utils.GlideUtil
import com.taldera.base_common.widget.utils.ImageUtils
import com.taldera.xiao_yunxue_formal.App
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.base.BaseActivity
import com.taldera.xiao_yunxue_formal.business.login.LoginActivity
import com.taldera.xiao_yunxue_formal.entity.system.UpYunResultEntity
import com.taldera.xiao_yunxue_formal.network.DarkCommonNetWork
import com.taldera.xiao_yunxue_formal.network.DarkCommonResultInterface
import com.taldera.xiao_yunxue_formal.network.OkGoUtils
import com.taldera.xiao_yunxue_formal.widget.custom.CustomLoadingViewDialog
import com.taldera.xiao_yunxue_formal.widget.custom.popup.CustomOpenCameraPopupWindow
import com.taldera.xiao_yunxue_formal.widget.uits.DarkStringCallBack
import com.taldera.xiao_yunxue_formal.widget.uits.SPUtils
import com.taldera.xiao_yunxue_formal.widget.uits.ScreenUtils
import com.taldera.xiao_yunxue_formal.widget.uits.captureTransitionError
import com.taldera.xiao_yunxue_formal.widget.uits.initTopBar
import com.tendcloud.tenddata.TCAgent
import com.wgd.gdcp.gdcplibrary.GDCompressC
import com.wgd.gdcp.gdcplibrary.GDCompressImageListener
import com.wgd.gdcp.gdcplibrary.GDConfig

import java.io.File
import java.io.FileInputStream

import kotlinx.android.synthetic.main.activity_person_personan_details.*

import org.json.JSONObject

class PersonPersonalDetailsActivity : BaseActivity(){

    /**
     * Starts as the URL passed in the intent bundle and is replaced by prefix plus path after an
     * upload; it is also handed to the nickname page.
     */
    private  var userPhotoUrl:String=""
    
    private var userNickName:String=""
    
    private lateinit var cameraPopupWindow: CustomOpenCameraPopupWindow
    
    /**
     * Lazy, so the dialog is built on first access, which happens in initOnClick when its key
     * listener is set.
     */
    private val customLoadingViewDialog by lazy { CustomLoadingViewDialog(this) }

    override fun bindLayout(): Int = R.layout.activity_person_personan_details

    override fun initView() {
        initTopBar(R.string.app_top_title_person_user_information,this,window,-1,actPersonPersonalDetailsTopBar)
        analysisData()
        initOnClick()
    }

    private fun analysisData(){
        // If "acenBundle" is absent, both fields stay empty and no avatar is loaded.
        val acenBundle = intent.getBundleExtra("acenBundle")
        acenBundle?.apply {
            userPhotoUrl = this.getString("userPhoto","")
            userNickName = this.getString("userNickName","")
            if(userPhotoUrl.isNotEmpty()){
                GlideUtil.getInstance().showRoundImg(this@PersonPersonalDetailsActivity,userPhotoUrl,actPersonPersonalDetailsIvPhoto)
            }
        }
    }
    
    private fun initOnClick(){
        // Built here because getCameraResult later reads cameraFile from this same instance; it
        // must exist before any activity result arrives.
        cameraPopupWindow = CustomOpenCameraPopupWindow(this)
        
        actPersonalDetailsTvChangeName.setOnClickListener{
            val tempBundle = Bundle()
            tempBundle.putString("userPhoto",userPhotoUrl)
            tStartActivity(PersonChangeNickNameActivity::class.java,tempBundle)
            TCAgent.onEvent(this,"app_kxb_NickNameClick")
        }
        
        actPersonalDetailsTvChangePhone.setOnClickListener{
            tStartActivity(PersonChangePhoneActivity::class.java,null)
            TCAgent.onEvent(this,"app_kxb_MobileClick")
        }
        
        actPersonalDetailsTvMineSite.setOnClickListener{
            tStartActivity(PersonUserSiteActivity::class.java,null)
            TCAgent.onEvent(this,"app_kxb_AddressClick")
        }
        
        actPersonalDetailsBtnLoginOut.setOnClickListener{
            requestLogOut()
            TCAgent.onEvent(this,"app_kxb_SignOut")
        }
        
        actPersonPersonalDetailsIvPhoto.setOnClickListener{
            ScreenUtils.darkenBackground(this)
            cameraPopupWindow.showPopupWindow(actPersonalDetailsLlParent)
        }
        
        // Returning true consumes the back key while the dialog is up; any other key falls through
        // to default handling.
        customLoadingViewDialog.setOnKeyListener { _, keyCode, _ ->
            if(keyCode == KeyEvent.KEYCODE_BACK){
                customLoadingViewDialog.dismiss()
                showToast(R.string.app_toast_system_upload_photo_error)
                true
            }else{
                false
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled result is ignored in all three branches. A gallery result also needs
        // non-null data, and code 19 is the crop request started by both methods below.
        if (resultCode == Activity.RESULT_OK&&requestCode==CustomOpenCameraPopupWindow.OPEN_GALLERY_CODE&&data!=null) {
            //选择照片
            openGalleryResult(data)
        }else if(resultCode == Activity.RESULT_OK&&requestCode==CustomOpenCameraPopupWindow.OPEN_CAMERA_CODE){
            //照相机
            getCameraResult()
        }else if(resultCode == Activity.RESULT_OK&&requestCode==19){
            //处理照片裁切
            disposeImageCrop()
        }
    }
    
    private fun disposeImageCrop(){
        // The cropped image's Uri is read from ImageUtils; if it is null, there is no output to
        // resolve.
        if (ImageUtils.mCropImageUri == null) {
            showToast(R.string.app_toast_system_get_image_path_error)
            return
        }
        val imagePath: String? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //4.4及以上系统使用这个方法处理图片
            ImageUtils.getRealPathFromUriAboveApi19(this@PersonPersonalDetailsActivity, ImageUtils.mCropImageUri!!)
        } else {
            ImageUtils.getDataColumn(this@PersonPersonalDetailsActivity, ImageUtils.mCropImageUri!!, null, null)
        }
        if (imagePath != null) {
            //展示用户头像
            GlideUtil.getInstance().showRoundImg(this,imagePath,actPersonPersonalDetailsIvPhoto)
            //上传又拍云
            judgeFileSize(File(imagePath))
        } else {
            showToast(R.string.app_toast_system_get_image_path_error)
        }
    }

    /**
     * 打开相机拍照返回
     */
    private fun getCameraResult(){
        // From Android 7.0 on, a FileProvider content Uri is needed, and this authority string
        // must match the provider declared in the manifest.
        val fileUri: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //7.0 调用系统相机拍照不再允许使用Uri方式，应该替换为FileProvider
            FileProvider.getUriForFile(this, "com.taldera.xiao_yunxue_formal", cameraPopupWindow.cameraFile)
        } else {
            Uri.fromFile(cameraPopupWindow.cameraFile)
        }
        startActivityForResult(ImageUtils.gotoCrop(this, fileUri), 19)
    }

    /**
     * 打开相册选择图片
     */
    private fun openGalleryResult(data: Intent){
        val imageUri = data.data
        imageUri?.let {
            val imagePath: String? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                //4.4及以上系统使用这个方法处理图片
                ImageUtils.getRealPathFromUriAboveApi19(this, it)
            } else {
                ImageUtils.getDataColumn(this, it, null, null)
            }
            // The resolved path only checks that the image is reachable; the crop is launched with
            // the original Uri.
            if (imagePath != null && imagePath.isNotEmpty()) {
                startActivityForResult(ImageUtils.gotoCrop(this, it), 19)
            } else {
                showToast(R.string.app_toast_system_get_image_path_error)
            }
        }

    }

    /**
     * 传入图片文件，判断图片大小
     */
    private fun judgeFileSize(file: File){
        // The background is dimmed and the dialog shown before validation, so each branch below
        // must end in finishLoading or continue into the upload chain.
        ScreenUtils.darkenBackground(this)
        customLoadingViewDialog.showDarkPopupWindow()

        val photoFileSize = getFileSize(file)
        // A zero size covers both a missing file and an empty one.
        if(photoFileSize==0||!file.exists()){
            finishLoading()
            showToast(R.string.app_toast_system_get_image_path_error)
        }else{
            
            // Integer division by 1000: 1,024,999 bytes gives 1024 and uploads directly, while
            // 1,025,000 bytes gives 1025 and goes to compression.
            if(photoFileSize/1000<=1024){
                requestUploadCouldNeedData(file)
            }else{
                //需要压缩
                GDCompressC(this,
                        GDConfig().setmPath(file.path), object : GDCompressImageListener {
                    override fun OnSuccess(compressFilePath: String) {
                        val realityFile = File(compressFilePath)
                        // If the returned path is not a regular file, the uncompressed original is
                        // uploaded instead.
                        requestUploadCouldNeedData(if(realityFile.isFile) realityFile else file)
                    }

                    override fun OnError(errorCode: Int, errorMsg: String?) {
                        // Compression failure still uploads the original file after showing the
                        // error code.
                        showToast("code:"+errorCode)
                        requestUploadCouldNeedData(file)
                    }
                })
            }
           
        }
    }

    /**
     * 获取文件大小
     */
    private fun getFileSize(file:File):Int{
        var inputStream: FileInputStream? = null
        try {
            // Returning before the stream opens leaves inputStream null, so the finally block
            // skips close.
            if(!file.exists()) return 0
            inputStream = FileInputStream(file)
            // available() on a freshly opened stream serves as the byte count, capped by Int.
            return inputStream.available()
        } catch (e: Exception) {
            throw Error(e.message)
        } finally {
            inputStream?.close()
        }
    }
    
    /**
     * 上传图片到又拍云
     */
    private fun requestUploadCouldNeedData(imageFile:File){
        DarkCommonNetWork.requestUploadCouldNeedData(this,imageFile,1,object :DarkCommonResultInterface{
            override fun onSuccess(message: String) {
                // The message is "prefix||json". For "A||{"code":200,"url":"/p.jpg"}",
                // userPhotoUrl becomes "A/p.jpg".
                val split = message.split("||")
                if(split.size>= 2){
                    val upYunResultEntity: UpYunResultEntity? = split[1].captureTransitionError(UpYunResultEntity::class.java)
                    upYunResultEntity?.let {
                        if(it.code==200){
                            userPhotoUrl = "${split[0]}${it.url}"
                            changeUserPhoto()
                        }else{
                            finishLoading()
                            showToast(it.code)
                        }
                    }?:let {
                        finishLoading()
                        showToast("网络请求：解析错误")
                    }
                }
            }

            override fun onError(msg: String) {
                finishLoading()
                showToast(msg)
            }

        })
    }
    
    private fun changeUserPhoto(){
        val jsonObject = JSONObject()
        jsonObject.put("avatar",userPhotoUrl)
        // The loading dialog stays open through this second request and is closed only in its
        // callbacks.
        OkGoUtils.postZqCommonData("user/updateAvatar",
                DarkStringCallBack(object :DarkCommonResultInterface{
                    override fun onSuccess(message: String) {
                        finishLoading()
                        // The new URL is stored under "USER_PHOTO" only after the server accepts
                        // it.
                        SPUtils.save("USER_PHOTO",userPhotoUrl)
                        showToast(message)
                    }

                    override fun onError(msg: String) {
                        super.onError(msg)
                        showToast(msg)
                        finishLoading()
                    }

                }),jsonObject)
    }
    
    private fun finishLoading(){
        customLoadingViewDialog.dismiss()
    }

    private fun requestLogOut(){
        // The server is called only when a token is stored; otherwise the local cleanup runs
        // directly.
        if(SPUtils.getString("userToken").isNotEmpty()){
            OkGoUtils.postZqCommonData("user/logout"
                    ,object:DarkStringCallBack(object:DarkCommonResultInterface{
                        // On failure there is no local cleanup, so the user stays signed in on
                        // this page.
                        override fun onError(msg: String) {
                            super.onError(msg)
                        }

                        override fun onSuccess(message: String) {
                            showToast(message)
                            finishCurrentPage()
                        }

                    }){})
        }else{
            finishCurrentPage()
        }
    }

    private fun finishCurrentPage(){
        // The phone number is read before deleteAll wipes preferences, so it survives into
        // LoginActivity's bundle.
        OkGoUtils.setUserToken("")
        val userPhone = SPUtils.getString("userPhone")
        SPUtils.deleteAll()
        val tempBundle = Bundle()
        tempBundle.putString("userPhone",userPhone)
        tStartActivity(LoginActivity::class.java,tempBundle)
        
        // MainActivity is finished if it is registered in App's map, so it closes along with this
        // page.
        val mainActivity:Activity?=App.prepareRecycleActivityMap["MainActivity"]
        mainActivity?.finish()
        finish()
    }
}
