/*
 * Fills list rows for FoundDryCargoArticle items with a title, a browse count from statHit and an
 * optional plain-text preview of the HTML introduce field. The constructor flag isNeedHideContent
 * is fixed for each adapter instance and decides for every row whether the preview view is hidden
 * or filled.
 */
package com.taldera.xiao_yunxue_formal.business.found.adapter

import android.text.Html
import android.view.View
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.entity.datum.FoundDryCargoArticle

//Adapter:干货
class FoundDryCargoRvAdapter(@LayoutRes layoutId: Int, list: List<FoundDryCargoArticle>,
                             private val isNeedHideContent: Boolean = false) : BaseQuickAdapter<FoundDryCargoArticle, BaseViewHolder>(layoutId, list) {

    override fun convert(helper: BaseViewHolder?, item: FoundDryCargoArticle?) {
        //标题
        helper!!.setText(R.id.item_found_dry_cargo_tv_title, item!!.title)
        //阅读量
        helper.setText(R.id.item_found_dry_cargo_tv_read_quantity, "浏览:" + item.statHit)
        //如果不需要显示内容，则隐藏内容字段，如果需要显示则进行以下逻辑处理
        val tvContent = helper.getView<TextView>(R.id.item_found_dry_cargo_tv_content)
        // Visibility is set in both branches because a recycled holder keeps whatever state an
        // earlier row left on it.
        if (isNeedHideContent) {
            tvContent.visibility = View.GONE
        } else {
            tvContent.visibility = View.VISIBLE
            if (item.introduce.isNotEmpty()) {
                val content = Html.fromHtml(item.introduce)
                // Example: an introduce that parses to 100 characters shows its first 63 followed
                // by "..." (66 characters in all), while one of exactly 63 is shown whole.
                if (content.length > 63)
                    tvContent.text = content.subSequence(0, 63).toString() + "..."
                else tvContent.text = content.toString()
            } else {
                // Clearing the text stops a recycled row from showing the previous item's preview.
                tvContent.text = ""
            }
        }
    }
}
