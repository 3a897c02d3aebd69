/*
 * Binds course cards with a title, lesson count, sales count, rounded thumbnail, pay-type corner
 * mark and a horizontal label list. judgePayType chooses between the bought block and the price
 * block. Inside the price block, judgeCommonPayType fills the current and struck-through prices
 * and returns whether the VIP block applies, and judgeVipPayType then fills the VIP price. The VIP
 * group is looked up by the same id in both judgePayType and judgeCommonPayType, so its visibility
 * is set twice, and the later call wins.
 */
package com.taldera.xiao_yunxue_formal.business.course.adapter

import android.graphics.Paint
import android.text.TextPaint
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taldera.base_common.widget.utils.GlideUtil
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.study.adapter.ChildStudyHotLabelRvAdapter
import com.taldera.xiao_yunxue_formal.entity.course.CourseChildSubject

class CourseRvAdapter(layoutId: Int, list: List<CourseChildSubject>)
    : BaseQuickAdapter<CourseChildSubject, BaseViewHolder>(layoutId, list) {

    override fun convert(helper: BaseViewHolder?, item: CourseChildSubject?) {
        // A null holder throws here. A null item leaves every view as it was from the row's
        // previous binding.
        val tvTitle = helper!!.getView<TextView>(R.id.item_course_course_tv_title)
        if (item != null) {
            //set course title
            tvTitle.text = item.name

            //初始化章节数
            helper.setText(R.id.item_course_course_tv_course_num, "共${item.classPeriod}节课时")

            //支付人数
            helper.setText(R.id.item_course_course_tv_payment_num, "${item.fakeSales}人付款")

            //初始化缩略图
            GlideUtil.getInstance().showFilletedCornerImg(
                mContext, item.image, helper.getView(R.id.item_course_course_iv_thumb), 8,
                null, null
            )

            //判断标签状态
            judgeLabelState(helper, item)

            //判断课程状态
            judgePayType(helper, item)

            //label init
            initLabel(helper, item)
        }
    }

    /**
     * 科目 标签
     */
    private fun judgeLabelState(helper: BaseViewHolder, item: CourseChildSubject) {
        // None of the three known payType branches touches visibility, so they rely on the mark
        // already being visible.
        val imgCornerMark = helper.getView<ImageView>(R.id.item_course_course_iv_corner_mark)

        // payType 0 sets the free corner image, 1 the VIP one and 2 the charge one. Any other value
        // only makes the mark visible.
        when (item.payType) {
            0 -> {
                imgCornerMark.setImageResource(R.mipmap.item_course_free_corner_mark)
            }
            1 -> {
                imgCornerMark.setImageResource(R.mipmap.item_course_vip_corner_mark)
            }
            2 -> {
                imgCornerMark.setImageResource(R.mipmap.item_course_charge_corner_mark)
            }
            else -> {
                imgCornerMark.visibility = View.VISIBLE
            }
        }
    }

    //初始化标签
    private fun initLabel(helper: BaseViewHolder, item: CourseChildSubject) {
        // With a null label list the nested label RecyclerView is cleared.
        if (item.label != null) {
            // A new horizontal layout manager and label adapter are created on every bind.
            helper.getView<RecyclerView>(R.id.item_course_course_rv).apply {
                setHasFixedSize(true)
                val layoutManager = LinearLayoutManager(mContext)
                layoutManager.orientation = RecyclerView.HORIZONTAL
                setLayoutManager(layoutManager)
                setAdapter(ChildStudyHotLabelRvAdapter(R.layout.item_child_study_hot_label_layout, item.label!!))
            }
        } else {
            // Detaching the adapter stops a recycled row from still showing the previous course's
            // labels.
            helper.getView<RecyclerView>(R.id.item_course_course_rv).adapter = null
        }
    }

    /**
     * 计算当前最大一行最大个数
     */
    private fun getLineMaxNumber(text: String?, paint: TextPaint, maxWidth: Float): Int {
        // Returning 0 for null or empty text also avoids dividing by a zero length below.
        if (text == null || "" == text) {
            return 0
        }

        //计算每个文字占用的大小
        val usTextSize = paint.measureText(text)
        // The estimate uses the average glyph width. For example, text measuring 40px over 4
        // characters averages 10px, so a maxWidth of 95 gives 9 characters.
        val avageTextWidth = usTextSize / text.length
        return (maxWidth / avageTextWidth).toInt()
    }

    /**
     * 判断课程购买状态
     */
    private fun judgePayType(helper: BaseViewHolder, item: CourseChildSubject) {
        //价格界面
        val priceParentLayout = helper.getView<LinearLayout>(R.id.item_course_course_ll_price_parent)

        val bought = helper.getView<LinearLayout>(R.id.item_course_course_ll_already_buy_parent)

        //vip价格
        val vipPriceParentLayout = helper.getView<LinearLayout>(R.id.item_course_course_tv_vip_parent_group)

        // isPay 0 shows only the bought block and hides both price blocks. Any other value shows
        // the price block.
        if (item.isPay == 0) {
            priceParentLayout.visibility = View.GONE
            vipPriceParentLayout.visibility = View.GONE
            bought.visibility = View.VISIBLE
        } else {
            bought.visibility = View.GONE
            // The VIP block is filled only when judgeCommonPayType returns true, which means
            // payType is not 0.
            priceParentLayout.visibility = View.VISIBLE
            //common
            if (judgeCommonPayType(helper, item)) {
                //vip
                judgeVipPayType(helper, item, vipPriceParentLayout)
            } else {
                // Free courses (payType 0) reach this branch, and the VIP block stays hidden.
                vipPriceParentLayout.visibility = View.GONE
            }
        }

    }

    /**
     * 如果vip parent 存在 那么展示 vip
     */
    private fun judgeVipPayType(helper: BaseViewHolder, item: CourseChildSubject,
                                vipPriceParentLayout: LinearLayout) {
        vipPriceParentLayout.visibility = View.VISIBLE
        // This is reached only with a non-zero payType. 2 shows vipMoney, and any other value,
        // such as 1, shows the free text.
        if (item.payType == 2) {
            helper.setText(R.id.item_course_course_tv_vip_money, "￥" + item.vipMoney)
        } else {
            helper.setText(R.id.item_course_course_tv_vip_money, "免费")
        }
    }

    /**
     * 判断当前支付类型
     */
    private fun judgeCommonPayType(helper: BaseViewHolder, item: CourseChildSubject): Boolean {
        //原价格
        val tvOldPrice = helper.getView<TextView>(R.id.item_course_course_tv_old_price)
        //当前价格
        val tvNowPrice = helper.getView<TextView>(R.id.item_course_course_tv_now_price)
        //当前价格符号
        val tvNowPriceSymbol = helper.getView<TextView>(R.id.item_course_course_tv_now_price_symbol)
        //vip购买提示
        val vipPriceHint = helper.getView<LinearLayout>(R.id.item_course_course_tv_vip_parent_group)
        // Stays true for every payType except 0, which is the only branch that resets it.
        var hasVip = true
        when (item.payType) {
            //free
            0 -> {
                tvNowPrice.text = "免费"
                tvOldPrice.visibility = View.GONE
                tvNowPriceSymbol.visibility = View.GONE
                vipPriceHint.visibility = View.GONE
                hasVip = false
            }
            else -> {
                //折扣 or 优惠
                tvNowPrice.text = item.money.toFloat().toInt().toString()

                // toFloat().toInt() drops the fraction, so 99.9 is shown as ¥99. The current price
                // above is truncated the same way.
                tvOldPrice.text = "¥" + item.originalPrice.toFloat().toInt().toString()
                // Assigning the flags replaces any paint flags the view had before instead of
                // adding to them.
                tvOldPrice.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
                tvOldPrice.visibility = View.VISIBLE
                tvNowPriceSymbol.visibility = View.VISIBLE
                vipPriceHint.visibility = View.VISIBLE
            }
        }

        return hasVip
    }
}
