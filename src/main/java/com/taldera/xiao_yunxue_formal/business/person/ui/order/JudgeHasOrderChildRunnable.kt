/*
 * Turns each child order into a product entry with its title and paid amount, appends it to the
 * activity's order list, then refreshes the adapter on the UI thread.
 */
package com.taldera.xiao_yunxue_formal.business.person.ui.order

import com.taldera.xiao_yunxue_formal.entity.course.ProductInformationEntity
import com.taldera.xiao_yunxue_formal.entity.user.order.UserOrderDetailOrder

class JudgeHasOrderChildRunnable(private val activity: PersonUserOrderActivity, private val order: UserOrderDetailOrder) : Runnable {

    override fun run() {
        // A null child list adds nothing, yet the adapter is still notified.
        order.orderChildList?.forEach {
            activity.mOrderList.add(ProductInformationEntity(productTitle = it.title, productRealPrice = it.moneyPay))
        }
        activity.runOnUiThread {
            activity.mPersonUserOrderRvAdapter?.notifyDataSetChanged()
        }
    }
}
