/*
 * Binds the VIP duration choices in the member center popup: the title, the introduce value
 * followed by 元, the price preceded by ￥, and a selected look driven by isChosed.
 */
package com.taldera.xiao_yunxue_formal.business.study.adapter

import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.entity.user.member.MemberCenterPriceVipDuration
import com.zhy.autolayout.AutoRelativeLayout

class MemberCenterPopupRvAdapter(layoutId: Int, list: MutableList<MemberCenterPriceVipDuration>) :
    BaseQuickAdapter<MemberCenterPriceVipDuration, BaseViewHolder>(layoutId, list) {

    override fun convert(helper: BaseViewHolder?, item: MemberCenterPriceVipDuration?) {

        helper!!.setText(R.id.item_member_center_popup_tv_time_long,item!!.title)
        helper.setText(R.id.item_member_center_popup_tv_everyday_money,item.introduce + "元")
        // A price of 98 shows as ￥98; both money strings are built by plain concatenation, with no
        // number formatting.
        helper.setText(R.id.item_member_center_popup_tv_all_money,"￥" + item.price)

        val layout = helper.getView<AutoRelativeLayout>(R.id.item_member_center_popup_rl_parent)
        val imgView = helper.getView<ImageView>(R.id.item_member_center_popup_iv_chosed)

        // Both branches set the check mark and the background, so a recycled row never keeps the
        // selected look of an earlier item.
        if(!item.isChosed){
            imgView.visibility = View.GONE
            layout.background = mContext.resources.getDrawable(R.drawable.shape_member_center_popup_unchosed_background)
        }else{
            imgView.visibility = View.VISIBLE
            layout.background = mContext.resources.getDrawable(R.drawable.shape_member_center_popup_chosed_background)
        }

    }

}
