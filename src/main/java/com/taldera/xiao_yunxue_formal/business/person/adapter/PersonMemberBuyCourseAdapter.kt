/*
 * Binds purchasable course rows: title, thumbnail, VIP price, and a horizontal label list built by
 * initLabel. isHidePrice is fixed when the adapter is built, so every row takes the same price
 * branch.
 */
package com.taldera.xiao_yunxue_formal.business.person.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taldera.base_common.widget.utils.GlideUtil
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.study.adapter.ChildStudyHotLabelRvAdapter
import com.taldera.xiao_yunxue_formal.entity.course.MemberAloneCourseProduct
import com.taldera.xiao_yunxue_formal.widget.custom.CustomChildRecyclerView

// 会员页面购买课程列表适配器
class PersonMemberBuyCourseAdapter(
    layoutId: Int,
    list: MutableList<MemberAloneCourseProduct>,
    private val isHidePrice: Boolean = false
) : BaseQuickAdapter<MemberAloneCourseProduct, BaseViewHolder>(layoutId, list) {

    override fun convert(helper: BaseViewHolder?, item: MemberAloneCourseProduct?) {
        // item!! throws on a null entry, so the list must hold only non-null products.
        helper!!.setText(R.id.item_person_member_buy_course_tv_title, item!!.title)
        val ivThumb = helper.getView<ImageView>(R.id.item_person_member_buy_course_iv_thumb)
        GlideUtil.getInstance().showImg(mContext,item.image,ivThumb)
        // The price row is hidden here but never shown again; that works because the flag can't
        // change between binds.
        if (!isHidePrice){
            helper.setText(R.id.item_person_member_buy_course_tv_vip_price, item.vipPrice)
        }else{
            val linearLayout =
                helper.getView<LinearLayout>(R.id.item_person_member_buy_course_ll_price)
            linearLayout.visibility = View.GONE
        }

        // Called on every bind, including for null or empty lists, so a reused row never keeps an
        // earlier item's labels.
        initLabel(helper, item.label)
    }


    /**
     * A null or empty label list clears the RecyclerView's adapter and returns early. Otherwise
     * each bind sets a fresh horizontal ChildStudyHotLabelRvAdapter.
     */
    private fun initLabel(helper: BaseViewHolder, labelList: MutableList<String>?) {
        val recyclerView =
            helper.getView<CustomChildRecyclerView>(R.id.item_person_member_buy_course_rv)
        if (labelList.isNullOrEmpty()) {
            recyclerView.adapter = null
            return
        }
        val adapter =
            ChildStudyHotLabelRvAdapter(R.layout.item_child_study_hot_label_layout, labelList)
        recyclerView.adapter = adapter
        // A new layout manager is set along with each new adapter, so the label list always lays
        // out horizontally.
        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView.layoutManager = layoutManager
    }
}
