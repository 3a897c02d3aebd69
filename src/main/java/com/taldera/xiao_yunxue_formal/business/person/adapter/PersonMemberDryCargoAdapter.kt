/*
 * Binds article rows with a title and a read count, and hides the divider under the last row.
 */
package com.taldera.xiao_yunxue_formal.business.person.adapter

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.entity.datum.MemberDatumArticle

// 我的会员页面干货资料
class PersonMemberDryCargoAdapter(layoutId: Int, private val list: List<MemberDatumArticle>)
    : BaseQuickAdapter<MemberDatumArticle, BaseViewHolder>(layoutId, list) {

    override fun convert(helper: BaseViewHolder?, item: MemberDatumArticle?) {
        helper?.setText(R.id.item_user_datum_tv_title, item?.title)
        helper?.setText(R.id.item_user_datum_read_quantity, item?.statHit.toString())
        // The last row is found by comparing layoutPosition with the size of the constructor list.
        // All other rows set the divider visible again, because a reused view may have had it
        // hidden.
        if (helper != null && helper.layoutPosition == list.size - 1){
            val view = helper.getView<View>(R.id.item_user_datum_view_line)
            view.visibility = View.GONE
        } else {
            helper?.getView<View>(R.id.item_user_datum_view_line)?.visibility = View.VISIBLE
        }
    }

}
