/*
 * Shows a full-screen popup offering share targets for a snapshot of a layout supplied by the
 * caller. showPopupWindow dims the background, shows the popup and captures that layout's drawing
 * cache into shareBitmap. Tapping a grid item hands the bitmap to the share SDK: WeChat targets
 * get it directly as image data, while QQ targets get a JPEG path written by saveImage. The shared
 * result listener deletes that JPEG on completion, cancel or error, using a small background
 * executor that also writes the file after storage permission is granted. shareBitmap stays null
 * until showPopupWindow runs.
 */
package com.taldera.xiao_yunxue_formal.widget.custom.popup

import android.Manifest
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Environment
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.jiguang.share.android.api.JShareInterface
import cn.jiguang.share.android.api.Platform
import cn.jiguang.share.android.api.ShareParams
import cn.jiguang.share.qqmodel.QQ
import cn.jiguang.share.qqmodel.QZone
import cn.jiguang.share.wechat.Wechat
import cn.jiguang.share.wechat.WechatMoments
import cn.jiguang.share.weibo.SinaWeibo

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taldera.base_common.widget.utils.DateUtil
import com.taldera.base_common.widget.utils.ToastUtils
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.study.adapter.PunchCardShareAdapter
import com.taldera.xiao_yunxue_formal.entity.user.PunchCardShareEntity
import com.taldera.xiao_yunxue_formal.widget.uits.DarkPermissionUtil
import com.taldera.xiao_yunxue_formal.widget.uits.ScreenUtils

import java.io.File
import java.io.FileOutputStream
import java.util.HashMap
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

class CustomSharePopupWindow(private val mContext: Activity) : PopupWindow(mContext) {

    /**
     * Filled once in init with WeChat then Moments; the click handler picks the share target by
     * item position, so this order matters.
     */
    private val shareList = mutableListOf<PunchCardShareEntity>()

    private val punchCardShareAdapter: PunchCardShareAdapter by lazy {
        PunchCardShareAdapter(R.layout.item_punch_card_share_layout, shareList)
    }

    /**
     * Set by generateImage to the parent layout's drawing cache and read by both share paths.
     */
    private var shareBitmap: Bitmap? = null

    /**
     * Path of the last JPEG written by saveImage; deleteUserShareImage does nothing while it is
     * empty.
     */
    private var shareImagePath = ""

    private val scheduledThreadPoolExecutor: ScheduledThreadPoolExecutor by lazy {
        // Up to three core threads, which are also allowed to time out after 10 idle seconds, so
        // an unused pool keeps no threads; it is built lazily on the first write or delete.
        ScheduledThreadPoolExecutor(3).apply { setKeepAliveTime(10, TimeUnit.SECONDS); allowCoreThreadTimeOut(true) }
    }

    init {
        val shareView = View.inflate(mContext, R.layout.punch_card_share_layout, null)

        // MATCH_PARENT on both sides with a transparent background makes the popup cover the whole
        // window; the visible panel comes from the inflated layout.
        width = RelativeLayout.LayoutParams.MATCH_PARENT
        height = RelativeLayout.LayoutParams.MATCH_PARENT
        isTouchable = true //设置PopupWindow可触摸
        isFocusable = true  //设置点击menu以外其他地方以及返回键退出
        setBackgroundDrawable(ColorDrawable(0x00000000))

        //初始化数据
        initShareList()
        // The list is filled first, so the lazy adapter created inside this call sees both
        // entries.
        findViewById(shareView)
        contentView = shareView
    }

    /***
     * 删除分享生成的图片
     */
    private fun deleteUserShareImage() {
        if (shareImagePath.isNotEmpty()) {
            val file = File(shareImagePath)
            if (file.exists()) {
                // The delete runs on the executor, so the caller does no file IO.
                scheduledThreadPoolExecutor.execute {
                    file.delete()
                }
            }
        }
    }

    private fun initShareList() {
        shareList.add(
            PunchCardShareEntity(
                mContext.resources.getDrawable(R.mipmap.share_wechat),
                "微信"
            )
        )
        shareList.add(
            PunchCardShareEntity(
                mContext.resources.getDrawable(R.mipmap.share_wechat_circle_friends),
                "朋友圈"
            )
        )
    }

