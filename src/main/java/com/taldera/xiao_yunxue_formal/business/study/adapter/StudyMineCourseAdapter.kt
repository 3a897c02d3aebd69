/*
 * Binds a purchased course, a UserBuyCourseMyProduct, to a row showing its title, thumbnail and a
 * horizontal list of text labels. When isFromPersonCourse is true, the price row is hidden;
 * otherwise the sales and lesson counts are filled in. Each bind builds a fresh layout manager and
 * a ChildStudyHotLabelRvAdapter for that row's labels.
 */
package com.taldera.xiao_yunxue_formal.business.study.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taldera.base_common.widget.utils.GlideUtil
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.entity.user.UserBuyCourseMyProduct

/**
 * isFromPersonCourse defaults to false, which shows the price row.
 */
class StudyMineCourseAdapter(
    layoutResId: Int,
    list: List<UserBuyCourseMyProduct>,
    private val isFromPersonCourse: Boolean = false
) : BaseQuickAdapter<UserBuyCourseMyProduct, BaseViewHolder>(layoutResId, list) {

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: UserBuyCourseMyProduct?) {
        // The item is declared nullable but is asserted non-null, so a null item throws a
        // NullPointerException.
        helper.setText(R.id.item_study_mine_course_tv_title, item!!.title)
        if (isFromPersonCourse) {
            // In this branch the payment and lesson texts are not set, because their containing
            // row is hidden.
            val linearLayout: LinearLayout = helper.getView(R.id.item_study_mine_course_ll_price)
            linearLayout.visibility = View.GONE
        } else {
            // For example, fakeSales 120 shows 120人付款, and classPeriod 8 shows 共8节课时.
            helper.setText(R.id.item_study_mine_course_tv_payment_num, "${item.fakeSales}人付款")
            helper.setText(R.id.item_study_mine_course_tv_course_num, "共" + item.classPeriod + "节课时")
        }
        // Items with null labels get an empty label list.
        initLabelRv(helper, item.label ?: mutableListOf())
        val imageView: ImageView = helper.getView(R.id.item_study_mine_course_iv_thumb)
        // Loads item.image into the thumbnail through GlideUtil, passing 4 and two nulls as its
        // further arguments.
        GlideUtil.getInstance().showFilletedCornerImg(mContext, item.image, imageView, 4, null, null)
    }

    /**
     * A new layout manager and adapter are attached on every bind, so a recycled row never keeps
     * the previous item's labels.
     */
    private fun initLabelRv(helper: BaseViewHolder, labelList: MutableList<String>) {
        val rv: RecyclerView = helper.getView(R.id.item_study_mine_course_rv)
        rv.apply {
            val linearLayoutManager = LinearLayoutManager(mContext)
            linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
            layoutManager = linearLayoutManager
            adapter =
                    ChildStudyHotLabelRvAdapter(R.layout.item_child_study_hot_label_layout, labelList)
            setHasFixedSize(true)
            // Turns off the overscroll glow at the ends of the label strip.
            overScrollMode = View.OVER_SCROLL_NEVER
        }
    }
}
