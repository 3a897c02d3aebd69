/*
 * Sums the real price of every entry in the activity's order list as BigDecimal off the calling
 * thread, then posts the total string to the UI thread.
 */
package com.taldera.xiao_yunxue_formal.business.person.ui.order

class CountAllProductPriceRunnable(private val activity: PersonUserOrderActivity) : Runnable {

    override fun run() {
        var allProductSumPrice = "0.0".toBigDecimal()
        activity.mOrderList.forEach {
            allProductSumPrice += it.productRealPrice.toString().trim().toBigDecimal()
        }
        activity.runOnUiThread {
            activity.changeProductRealPayPrice(allProductSumPrice.toString())
        }
    }
}
