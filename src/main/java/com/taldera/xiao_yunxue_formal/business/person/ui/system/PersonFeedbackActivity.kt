/*
 * Collects a feedback text, up to four images from the gallery or camera, and an optional email
 * contact, then posts them. Picked files are appended to awaitToUploadFileList while their
 * Drawables are inserted at the front of drawableList, which backs a three-column grid whose last
 * cell is the add-image placeholder. On submit, a pool thread checks each file's size, compresses
 * files over about 1 MB, and uploads each one. Each successful upload appends a URL to imgUrlList,
 * and when that count equals the file count, submitUserFeedBack posts the JSON. Errors go through
 * dismissLoadingView, while a successful post resets the page.
 */
package com.taldera.xiao_yunxue_formal.business.person.ui.system

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent

import androidx.recyclerview.widget.GridLayoutManager

import com.taldera.base_common.widget.utils.ImageUtils
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.base.BaseActivity
import com.taldera.xiao_yunxue_formal.business.person.adapter.PersonFeedBackRvAdapter
import com.taldera.xiao_yunxue_formal.entity.other.DarkCommonEntity
import com.taldera.xiao_yunxue_formal.entity.system.UpYunResultEntity
import com.taldera.xiao_yunxue_formal.network.DarkCommonNetWork
import com.taldera.xiao_yunxue_formal.network.DarkCommonResultInterface
import com.taldera.xiao_yunxue_formal.network.OkGoUtils
import com.taldera.xiao_yunxue_formal.widget.custom.CustomLoadingViewDialog
import com.taldera.xiao_yunxue_formal.widget.custom.popup.CustomOpenCameraPopupWindow
import com.taldera.xiao_yunxue_formal.widget.uits.DarkStringCallBack
import com.taldera.xiao_yunxue_formal.widget.uits.ScreenUtils
import com.taldera.xiao_yunxue_formal.widget.uits.captureTransitionError
import com.taldera.xiao_yunxue_formal.widget.uits.initTopBar
import com.taldera.xiao_yunxue_formal.widget.uits.judgeIsMailBox
import com.lzy.okgo.model.Response
import com.tendcloud.tenddata.TCAgent
import com.wgd.gdcp.gdcplibrary.GDCompressC
import com.wgd.gdcp.gdcplibrary.GDCompressImageListener
import com.wgd.gdcp.gdcplibrary.GDConfig

import java.io.File
import java.io.FileInputStream
import java.util.concurrent.ScheduledThreadPoolExecutor

import kotlinx.android.synthetic.main.activity_person_feedback.*

import org.json.JSONArray
import org.json.JSONObject

class PersonFeedbackActivity : BaseActivity() {

    /**
     * Holds the trimmed text captured when submit is tapped; getFeedBackJsonObject reads this
     * copy, not the live edit field.
     */
    private var userFeedBackContent: String=""

    /**
     * Grid data whose size includes the placeholder, so a size of 5 means four images; inserting
     * at index 0 keeps the placeholder last.
     */
    private val drawableList = mutableListOf<Drawable>()

    /**
     * Kept in pick order, the reverse of the grid's order; its size is the count imgUrlList must
     * reach before the text is posted.
     */
    private val awaitToUploadFileList = mutableListOf<File>()

    /**
     * Filled by upload callbacks in the order they succeed and cleared at the start of each
     * submit.
     */
    private val imgUrlList = mutableListOf<String>()

    private lateinit var cameraPopupWindow: CustomOpenCameraPopupWindow

    private lateinit var personFeedbackRvAdapter: PersonFeedBackRvAdapter

    /**
     * Shared by the image uploads and the final post; whether it is showing decides if
     * dismissLoadingView does anything.
     */
    private val customLoadingViewDialog by lazy { CustomLoadingViewDialog(this) }

    override fun bindLayout(): Int =R.layout.activity_person_feedback

    override fun initView() {
        initTopBar(
            R.string.app_top_title_system_feed_back,
            this,
            window,
            -1,
            actPersonFeedBackTopBar
        )
        // Created here and shut down in onDestroy; the submit click runs the size checks on it so
        // file reads stay off the main thread.
        scheduleThreadPool = ScheduledThreadPoolExecutor(3)
        // initRv must come first because initOnClick sets a listener on the lateinit adapter it
        // creates.
        initRv()
        initOnClick()
    }

