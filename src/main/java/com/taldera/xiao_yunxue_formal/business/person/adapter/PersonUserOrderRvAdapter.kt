/*
 * Binds each ProductInformationEntity into an order-detail row, writing its title and a price text
 * made of a string resource followed by the real price.
 */
package com.taldera.xiao_yunxue_formal.business.person.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.entity.course.ProductInformationEntity

/**个人中心用户订单详情 内部item适配
 *
 */
class PersonUserOrderRvAdapter(layoutId: Int, list: MutableList<ProductInformationEntity>) : BaseQuickAdapter<ProductInformationEntity, BaseViewHolder>(layoutId, list) {

    override fun convert(helper: BaseViewHolder?, item: ProductInformationEntity?) {
        // A null holder or item returns early, so the row is left unchanged instead of throwing.
        if (helper == null || item == null) return

        helper.setText(R.id.item_person_order_details_child_tv_title, item.productTitle)
        // Plain concatenation: if productRealPrice were 99, the text is the app_pay_price string
        // immediately followed by 99.
        helper.setText(R.id.item_person_order_details_child_tv_price,
            mContext.resources.getString(R.string.app_pay_price) + item.productRealPrice)

    }

}
