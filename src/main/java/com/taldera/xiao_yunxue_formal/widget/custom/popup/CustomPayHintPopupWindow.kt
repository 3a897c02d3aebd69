/*
 * Builds a centered payment-success popup. The fromWhere string given at construction decides
 * which buttons show and what their texts and title say. The init block inflates the layout,
 * applies the window settings in initView, then binds the views and applies the per-source setup
 * in findViewById, so the button properties are ready once the constructor returns. Callers attach
 * click handlers to the exposed buttons and call showDarkPopupWindow, which dims the activity. The
 * dismiss listener set during construction brings back full opacity.
 */
package com.taldera.xiao_yunxue_formal.widget.custom.popup

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.widget.uits.ScreenUtils

/**
 * 支付成功提示弹框
 * 需要传入当前使用类的名称，显示相应的UI
 *
 * fromWhere 来源
 */
class CustomPayHintPopupWindow(private val mContext: Activity, private val fromWhere: String, private val hintTitle: String = "") : PopupWindow() {
    /**
     * 默认弹框，需要显示两个按钮
     */
    lateinit var ivClose: ImageView
        private set
    lateinit var leftButton: Button
        private set
    lateinit var rightButton: Button
        private set

    /**
     * 一个按钮的弹框
     */
    var centerButton: Button? = null
        private set

    /**
     * Dims the host activity to 0.2f after showing; the dismiss listener set in findViewById
     * undoes this with 1f when the popup closes.
     */
    fun showDarkPopupWindow(view: View) {
        showAtLocation(view, Gravity.CENTER, 0, 0)
        //添加弹窗背景改为黑色，透明
        ScreenUtils.darkenBackground(mContext, 0.2f)
    }

    private fun findViewById(mView: View) {
        ivClose = mView.findViewById(R.id.custom_pay_success_close)
        leftButton = mView.findViewById(R.id.custom_pay_success_left_button)
        rightButton = mView.findViewById(R.id.custom_pay_success_right_button)
        centerButton = mView.findViewById(R.id.custom_pay_success_center_button)
        // Runs after initView, so the final outside-touch setting is false, replacing the true set
        // there.
        isOutsideTouchable = false
        var mLeftButtonText = ""
        var mRightButtonText = ""
        // A fromWhere that matches no branch leaves visibility and button texts as the layout
        // defines them, and hintTitle is applied only in the course-details and shop-details
        // branches.
        when (fromWhere) {
            "FROM_COURSE_DETAILS" -> {
                centerButton?.visibility = View.GONE
                val mTitle = mView.findViewById<TextView>(R.id.custom_pay_success_title)
                mLeftButtonText = mContext.resources.getString(R.string.app_popup_window_look_other_course)
                mRightButtonText = mContext.resources.getString(R.string.app_popup_window_look_now)
                mTitle.text = if (hintTitle.isNotEmpty()) hintTitle else mContext.resources.getString(R.string.app_pay_success)
            }
            "PersonMineMemberChildFragment" -> {
                leftButton.visibility = View.GONE
                rightButton.visibility = View.GONE
                centerButton?.visibility = View.VISIBLE
            }
            "FROM_SHOP_INTRODUCE_DETAILS" -> {
                centerButton?.visibility = View.GONE
                val mTitle = mView.findViewById<TextView>(R.id.custom_pay_success_title)
                mLeftButtonText = mContext.resources.getString(R.string.app_popup_window_look_other_course)
                mRightButtonText = mContext.resources.getString(R.string.app_popup_window_look_now)
                mTitle.text = if (hintTitle.isNotEmpty()) hintTitle else mContext.resources.getString(R.string.app_pay_success)
            }
            "FROM_ORDER_LIST" -> {
                leftButton.visibility = View.GONE
                rightButton.visibility = View.GONE
                centerButton?.text = mContext.resources.getString(R.string.app_button_confirm)
                centerButton?.visibility = View.VISIBLE
            }
            "MemberCenterActivity" -> {
                centerButton?.visibility = View.GONE
                mLeftButtonText = mContext.resources.getString(R.string.app_member_center_title)
                mRightButtonText = mContext.resources.getString(R.string.app_popup_window_look_mine_member)
            }
        }
        // Texts are written only when a branch filled both, which the two-button branches do; the
        // single-button branches leave both empty and skip this.
        if (mLeftButtonText.isNotEmpty() && mRightButtonText.isNotEmpty()) {
            leftButton.text = mLeftButtonText
            rightButton.text = mRightButtonText
        }

        this.setOnDismissListener {
            // 恢复背景透明度
            ScreenUtils.darkenBackground(mContext, 1f)
        }
    }

    private fun initView() {
        height = WindowManager.LayoutParams.WRAP_CONTENT
        width = WindowManager.LayoutParams.MATCH_PARENT
        isTouchable = true
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(0x00000000))
    }

    init {
        val mView: View = View.inflate(mContext, R.layout.custom_pay_success_popup_window, null)
        initView()
        findViewById(mView)
        contentView = mView
    }
}