    override fun onDestroy() {
        super.onDestroy()
        scheduleThreadPool?.shutdown()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The gallery result carries the chosen image in data; the camera result reads the file
        // that the camera popup saved itself.
        if (requestCode == CustomOpenCameraPopupWindow.OPEN_GALLERY_CODE && resultCode == Activity.RESULT_OK) {
            data?.run {
                getGalleryResultImg(data)
            }
        } else if (requestCode == CustomOpenCameraPopupWindow.OPEN_CAMERA_CODE && resultCode == Activity.RESULT_OK) {
            getCameraResultImg()
        }
    }

    /**
     * 选择的图片结果
     */
    private fun getGalleryResultImg(data: Intent) {
        val uri = data.data
        if (uri != null) {
            // On API 19 and later the path is resolved with getRealPathFromUriAboveApi19; older
            // versions query the data column directly.
            val imageFilePath =if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    ImageUtils.getRealPathFromUriAboveApi19(this, uri)
                } else {
                    ImageUtils.getDataColumn(this, uri, null, null)
                }
            if (!imageFilePath.isNullOrEmpty()) {
                val file = File(imageFilePath)
                // File equality compares paths, so choosing the same gallery image twice shows the
                // repetition toast.
                if (!awaitToUploadFileList.contains(file)) {
                    // The file is recorded only when a Drawable can be decoded, so both lists grow
                    // together; if decoding fails nothing is added and no toast appears.
                    Drawable.createFromPath(imageFilePath)?.let {
                        awaitToUploadFileList.add(file)
                        drawableList.add(0, it)
                        personFeedbackRvAdapter.notifyDataSetChanged()
                    }
                } else {
                    showToast(R.string.app_toast_system_feedback_repetition_chose)
                }
            } else {
                showToast(R.string.app_toast_system_get_image_path_error)
            }
        } else {
            showToast(R.string.app_toast_system_get_image_path_error)
        }
    }

    /**
     * 相机拍照的结果
     */
    private fun getCameraResultImg() {
        val cameraPathDrawable = Drawable.createFromPath(cameraPopupWindow.imageSavePath)
        val file = cameraPopupWindow.cameraFile
      // The camera file gets the same duplicate check as gallery picks, and is only added once its
      // saved image decodes.
      if (!awaitToUploadFileList.contains(file)) {
          if (cameraPathDrawable != null) {
              awaitToUploadFileList.add(file)
              drawableList.add(0, cameraPathDrawable)
              personFeedbackRvAdapter.notifyDataSetChanged()
          } else {
              showToast(R.string.app_toast_system_get_image_path_error)
          }
      } else {
          showToast(R.string.app_toast_system_feedback_repetition_chose)
      }
    }


    /**
     * 处理图片上传应当先去做压缩
     */
    private fun judgeFileSize(file: File) {
        // Runs on the pool thread, once for each file, in list order.
        val fileSize = getFileSize(file)
        // A size of 0 (missing file) means nothing is uploaded for it and the submission stops.
        if (fileSize != 0){
            //超过约1MB的图片先压缩再上传
            if (fileSize / 1000 <= 1024) {
                toUploadImg(file)
            }else{
                // If compression succeeds but its path is not a regular file, or if compression
                // fails, the original file is uploaded, so compression problems never stop the
                // submission.
                GDCompressC(
                    this, GDConfig().setmPath(file.path),
                    object : GDCompressImageListener {
                        override fun OnSuccess(path: String) {
                            val filex = File(path)
                            toUploadImg(if (filex.isFile) filex else file)
                        }

                        override fun OnError(code: Int, errorMsg: String?) {
                            toUploadImg(file)
                        }
                    })
            }
        } else {
            // UI work is posted to the main thread because this method runs on the pool thread.
            runOnUiThread {
                dismissLoadingView()
                showToast(R.string.app_toast_system_get_image_path_error)
            }
        }
    }

    private var scheduleThreadPool: ScheduledThreadPoolExecutor? = null


    /**
     * 上传图片
     */
    private fun toUploadImg(imageFile: File) {
        // Called once per file; the callbacks below send the result either to
        // initUpYunResultEntity or to an error toast.
        DarkCommonNetWork.requestUploadCouldNeedData(
            this, imageFile, awaitToUploadFileList.size,
            object : DarkCommonResultInterface {

                override fun onError(msg: String?) {
                    dismissLoadingView()
                    // A "timeout" message gets its own toast; any other message is shown as it is.
                    if (msg == "timeout") {
                        showToast(R.string.app_toast_system_upload_photo_timeout)
                    } else {
                        showToast(msg)
                    }
                }

                override fun onSuccess(message: String) {
                    // The upload result is expected as "<prefix>||<json>": the part after the
                    // separator is parsed as UpYunResultEntity, whose url joins the prefix to give
                    // the image's address.
                    val splitList = message.split("||")
                    if (splitList.size >= 2) {
                        initUpYunResultEntity(splitList)
                    } else {
                        dismissLoadingView()
                        showToast("网络请求：解析错误")
                    }
                }
            })
    }

    /**
     * With two files, the first success makes the size 1 and nothing else happens; the second
     * makes it 2 == 2 and posts the text. A non-200 code or unparseable JSON dismisses the dialog
     * instead.
     */
    private fun initUpYunResultEntity(splitList: List<String>) {
        splitList[1].captureTransitionError(UpYunResultEntity::class.java)?.run {
            if (code == 200) {
                // Prefix and url are joined with no separator added.
                imgUrlList.add("${splitList[0]}$url")
                if (imgUrlList.size == awaitToUploadFileList.size) {
                    //全部上传成功，上传意见反馈文字信息
                    submitUserFeedBack()
                }
            } else {
                dismissLoadingView()
                showToast(message)
            }
        } ?: run {
            dismissLoadingView()
            showToast("网络请求：解析错误")
        }
    }
    /**
     * 获取文件的大小
     */
    private fun getFileSize(file: File): Int {
        // A missing file returns 0, which judgeFileSize treats as a failed image.
        if (!file.exists()) {
            return 0
        }
        try {
            // For a freshly opened FileInputStream, available() gives the number of unread bytes,
            // used here as the file size; use closes the stream.
            return FileInputStream(file).use{
            return@use it.available() }
        } catch (e: Exception) {
            // A read failure is rethrown as an Error carrying only the original message, on the
            // pool thread.
            throw Error(e.message)
        }
    }

    private fun dismissLoadingView() {
        // Because of the isShowing check, only the first of several error paths dismisses the
        // dialog and calls cancelRequest; later calls do nothing.
        if (customLoadingViewDialog.isShowing) {
            customLoadingViewDialog.dismiss()
            DarkCommonNetWork.cancelRequest("UPLOAD_IMAGE_TAG")
        }
    }

    private fun initOnClick() {
        cameraPopupWindow = CustomOpenCameraPopupWindow(this)
        // With two images the size is 3, so tapping position 2 (the placeholder) opens the popup;
        // with four images the size is 5 and the same tap shows the limit toast. Taps on image
        // cells do nothing.
        personFeedbackRvAdapter.setOnItemClickListener { _, _, position ->
            if (position == drawableList.size - 1 && drawableList.size <= 4) {
                ScreenUtils.darkenBackground(this@PersonFeedbackActivity)
                cameraPopupWindow.showPopupWindow(this@PersonFeedbackActivity.actPersonFeedBackParent)
            } else if (drawableList.size == 5 && position == drawableList.size - 1) {
                showToast(R.string.app_toast_system_feedback_max_num_four)
            }
        }

        actPersonFeedBackBtnSubmit.setOnClickListener {
            // Whitespace-only input trims to empty and gets the can-not-be-empty toast.
            userFeedBackContent=actPersonFeedBackEditContent.text.trim().toString()
            if (userFeedBackContent.isNotEmpty()) {
                    if (awaitToUploadFileList.isNotEmpty()) {
                        // Cleared so URLs from an earlier failed attempt do not count toward this
                        // submit's target.
                        imgUrlList.clear()
                        customLoadingViewDialog.show()
                        //依次将图片循环上传
                        scheduleThreadPool?.execute {
                            awaitToUploadFileList.forEach {
                                judgeFileSize(it)
                            }
                        }
                    } else {
                        submitUserFeedBack()
                    }
            } else {
                showToast(R.string.app_toast_system_feedback_can_not_empty)
            }
            // Logged on every tap, including ones that fail validation.
            TCAgent.onEvent(this@PersonFeedbackActivity, "app_kxb_FeedBack_Submit")
        }
        //输入内容检测
        actPersonFeedBackEditContent.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {   }
            // The counter shows the full text length out of 300; at 300 or more, every change
            // shows a toast, but the text is not cut here.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val inputString =actPersonFeedBackEditContent.text.toString()
                actPersonFeedBackTvNumWords.text ="${inputString.length}/300"
                if (inputString.length >= 300) {
                    showToast(R.string.app_toast_system_feedback_upper_limit)
                }
            }
            override fun afterTextChanged(s: Editable?) {
            }
        })

        // Back while loading dismisses the dialog, calls cancelRequest, shows an error toast and
        // consumes the key; other keys pass through.
        customLoadingViewDialog.setOnKeyListener(object : DialogInterface.OnKeyListener{
            override fun onKey(di: DialogInterface?, i: Int, event: KeyEvent?): Boolean {
                if (i == KeyEvent.KEYCODE_BACK) {
                    dismissLoadingView()
                    showToast(R.string.app_toast_system_feedback_error)
                    return true
                }
                return false
            }
        })
    }

    internal fun submitUserFeedBack() {
        // Needed when there are no images, because then the submit click calls this method without
        // showing the dialog first.
        if (!customLoadingViewDialog.isShowing) {
            customLoadingViewDialog.show()
        }
        val feedBackJsonObject = getFeedBackJsonObject()
        OkGoUtils.postZqCommonData("suggest/createSuggest", object :
            DarkStringCallBack() {
            override fun onSuccess(response: Response<String>?) {
                val jsonString = response?.body()
                // Any response that parses as DarkCommonEntity counts as success: the page is
                // reset and its msg is shown.
                jsonString?.captureTransitionError(DarkCommonEntity::class.java)?.let {
                    resetPage()
                    // Dismissed directly rather than through dismissLoadingView, so no
                    // cancelRequest call is made here.
                    customLoadingViewDialog.dismiss()
                    showToast(it.msg)
                    //每一次成功上传之后需要重置页面
                } ?: kotlin.run {
                    dismissLoadingView()
                    showToast("网络请求：解析错误")
                }
            }
            override fun onError(response: Response<String>?) {
                dismissLoadingView()
                showToast(response?.message())
            }
        }, feedBackJsonObject)
    }

    /**
     * 组装意见反馈的JSONObject：内容、图片列表以及选填的联系方式
     */
    private fun getFeedBackJsonObject(): JSONObject {
        //联系方式需为邮箱格式
        val contact = actPersonFeedBackEditUserContact.text.trim().toString()
        val feedBackJsonObject = JSONObject()
        feedBackJsonObject.put("content", userFeedBackContent)
        // The thumbs key is only sent when at least one image was uploaded.
        if (imgUrlList.isNotEmpty()) {
            val jsonArray = JSONArray()
            imgUrlList.forEach {
                jsonArray.put(it)
            }
            feedBackJsonObject.put("thumbs", jsonArray)
        }
        // A contact that is not an email is left out of the JSON and only triggers a toast; the
        // request still goes out without it.
        if (contact.isNotEmpty()) {
            if (contact.judgeIsMailBox()) {
                feedBackJsonObject.put("contact", contact)
            } else{
                showToast(R.string.app_toast_system_feedback_input_correct_contract)
            }
        }
        return feedBackJsonObject
    }

    /**
     * Brings the page back to the state initRv sets up: no files, no URLs, empty fields and just
     * the placeholder cell.
     */
    private fun resetPage() {
        drawableList.clear()
        awaitToUploadFileList.clear()
        imgUrlList.clear()
        actPersonFeedBackEditContent.text.clear()
        actPersonFeedBackEditUserContact.text.clear()
        // The placeholder has to be added back, or the grid would have no add-image cell.
        drawableList.add(resources.getDrawable(R.mipmap.person_feedback_add_img))
        personFeedbackRvAdapter.notifyDataSetChanged()
    }

    private fun initRv() {
        // The grid starts with only the placeholder, shown in a three-column GridLayoutManager.
        drawableList.add(resources.getDrawable(R.mipmap.person_feedback_add_img))
        personFeedbackRvAdapter = PersonFeedBackRvAdapter(R.layout.item_person_feedback_layout, drawableList)
        actPersonFeedBackRv.run {
            setHasFixedSize(true)
            adapter = personFeedbackRvAdapter
            layoutManager = GridLayoutManager(this.context, 3)
        }
    }


}
