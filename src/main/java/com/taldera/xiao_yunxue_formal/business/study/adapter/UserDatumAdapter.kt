/*
 * Binds article rows with the title and the read count taken from statHit, and hides the divider
 * under the last row.
 */
package com.taldera.xiao_yunxue_formal.business.study.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.entity.user.UserDatumArticle

class UserDatumAdapter(layoutId: Int, private val list: MutableList<UserDatumArticle>) :
    BaseQuickAdapter<UserDatumArticle, BaseViewHolder>(layoutId, list) {
    override fun convert(helper: BaseViewHolder?, item: UserDatumArticle?) {
        helper?.setText(R.id.item_user_datum_tv_title,item!!.title)
        helper?.setText(R.id.item_user_datum_read_quantity,item!!.statHit.toString())
        // Visibility is set in both branches because rows are recycled; with 5 items, only
        // position 4 hides its line.
        if (helper?.layoutPosition==list.size-1){
            val view = helper!!.getView<View>(R.id.item_user_datum_view_line)
            view.visibility = View.GONE
        } else {
            helper?.getView<View>(R.id.item_user_datum_view_line)?.visibility = View.VISIBLE
        }
    }

}
