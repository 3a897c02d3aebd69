/*
 * Fills one leaderboard row with avatar, rank, day count and nickname, showing ranks 1 to 3 as a
 * medal image with a red count and all others as number text.
 */
package com.taldera.xiao_yunxue_formal.business.study.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taldera.base_common.widget.utils.GlideUtil
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.entity.question.PunchCardRankRank

class PunchCardRankAdapter(layoutId: Int, list: MutableList<PunchCardRankRank>) :
    BaseQuickAdapter<PunchCardRankRank, BaseViewHolder>(layoutId, list) {
    override fun convert(helper: BaseViewHolder?, item: PunchCardRankRank?) {

        // Item and helper are asserted non-null here, so a null throws before any view is bound.
        GlideUtil.getInstance().showRoundImg(mContext, item!!.avatar, helper!!.getView(R.id.item_punch_card_iv_photo))
        val tvCount = helper.getView<TextView>(R.id.item_punch_card_tv_days)
        // For example, ranking 2 hides the number text and shows the second medal, while ranking
        // 4, and also 0 or a negative value, falls to the else branch and shows its number as
        // text.
        if (1 <= item.ranking && 3 >= item.ranking) {
            val ranking = helper.getView<TextView>(R.id.item_punch_card_tv_ranking)
            val imgRanking = helper.getView<ImageView>(R.id.item_punch_card_iv_near_front)
            ranking.visibility = View.GONE
            imgRanking.visibility = View.VISIBLE
            when (item.ranking) {
                1 -> {
                    imgRanking.setImageResource(R.mipmap.calendar_ranking_first)
                }
                2 -> {
                    imgRanking.setImageResource(R.mipmap.calendar_ranking_second)
                }
                3 -> {
                    imgRanking.setImageResource(R.mipmap.calendar_ranking_third)
                }
            }
            tvCount.setTextColor(mContext.resources.getColor(R.color.colorRedText))
        } else {
            helper.setText(R.id.item_punch_card_tv_ranking, item.ranking.toString())
            // Both branches set the visibility of the number and the medal, since a recycled row
            // may still hold the other layout.
            helper.getView<TextView>(R.id.item_punch_card_tv_ranking).visibility = View.VISIBLE
            helper.getView<ImageView>(R.id.item_punch_card_iv_near_front).visibility = View.GONE
            tvCount.setTextColor(mContext.resources.getColor(R.color.colorStandard))
        }
        tvCount.setText(item.count.toString())
        helper.setText(R.id.item_punch_card_tv_name, item.nickname)
    }
}
