/*
 * Binds each ShopCourseProduct into one row of a course list. The title, lesson count, sales count
 * and rounded thumbnail are filled directly; three helpers then set the corner mark, the price
 * area and the label strip. Every branch of those helpers resets the views it touches, so a
 * recycled row keeps nothing from the item it showed before. The price logic runs in two stages:
 * judgeCommonPayType fills the ordinary price and reports whether a paid price was shown, and only
 * then may judgeVipPayType set the member price. A user record with isPay of 0 skips both and
 * shows the bought-state layout instead.
 */
package com.taldera.xiao_yunxue_formal.business.course.adapter

import android.annotation.SuppressLint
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
import com.taldera.xiao_yunxue_formal.entity.course.ShopCourseProduct
import com.taldera.xiao_yunxue_formal.entity.course.ShopCourseUser

/**
 * Rows come from the list handed to the constructor. CourseChildFragment passes its own mutable
 * list and calls notifyDataSetChanged after editing it.
 */
class ShopCourseRvAdapter(layoutId: Int, list: List<ShopCourseProduct>) :
    BaseQuickAdapter<ShopCourseProduct, BaseViewHolder>(layoutId, list) {

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder?, item: ShopCourseProduct?) {
        // Both parameters are nullable in the library signature. A null row or item leaves the
        // row's views exactly as they were.
        if (item == null || helper == null) return

        val titleTv = helper.getView<TextView>(R.id.item_course_course_tv_title)
        titleTv.text = item.title

       // The strings are joined in place: classPeriod 12 reads 共12节课时, and fakeSales 350 reads
       // 350人付款.
       helper.setText(R.id.item_course_course_tv_course_num, "共" + item.classPeriod + "节课时")
       helper.setText(R.id.item_course_course_tv_payment_num, item.fakeSales.toString() + "人付款")

        val avatarIv = helper.getView<ImageView>(R.id.item_course_course_iv_thumb)
        GlideUtil.getInstance().showFilletedCornerImg(mContext, item.image, avatarIv, 8, null, null)

        judgeLabelState(helper,item)

        judgePayType(helper,item)

        initLabel(helper,item)
    }

    /**
     * 判断显示哪种角标
     */
    private fun judgeLabelState(helper: BaseViewHolder, item: ShopCourseProduct) {
        val cornerMarkIv = helper.getView<ImageView>(R.id.item_course_course_iv_corner_mark)
        // The mark is made visible first so that a row recycled from a hidden-mark item shows its
        // mark again; only the else branch hides it.
        cornerMarkIv.visibility = View.VISIBLE
        // isVipShare of 1 wins over payType. For example, payType 2 with isVipShare 1 gets the VIP
        // mark, not the charge mark.
        if (item.isVipShare == 1) {
            cornerMarkIv.setImageResource(R.mipmap.item_course_vip_corner_mark)
        }else{
            when (item.payType) {
                0->{//免费
                    cornerMarkIv.setImageResource(R.mipmap.item_course_free_corner_mark)
                }
                1->{
                    cornerMarkIv.setImageResource(R.mipmap.item_course_vip_corner_mark)
                }
                // payType 2 and 3 share the charge mark and differ only in the member price that
                // judgeVipPayType handles.
                2->{
                    cornerMarkIv.setImageResource(R.mipmap.item_course_charge_corner_mark)
                }
                3->{
                    cornerMarkIv.setImageResource(R.mipmap.item_course_charge_corner_mark)
                }
                else -> {
                    // Any payType outside 0 to 3 hides the mark altogether.
                    cornerMarkIv.visibility = View.GONE
                }
            }

        }
    }

    /**
     * 获取TextView一行可以显示多少个汉字
     *
     * @param text     需要获得最大数的文字
     * @param paint    画笔对象
     * @param maxWidth 指定的宽度
     * @return 最大数
     */
    private fun getLineMaxNumber(text: String?, paint: TextPaint?, maxWidth: Float): Int {
        if (null == text || "" == text) return 0 else {
            val textWidth = paint!!.measureText(text)
            val textSize = textWidth / text.length
            return (maxWidth / textSize).toInt()
        }
    }

    /**
     * 专享价格判决
     */
    private fun judgePayType(helper: BaseViewHolder, item: ShopCourseProduct) {
        val priceParentLayout =
            helper.getView<LinearLayout>(R.id.item_course_course_ll_price_parent)
        val alreadyBuyParentLayout =
            helper.getView<LinearLayout>(R.id.item_course_course_ll_already_buy_parent)

        val vipPriceParentLayout = helper
            .getView<LinearLayout>(R.id.item_course_course_tv_vip_parent_group)

        val user: ShopCourseUser? = item.user
        // The bought state comes only from item.user. A null user is treated as not bought and
        // falls through to the price branch.
        if (null != user && user.isPay == 0) {
            //用户已购买 显示购买状态
            priceParentLayout.visibility = View.GONE
            vipPriceParentLayout.visibility = View.GONE
            alreadyBuyParentLayout.visibility = View.VISIBLE
        } else {
            // Both layouts are set explicitly so that a recycled row that was in the bought state
            // switches back to prices.
            alreadyBuyParentLayout.visibility = View.GONE
            priceParentLayout.visibility = View.VISIBLE
            // judgeCommonPayType must run first because it also sets the member price group's
            // visibility. Its result decides whether judgeVipPayType may override that, and it is
            // true only for a paid item that is not VIP-shared.
            if (judgeCommonPayType(helper,item)) {
                judgeVipPayType(helper,item,vipPriceParentLayout)
            } else {
                vipPriceParentLayout.visibility = View.GONE
            }
        }
    }

    private fun judgeVipPayType(
        helper: BaseViewHolder,
        item: ShopCourseProduct,
        vipPriceParentLayout: LinearLayout
    ) {
        // This runs only when payType is not 0 and isVipShare is 0, so the else branch covers
        // payType values outside 1 to 3. payType 1 shows the free string, and payType 2 shows
        // vipPrice after ￥ (vipPrice 19.9 shows ￥19.9).
        when (item.payType) {
            1->{
                helper.setText(R.id.item_course_course_tv_vip_money, R.string.app_course_pay_type_free)
                vipPriceParentLayout.visibility = View.VISIBLE
            }
            2->{
                helper.setText(R.id.item_course_course_tv_vip_money, "￥" + item.vipPrice)
                vipPriceParentLayout.visibility = View.VISIBLE
            }
            3->{
                vipPriceParentLayout.visibility = View.GONE
            }
            else->{
                helper.setText(R.id.item_course_course_tv_vip_money, R.string.app_course_pay_type_free)
                vipPriceParentLayout.visibility = View.VISIBLE
            }
        }
    }

    /**
     * 普通价格判决
     */
    private fun judgeCommonPayType(
        helper: BaseViewHolder,
        item: ShopCourseProduct
    ): Boolean {
        var isShowNowPriceSymbol = false
        val priceTv = helper.getView<TextView>(R.id.item_course_course_tv_now_price)
        val priceSymbolTv = helper
            .getView<TextView>(R.id.item_course_course_tv_now_price_symbol)

        val vipGroupParent = helper
            .getView<LinearLayout>(R.id.item_course_course_tv_vip_parent_group)

        // Three cases are checked in order. A paid item that is not VIP-shared shows marketPrice
        // after the symbol. A VIP-shared item shows the member-only string whatever its payType.
        // Anything else, meaning payType 0 or an isVipShare other than 0 and 1, shows 免费 with no
        // symbol.
        if (item.payType != 0 && item.isVipShare == 0) {
            priceTv.text = item.marketPrice

            priceSymbolTv.visibility = View.VISIBLE
            vipGroupParent.visibility = View.VISIBLE
            isShowNowPriceSymbol = true
        } else if (item.isVipShare == 1) {
            priceTv.text = mContext.resources.getString(R.string.app_member_center_member_alone)
            priceSymbolTv.visibility = View.GONE
            vipGroupParent.visibility = View.GONE
        } else {
            priceTv.text = "免费"

            priceSymbolTv.visibility = View.GONE
            vipGroupParent.visibility = View.GONE
        }
        // The result is true only after the first branch, which is the one case where judgePayType
        // goes on to judgeVipPayType.
        return isShowNowPriceSymbol
    }

    private fun initLabel(helper: BaseViewHolder, item: ShopCourseProduct) {
        // With no labels the tag list is emptied, so a recycled row drops its earlier tags.
        if (item.label == null || item.label.isEmpty()) {
            helper.getView<RecyclerView>(R.id.item_course_course_rv).adapter = null
            return
        }

        val tagRv = helper.getView<RecyclerView>(R.id.item_course_course_rv)
        // A new horizontal layout manager and label adapter are built on every bind, so the nested
        // list always holds the current item's labels.
        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL

        tagRv.layoutManager = layoutManager
        tagRv.setHasFixedSize(true)
        val tagRvAdapter = ChildStudyHotLabelRvAdapter(
            R.layout.item_child_study_hot_label_layout, item.label
        )
        tagRv.adapter = tagRvAdapter
    }
}
