/*
 * Binds one course row per item: a title, a horizontal label list, a divider and a rounded
 * thumbnail. convert drives each step and hands non-empty label lists to initLabel, which attaches
 * a new ChildStudyHotLabelRvAdapter and a horizontal LinearLayoutManager on every bind.
 */
package com.taldera.xiao_yunxue_formal.business.person.adapter

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taldera.base_common.widget.utils.GlideUtil
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.study.adapter.ChildStudyHotLabelRvAdapter
import com.taldera.xiao_yunxue_formal.entity.course.MemberAloneCourseProduct

// 我的会员页面个人课程
class PersonMemberAloneAdapter(layoutId: Int, private val list: MutableList<MemberAloneCourseProduct>)
    : BaseQuickAdapter<MemberAloneCourseProduct, BaseViewHolder>(layoutId, list) {

    override fun convert(helper: BaseViewHolder?, item: MemberAloneCourseProduct?) {
        // A null item leaves the title empty, and the label setup below is then skipped after the
        // adapter is cleared.
        helper!!.setText(R.id.item_person_member_alone_tv_title, item?.title)

        // The label list is built only when it is present and non-empty. Otherwise the label
        // RecyclerView is cleared.
        if (item?.label.isNullOrEmpty()) {
            helper.getView<RecyclerView>(R.id.item_person_member_alone_label_rv).adapter = null
        }
        item?.label?.let{
            if (it.isNotEmpty()){
                initLabel(helper,it)
            }
        }

        val view = helper.getView<View>(R.id.item_person_member_alone_view_line)
        // Only the last row hides its divider, judged against the size of the constructor list:
        // with 5 courses, position 4 hides it. Every other row sets it visible again, since a
        // reused view may have had it hidden.
        if (helper.layoutPosition == list.size - 1){
            view.visibility = View.GONE
        } else {
            view.visibility = View.VISIBLE
        }
        val imageView = helper.getView<ImageView>(R.id.item_person_member_alone_iv_thumb)
        // The thumbnail goes through GlideUtil's rounded-corner loader with the values shown; the
        // image is null when the item is null.
        GlideUtil.getInstance().showFilletedCornerImg(mContext,item?.image,imageView,6,null,null)

    }

    /**
     * The labels scroll in their own nested RecyclerView, which is rebuilt with a fresh adapter
     * and layout manager each time a row is bound.
     */
    private fun initLabel(helper: BaseViewHolder, labelList: MutableList<String>) {
        if (labelList.isNotEmpty()){
            val recyclerView = helper.getView<RecyclerView>(R.id.item_person_member_alone_label_rv)
            val adapter =
                ChildStudyHotLabelRvAdapter(R.layout.item_child_study_hot_label_layout, labelList)
            recyclerView.adapter = adapter
            val layoutManager = LinearLayoutManager(mContext)
            layoutManager.orientation = LinearLayoutManager.HORIZONTAL
            recyclerView.layoutManager = layoutManager

        }
    }
}
