/*
 * Binds member center benefit rows: the title, the content text and the logo image, which
 * GlideUtil loads with no extra options. Nothing is bound when helper is null, while a null item
 * makes the !! throw.
 */
package com.taldera.xiao_yunxue_formal.business.study.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taldera.base_common.widget.utils.GlideUtil
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.entity.user.member.MemberCenterEquityMenu

class MemberCenterAdapter(layoutId: Int, list: MutableList<MemberCenterEquityMenu>) :
    BaseQuickAdapter<MemberCenterEquityMenu, BaseViewHolder>(layoutId, list) {

    override fun convert(helper: BaseViewHolder?, item: MemberCenterEquityMenu?) {

        if (helper != null) {
            helper.setText(R.id.item_member_center_tv_title, item!!.title)

            helper.setText(R.id.item_member_center_tv_content, item.content)

            val imgView = helper.getView<ImageView>(R.id.item_member_center_iv_photo)

            GlideUtil.instance.showImg(
                mContext, item.logo,
                imgView, null, null
            )
        }
    }

}
