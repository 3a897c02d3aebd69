/*
 * Shows a full-screen punch-card report popup that setNeedData and setMaterialImg fill in, with a
 * share button that hands off to a lazily created CustomSharePopupWindow. The constructor inflates
 * the layout, sets the window flags and binds the views. showPopupWindow should be called before
 * sharing, because it records the anchor view that the share click passes on. showPopupWindow dims
 * the background and counts how often the popup is shown, the share click counts share presses
 * through SPUtils, and dismissing brings back background opacity.
 */
package com.taldera.xiao_yunxue_formal.widget.custom.popup

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import com.taldera.base_common.widget.utils.DateUtil
import com.taldera.base_common.widget.utils.GlideUtil
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.entity.system.PunchCardImgMaterialData
import com.taldera.xiao_yunxue_formal.widget.uits.SPUtils
import com.taldera.xiao_yunxue_formal.widget.uits.ScreenUtils
import com.tendcloud.tenddata.TCAgent

/**
 * 打卡报告弹框
 */
class CustomPunchCardPopupWindow(private val mContext: Activity) : PopupWindow(mContext) {
    /**
     * Created only on the first share click, so a popup that is never shared never builds it.
     */
    private val customSharePopupWindow: CustomSharePopupWindow by lazy { CustomSharePopupWindow(mContext) }
    private var tvCorrectAccuracy: TextView? = null
    private var tvTopicNum: TextView? = null
    private var tvUseTime: TextView? = null
    private var tvExamTitle: TextView? = null
    /**
     * Anchor view stored by showPopupWindow and reused as the parent for the share popup; it stays
     * null until that call.
     */
    private var parentOpenItView: View? = null

    private var ivQrCode: ImageView? = null
    private var ivBackground: ImageView? = null
    private var ivLogo: ImageView? = null

    private fun findViewById(mView: View) {
        tvCorrectAccuracy = mView.findViewById(R.id.item_punch_card_report_tv_correct)
        tvTopicNum = mView.findViewById(R.id.item_punch_card_report_tv_topic_num)
        tvUseTime = mView.findViewById(R.id.punch_card_report_popup_window_use_time)
        tvExamTitle = mView.findViewById(R.id.punch_card_report_tv_exam_title)

        ivQrCode = mView.findViewById(R.id.custom_punch_card_report_iv_share_qr_code)
        ivBackground = mView.findViewById(R.id.custom_punch_card_report_iv_share_background)
        ivLogo = mView.findViewById(R.id.custom_punch_card_report_iv_share_logo)

        val mRlInside = mView.findViewById<RelativeLayout>(R.id.custom_punch_card_report_popup_rl_inside)
        val mIvExit = mView.findViewById<ImageView>(R.id.custom_punch_card_report_popup_iv_exit)
        val mBtnShare = mView.findViewById<Button>(R.id.custom_punch_card_report_popup_btn_share)
        val mTvLastIsDone = mView.findViewById<TextView>(R.id.punch_card_report_tv_last_is_done)
        val mLlAfterIsDone = mView.findViewById<LinearLayout>(R.id.punch_card_report_ll_after_is_done)

        // Switches the card to its shared look, revealing the QR code and logo, before opening the
        // share popup with the inner layout; nothing here reverts these visibility changes, so
        // later shows keep the shared look.
        mBtnShare.setOnClickListener {
            mTvLastIsDone.visibility = View.GONE
            mBtnShare.visibility = View.GONE
            mLlAfterIsDone.visibility = View.VISIBLE
            ivQrCode?.visibility = View.VISIBLE
            ivLogo?.visibility = View.VISIBLE

            customSharePopupWindow.showPopupWindow(parentOpenItView, mRlInside)
            TCAgent.onEvent(mContext, "app_kxb_SharePopView_ShareButtonClick")

            /** 分享弹框点击分享，累计操作次数 */
            val shareCount = SPUtils.getInt("USER_CLICK_SHARE_BUTTON_COUNT")
            // Read, increment, save: a stored count of 2 becomes 3.
            SPUtils.save("USER_CLICK_SHARE_BUTTON_COUNT", shareCount + 1)
        }
        mIvExit.setOnClickListener {
            dismiss()
        }
        this.setOnDismissListener {
            // 恢复背景透明度
            ScreenUtils.darkenBackground(mContext, 1f)
        }
    }

    init {
        val mView: View = View.inflate(mContext, R.layout.custom_punch_card_report_popup_window, null)
        width = WindowManager.LayoutParams.MATCH_PARENT
        height = WindowManager.LayoutParams.MATCH_PARENT
        isTouchable = true
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(0x00000000))
        findViewById(mView)
        contentView = mView
    }

    fun showPopupWindow(view: View) {
        parentOpenItView = view
        // Uses darkenBackground's default alpha; the dismiss listener resets it to 1f.
        ScreenUtils.darkenBackground(mContext)
        showAtLocation(view, Gravity.CENTER, 0, 0)
        // Every call bumps the show counter, for example a stored 4 becomes 5.
        val mCount = SPUtils.getInt("PUNCH_CARD_SHARE_POPUP_COUNT")
        SPUtils.save("PUNCH_CARD_SHARE_POPUP_COUNT", mCount + 1)
    }

    /**
     * 界面需要填写的内容
     * @param correctAccuracy 所需的正确率，默认空串，需要的时候填写
     */
    fun setNeedData(topicNum: Int, timeCount: Int, examTitle: String, correctAccuracy: String = "") {
        tvExamTitle?.text = examTitle
        tvTopicNum?.text = topicNum.toString()
        // The default empty correctAccuracy clears this field rather than keeping earlier text.
        tvCorrectAccuracy?.text = correctAccuracy
        // A timeCount of 0 or less leaves the previous or layout-defined time text untouched;
        // positive values are formatted by DateUtil.
        if (timeCount > 0) tvUseTime?.text = DateUtil.inLineWithSecondsGetTime(timeCount)
    }

    /**
     * 界面需要填写的内容
     * [tvExamTitle]的内容为[stringId]指定的资源id
     */
    fun setNeedData(topicNum: Int, timeCount: Int, stringId: Int, correctAccuracy: String = "") {
        // Resolves the resource and delegates; which overload runs is decided at compile time by
        // whether the third argument is an Int or a String.
        val s = mContext.resources.getString(stringId)
        setNeedData(topicNum, timeCount, s, correctAccuracy)
    }

    /**
     * Each image loads only when its string is non-empty; an empty field leaves that view showing
     * whatever it already had.
     */
    fun setMaterialImg(materialData: PunchCardImgMaterialData) {
        if (materialData.qrcode.isNotEmpty() && ivQrCode != null) {
            GlideUtil.getInstance().showImg(mContext, materialData.qrcode, ivQrCode!!)
        }
        if (materialData.background.isNotEmpty() && ivBackground != null) {
            GlideUtil.getInstance().showImg(mContext, materialData.background, ivBackground!!)
        }
        if (materialData.logo.isNotEmpty() && ivLogo != null) {
            GlideUtil.getInstance().showImg(mContext, materialData.logo, ivLogo!!)
        }
    }
}