    private fun findViewById(view: View) {
        val sharePopupIvCancel: TextView = view.findViewById(R.id.punch_card_share_iv_cancel)
        val punchCardShareRv: RecyclerView = view.findViewById(R.id.punch_card_share_rv)

        sharePopupIvCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })

        punchCardShareRv.setHasFixedSize(true)
        punchCardShareRv.adapter = punchCardShareAdapter
        // Five columns, so with two entries both sit in the first row.
        punchCardShareRv.layoutManager = GridLayoutManager(mContext, 5)
        punchCardShareAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                // Position 0 shares to WeChat chat and 1 to Moments, each using the in-memory
                // bitmap.
                when(position) {
                    0 -> shareImageToWx(Wechat.Name, 2, "您当前没有安装微信哦")
                    1 -> shareImageToWx(WechatMoments.Name, 2, "您当前没有安装微信哦")
                    2 -> shareImageToQQ(QQ.Name)
                    3 -> shareImageToQQ(QZone.Name)
                    4 -> shareToSina()
                }
            }
        })
    }

    //-------------------------------------分享部分---------------------------------------

    /**
     * 分享到qq
     */
    private fun shareImageToQQ(platForm: String) {
        // If the target client is not installed, the user only sees a toast and nothing is shared.
        if (JShareInterface.isClientValid(platForm)) {
            val params = ShareParams().apply {
                shareType = 2 //分享类型
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // From M onward, storage permission is requested first. The JPEG is written on the
                // executor only in onSuccess, and the share call is posted back to the UI thread
                // once the path is set.
                DarkPermissionUtil(mContext, true).requestPermission(
                    arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ), object : DarkPermissionUtil.PermissionListener {
                        override fun onSuccess(context: Context, data: MutableList<String>?) {
                            //用户授予权限后
                            scheduledThreadPoolExecutor.execute {
                                //将图片生成本地路径再分享
                                params.imagePath = saveImage()
                                mContext.runOnUiThread {
                                    //生图图片之后主线程分享
                                    JShareInterface.share(platForm, params, shareResultInterface)
                                }
                            }
                        }
                    }, "去开启存储权限"
                )
            } else {
                // Below M, storage permission is granted at install time, so the file is written
                // on the calling thread right before sharing.
                params.imagePath = saveImage()
                //生图图片之后主线程分享
                JShareInterface.share(platForm, params, shareResultInterface)
            }

        } else {
            ToastUtils.showToast("您当前没有安装QQ哦", mContext)
        }
    }

    /***
     *
     * 将生成的图片保存到本地
     * 返回路径
     */
    private fun saveImage(): String? {
        //存放图片的文件夹，位于sd卡根目录的Pictures/camerademo
        val filePath = Environment.getExternalStorageDirectory().absolutePath
        val fileDir = File(filePath, "/Pictures/camerademo")
        if (!fileDir.exists()) {
            //创建文件夹
            fileDir.mkdir()
        }
        // The file name is DateUtil.getTime of the current millis plus .jpg, so two saves that
        // format to the same time string write to the same file.
        val cachePath =
            filePath + "/Pictures/camerademo/" + DateUtil.getTime(
                null,
                System.currentTimeMillis()
            ) + ".jpg"
        val file = File(cachePath)
        try {
            // use closes the stream even when writing fails. At quality 100 the JPEG is compressed
            // as little as possible, and a null shareBitmap leaves an empty file.
            FileOutputStream(file).use { fos ->
                shareBitmap?.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                fos.flush()
            }
            // The path is recorded only after a successful write, so the callbacks delete this
            // file. Any exception returns null and keeps the earlier path.
            shareImagePath = file.path
            return shareImagePath
        } catch (e: Exception) {
        }
        return null
    }

    /***
     * 分享到新浪微博
     */
    private fun shareToSina() {
        if (JShareInterface.isClientValid(SinaWeibo.Name).not()) {
            ToastUtils.showToast("分享新浪失败", mContext)
        }
    }

    /***
     * 分享到微信/微信朋友圈
     */
    private fun shareImageToWx(platForm: String, shareType: Int, errorMsg: String) {
        if (JShareInterface.isClientValid(platForm)) {
            val params = ShareParams().apply {
                this.shareType = 2 //分享类型
                // This path needs no file or storage permission because the bitmap is passed
                // directly.
                imageData = shareBitmap //要分享的图片
            }
            JShareInterface.share(platForm, params, shareResultInterface)
        } else {
            ToastUtils.showToast(errorMsg, mContext)
        }
    }

    //分享结果的回调
    private val shareResultInterface = object : ShareResultInterface {
        // Every callback ends in deleteUserShareImage, so the saved JPEG is removed whatever the
        // outcome.
        override fun onComplete(platForm: Platform?, action: Int, data: HashMap<String, Any>?) {
            ToastUtils.showToast("分享成功", mContext)
            deleteUserShareImage()
        }

        override fun onCancel(platForm: Platform?, action: Int) {
            // super keeps the interface's cancel toast before the delete.
            super.onCancel(platForm, action)
            deleteUserShareImage()
        }

        override fun onError(
            platForm: Platform?,
            action: Int,
            errorCode: Int,
            throwable: Throwable?
        ) {
            // super logs the platform, action, code and throwable before the delete.
            super.onError(platForm, action, errorCode, throwable)
            deleteUserShareImage()
        }
    }

    //-------------------------------------最后的展示部分----------------------------------------

    private var parentShowView:View?=null

    /***
     * 显示
     */
    fun showPopupWindow(view:View?,rlParentViewGroup:RelativeLayout) {
        parentShowView=view

        // The background is dimmed before the popup appears over it.
        ScreenUtils.darkenBackground(mContext)
        showAtLocation(view, Gravity.BOTTOM, 0, 0)

        //将父亲页面生成一个图片
        generateImage(rlParentViewGroup)
    }

    /**
     * 生成一个图片用于分享
     */
    private fun generateImage(rlParentViewGroup: RelativeLayout) {
        // buildDrawingCache fills the cache that drawingCache returns. Caching stays enabled on
        // the layout afterwards.
        rlParentViewGroup.isDrawingCacheEnabled = true
        rlParentViewGroup.buildDrawingCache()
        shareBitmap = rlParentViewGroup.drawingCache
    }
}
