/*
 * Binds each answer option row: it sets the option text, styles the title and the letter badge
 * from the chosen flag and topicType, and labels the badge from the row's layout position. Chosen
 * rows get a solid blue badge with a white letter and standard-colour text. Unchosen rows get a
 * white-bordered or hollow badge with a blue letter and black text.
 */
package com.taldera.xiao_yunxue_formal.business.study.adapter

import android.graphics.Color
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.entity.question.TopicOptionEntity

class TopicOptionRvAdapter(layoutId: Int, list: MutableList<TopicOptionEntity>) :
    BaseQuickAdapter<TopicOptionEntity, BaseViewHolder>(layoutId, list) {
    override fun convert(helper: BaseViewHolder?, item: TopicOptionEntity?) {
        val tvTitle = helper!!.getView<TextView>(R.id.item_topic_option_content)
        val tvLetter = helper.getView<TextView>(R.id.item_topic_option_letter)

        // Topic type 2 uses square letter markers, other types use round ones
        if (item != null) {
            // Only topic types 1 and 2 have a chosen style; a chosen option of any other type
            // falls through to the unchosen styling below.
            if (item.isChosed && item.topicType == 2) {
                tvTitle.setTextColor(mContext.resources.getColor(R.color.colorStandard))
                tvLetter.setBackgroundResource(R.drawable.shape_square_solid_blue)
                tvLetter.setTextColor(Color.WHITE)
            } else if (item.isChosed && item.topicType == 1) {
                tvTitle.setTextColor(mContext.resources.getColor(R.color.colorStandard))
                tvLetter.setBackgroundResource(R.drawable.shape_btn_blue_circle)
                tvLetter.setTextColor(Color.WHITE)
            } else {
                // Every branch sets the title colour, the letter colour and the badge background,
                // so a recycled row never keeps the previous row's look.
                if (item.topicType == 2) {
                    tvTitle.setTextColor(mContext.resources.getColor(R.color.colorTextBlack))
                    tvLetter.setTextColor(mContext.resources.getColor(R.color.colorStandard))
                    tvLetter.setBackgroundResource(R.drawable.shape_square_solid_white_border_blue)
                } else {
                    tvTitle.setTextColor(mContext.resources.getColor(R.color.colorTextBlack))
                    tvLetter.setTextColor(mContext.resources.getColor(R.color.colorStandard))
                    tvLetter.setBackgroundResource(R.drawable.shape_btn_blue_hollow_circle)
                }
            }
            helper.setText(R.id.item_topic_option_content, item.optionContent)
            // The position maps straight to a letter, so 0 gives A and 4 gives E; positions past 9
            // get no letter set here.
            when (helper.layoutPosition) {
                0 -> helper.setText(R.id.item_topic_option_letter, "A")
                1 -> helper.setText(R.id.item_topic_option_letter, "B")
                2 -> helper.setText(R.id.item_topic_option_letter, "C")
                3 -> helper.setText(R.id.item_topic_option_letter, "D")
                4 -> helper.setText(R.id.item_topic_option_letter, "E")
                5 -> helper.setText(R.id.item_topic_option_letter, "F")
                6 -> helper.setText(R.id.item_topic_option_letter, "G")
                7 -> helper.setText(R.id.item_topic_option_letter, "H")
                8 -> helper.setText(R.id.item_topic_option_letter, "I")
                9 -> helper.setText(R.id.item_topic_option_letter, "J")
            }
        }
    }

}
