/*
 * Counts down the unpaid-order window on the order screen. Each tick rewrites the pending-payment
 * label with the time left. When time runs out, the label shows that the order has expired, in
 * red, and the payment-type chooser and confirm button are hidden. The caller starts and cancels
 * the timer. It keeps a reference to the activity and looks up views by id on each call.
 */
package com.taldera.xiao_yunxue_formal.business.person.ui.order

import android.graphics.Color
import android.os.CountDownTimer
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import com.taldera.base_common.widget.utils.DateUtil
import com.taldera.xiao_yunxue_formal.R

class PayCountDownTimer(private val activity: PersonUserOrderActivity, private val payTime: Long, millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {

    override fun onTick(millisUntilFinished: Long) {
        val nowTime = DateUtil.getTime("mm:ss", millisUntilFinished)
        // The hour field is a fixed 00 prefix, so the label assumes less than an hour remains.
        val mmss = "00:$nowTime"
        activity.findViewById<TextView>(R.id.actPersonMineOrderTvUnpaidTime).text = activity.resources.getString(R.string.app_pay_await_pay) + mmss
    }

    override fun onFinish() {
        activity.findViewById<TextView>(R.id.actPersonMineOrderTvUnpaidTime).text = activity.resources.getString(R.string.app_order_lose_efficacy)

        activity.findViewById<TextView>(R.id.actPersonMineOrderTvUnpaidTime).setTextColor(Color.RED)

        activity.findViewById<LinearLayout>(R.id.actPersonMineOrderPayLlChosePayType).visibility = View.GONE
        activity.findViewById<Button>(R.id.actPersonMineOrderPayBtnConfirmPay).visibility = View.GONE
    }
}
