/*
 * Binds article rows: each row shows the title and a view count, always hides the content text,
 * and hides its divider only on the last row. The constructor's list is kept so each bind can
 * compare the row's position with its size.
 */
package com.taldera.xiao_yunxue_formal.business.study.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.entity.user.UserDatumArticle

/**
 * 说明:文章
 */
class ChildStudyDataRvAdapter(layoutId: Int, private val list: MutableList<UserDatumArticle>) :
    BaseQuickAdapter<UserDatumArticle, BaseViewHolder>(layoutId, list) {

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder?, item: UserDatumArticle?) {

        if (item != null) {
            helper!!.setText(R.id.item_found_dry_cargo_tv_title, item.title)
            helper.setText(
                R.id.item_found_dry_cargo_tv_read_quantity,
                "浏览:${item.statHit}"
            )
            val line = helper.getView<View>(R.id.item_found_dry_cargo_view_line)
            // With five articles, only layoutPosition 4 equals size - 1 and drops its divider.
            // Every other row sets the divider visible again, which a recycled row needs.
            if (helper.layoutPosition == list.size - 1) {
                line.visibility = View.GONE
            } else {
                line.visibility = View.VISIBLE
            }
            //隐藏掉文章内容
            val content = helper.getView<TextView>(R.id.item_found_dry_cargo_tv_content)
            content.visibility = View.GONE
        }

    }

}
