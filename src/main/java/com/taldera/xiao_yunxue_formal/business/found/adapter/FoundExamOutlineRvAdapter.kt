/*
 * Binds FoundOutLineArticle items into rows that use the item_found_exam_outline view ids: a
 * title, a browse count from statHit, and an HTML preview cut to 63 characters plus "...".
 */
package com.taldera.xiao_yunxue_formal.business.found.adapter

import android.text.Html
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.entity.datum.FoundOutLineArticle

//Adapter:考试大纲
class FoundExamOutlineRvAdapter(layoutId: Int, list: List<FoundOutLineArticle>) : BaseQuickAdapter<FoundOutLineArticle, BaseViewHolder>(layoutId, list) {

    /**
     * The helper and item are forced non-null, so a null from the base adapter throws
     * NullPointerException.
     */
    override fun convert(helper: BaseViewHolder?, item: FoundOutLineArticle?) {
        //标题
        helper!!.setText(R.id.item_found_exam_outline_tv_title, item!!.title)
        //阅读量
        helper.setText(R.id.item_found_exam_outline_tv_browse_num, "浏览：" + item.statHit)
        if (item.introduce.isNotEmpty()) {
            // The limit is measured after HTML parsing, so markup never counts toward the 63
            // characters.
            val content = Html.fromHtml(item.introduce)
            if (content.length > 63)
                helper.setText(R.id.item_found_exam_outline_tv_content, content.subSequence(0, 63).toString() + "...")
            else helper.setText(R.id.item_found_exam_outline_tv_content, content.toString())
        } else {
            // An empty introduce clears the text, so a recycled row shows no earlier preview.
            helper.setText(R.id.item_found_exam_outline_tv_content, "")
        }
    }
}
