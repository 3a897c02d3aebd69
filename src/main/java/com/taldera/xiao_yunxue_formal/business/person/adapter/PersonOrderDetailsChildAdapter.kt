/*
 * Binds each child entry of an order detail: its title, and its paid amount after the 支付价格 label,
 * so a moneyPay of 9.9 shows 支付价格：9.9. A null holder skips the row.
 */
package com.taldera.xiao_yunxue_formal.business.person.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.entity.user.order.UserOrderDetailOrderChild

class PersonOrderDetailsChildAdapter(layoutId: Int, list: MutableList<UserOrderDetailOrderChild>)
    : BaseQuickAdapter<UserOrderDetailOrderChild, BaseViewHolder>(layoutId, list) {

    override fun convert(helper: BaseViewHolder?, item: UserOrderDetailOrderChild?) {
        helper?.setText(R.id.item_person_order_details_child_tv_title, item?.title)
        helper?.setText(R.id.item_person_order_details_child_tv_price, "支付价格：${item?.moneyPay}")

    }
}
