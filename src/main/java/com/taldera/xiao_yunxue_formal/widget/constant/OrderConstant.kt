/*
 * Supplies string keys, each equal to its own name, for an order id, order-detail JSON, an
 * order-generated flag and the chosen payment method.
 */
package com.taldera.xiao_yunxue_formal.widget.constant

class OrderConstant {
    companion object{

        const val ORDER_DETAILS_ID = "ORDER_DETAILS_ID"

        const val ORDER_DETAIL_INFORMATION_JSON = "ORDER_DETAIL_INFORMATION_JSON"

        const val ORDER_IS_GENERATED = "ORDER_IS_GENERATED" //判断订单是否已经生成了

        const val USE_PAY_TYPE_IS_WE_CHAT = "USE_PAY_TYPE_IS_WE_CHAT"  //用户选择的是微信支付

        const val USE_PAY_TYPE_IS_ZFB = "USE_PAY_TYPE_IS_ZFB"  //用户选择的是支付宝支付

    }
}
