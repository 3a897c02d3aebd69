/*
 * Binds hot course rows. Each bind sets the title and lesson count, loads the thumbnail, builds a
 * nested horizontal list of the course's labels, and picks a corner badge. convert runs these
 * steps only when both helper and item are non-null. Each step sets every view it touches, so a
 * recycled row keeps nothing from the course it showed before.
 */
package com.taldera.xiao_yunxue_formal.business.study.adapter

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taldera.base_common.widget.utils.GlideUtil
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.entity.course.ShopCourseProduct

/**
 * 说明:热门课程
 */
class ChildStudyHotRvAdapter(layoutId: Int, list: MutableList<ShopCourseProduct>) :
    BaseQuickAdapter<ShopCourseProduct, BaseViewHolder>(layoutId, list) {

    override fun convert(helper: BaseViewHolder?, item: ShopCourseProduct?) {

        if (helper != null && item != null) {
            helper.setText(R.id.item_child_study_hot_tv_title, item.title)
            // A classPeriod of 8 shows as 共8课时.
            helper.setText(R.id.item_child_study_hot_course_num, "共${item.classPeriod}课时")

            loadImg(helper, item)
            initLabelList(helper, item.label)
            initCornerMark(helper, item)
        }

    }

    private fun initCornerMark(helper: BaseViewHolder, item: ShopCourseProduct) {
        val cornerMarkView = helper.getView<ImageView>(R.id.item_child_study_hot_iv_corner_mark)
        // 复用的条目可能之前被隐藏过
        cornerMarkView.visibility = View.VISIBLE

        // An isVipShare of 1 overrides payType, so such a course always gets the VIP badge.
        if (item.isVipShare == 1) {
            cornerMarkView.setImageResource(R.mipmap.item_course_vip_corner_mark)
        } else {
            // A payType of 0 gives the free badge, 1 the VIP badge, and 2 or 3 the charge badge.
            // Any other value hides the badge, which is why the badge is set visible first.
            when (item.payType) {
                0 -> {
                    cornerMarkView.setImageResource(R.mipmap.item_course_free_corner_mark)
                }
                1 -> {
                    cornerMarkView.setImageResource(R.mipmap.item_course_vip_corner_mark)
                }
                2 -> {
                    cornerMarkView.setImageResource(R.mipmap.item_course_charge_corner_mark)
                }
                3 -> {
                    cornerMarkView.setImageResource(R.mipmap.item_course_charge_corner_mark)
                }
                else -> {
                    cornerMarkView.visibility = View.GONE
                }
            }
        }

    }

    /**
     * Each bind sets a fresh horizontal label adapter over this item's own label list. A null list
     * clears the nested view's adapter.
     */
    private fun initLabelList(helper: BaseViewHolder, label: MutableList<String>?) {

        if(label != null){
            val recyclerView = helper.getView<RecyclerView>(R.id.item_child_study_hot_rv)
            val linearLayoutManager = LinearLayoutManager(mContext)
            linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
            recyclerView.layoutManager = linearLayoutManager
            // A new layout manager and label adapter are created on every bind, so a recycled row
            // never shows the labels of an earlier course.
            recyclerView.adapter = ChildStudyHotLabelRvAdapter(R.layout.item_child_study_hot_label_layout,label)
            recyclerView.setHasFixedSize(true)
            recyclerView.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
        } else {
            helper.getView<RecyclerView>(R.id.item_child_study_hot_rv).adapter = null
        }

    }

    private fun loadImg(helper: BaseViewHolder, item: ShopCourseProduct) {

        val imgView = helper.getView<ImageView>(R.id.item_child_study_hot_iv_thumb)

        // The image goes through GlideUtil with 12 as the corner argument and null for both
        // remaining options.
        GlideUtil.instance.showFilletedCornerImg(
            mContext,
            item.image,
            imgView,
            12,
            null,
            null
        )
    }

}
