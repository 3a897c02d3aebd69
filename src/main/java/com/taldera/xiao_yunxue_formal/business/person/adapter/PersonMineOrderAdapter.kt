/*
 * Binds order rows and runs a pay countdown for unpaid orders. convert fills the texts and
 * registers the cancel and pay buttons as child clicks. judgeOrderState then picks the text color
 * and button visibility from item.status. For status 1 it starts a CountDownTimer through
 * startPayCountDown and stores it in countDownTimerMap under the row position. onFinish and the
 * cancel status remove that timer, and cancelCountDowns stops all of them. On later binds, an
 * unpaid row shows its buttons only while a timer for its position is still in that map.
 */
package com.taldera.xiao_yunxue_formal.business.person.adapter

import android.graphics.Color
import android.os.CountDownTimer
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taldera.base_common.widget.utils.DateUtil
import com.taldera.base_common.widget.utils.LogUtil
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.entity.user.order.PersonUserOrderOrder

// 我的订单页面列表适配器
class PersonMineOrderAdapter(layoutId: Int, list: MutableList<PersonUserOrderOrder>)
    : BaseQuickAdapter<PersonUserOrderOrder, BaseViewHolder>(layoutId, list) {
    /**
     * Maps a row's layout position to its running timer. An entry exists only while that countdown
     * runs, and its presence is what marks an unpaid row as still payable.
     */
    private val countDownTimerMap = mutableMapOf<Int, CountDownTimer>()


    /**
     * These are the values of item.status. Any other value falls to the else branch of
     * judgeOrderState and shows both buttons.
     */
    companion object{
        const val ORDER_IS_NONE = 0
        const val ORDER_IS_UN_PAID = 1
        const val ORDER_IS_UN_DELIVER = 2
        const val ORDER_IS_UN_EVALUATE = 3
        const val ORDER_IS_SUCCESS = 4
        const val ORDER_IS_CANCEL = 5
        const val ORDER_IS_OVERDUE = 6

    }

    override fun convert(helper: BaseViewHolder?, item: PersonUserOrderOrder?) {
        helper!!.setText(R.id.item_person_mine_order_tv_serial_num,"订单编号：${item!!.orderNumber}")
        helper.setText(R.id.item_person_mine_order_tv_order_time,"下单时间：${item.createTime}")
        helper.setText(R.id.item_person_mine_order_tv_price,"支付价格：${item.moneyPay}")
        // The paid amount appears twice: once after the 支付价格 label and once bare in a separate
        // view.
        helper.setText(R.id.item_person_mine_order_tv_real_price, item.moneyPay)
        helper.setText(R.id.item_person_mine_order_tv_title, item.title)
        helper.setText(R.id.item_person_mine_order_tv_order_state,item.statusText)
        // Registering both buttons routes their taps to the adapter's child-click listener
        // together with the row position.
        helper.addOnClickListener(R.id.item_person_mine_order_btn_cancel)
        helper.addOnClickListener(R.id.item_person_mine_order_btn_to_pay)
        judgeOrderState(helper,item)
    }

    private fun judgeOrderState(helper: BaseViewHolder, item: PersonUserOrderOrder) {
        val textView = helper.getView<TextView>(R.id.item_person_mine_order_tv_order_state)
        // This position is the key into countDownTimerMap in every branch below.
        val position = helper.layoutPosition
        LogUtil.getInstance().logI(item.status,"judgeOrderState")

        when(item.status){
            ORDER_IS_NONE -> {
                changePayButtonState(helper, false)
            }
            ORDER_IS_UN_PAID ->{
                // && binds tighter than ||, so this reads (duration != 0 && !isStartedTimer) ||
                // isFirstStart. The flags are written back to the item, so once a timer has
                // started, a later bind of that item takes the else branch, which keeps the
                // buttons while that timer runs (onFinish removes it from the map).
                if (item.duration != 0L && !item.isStartedTimer || item.isFirstStart){
                    textView.setTextColor(Color.parseColor("#F48F35"))
                    startPayCountDown(helper, item.duration, textView, position)
                    item.isStartedTimer = true
                    item.isFirstStart = false
                    changePayButtonState(helper,true)
                }else{
                    val isCounting = countDownTimerMap.containsKey(position)
                    if (isCounting) textView.setTextColor(Color.parseColor("#F48F35"))
                    changePayButtonState(helper, isCounting)
                }
            }
            ORDER_IS_UN_DELIVER -> {
                changePayButtonState(helper, false)
            }

            ORDER_IS_UN_EVALUATE -> {
                changePayButtonState(helper, false)
            }

            ORDER_IS_SUCCESS -> {
                textView.setTextColor(Color.parseColor("#282828"))
                changePayButtonState(helper, false)
            }

            ORDER_IS_CANCEL -> {
                // A cancelled order stops and drops any timer at its position, so the timer can no
                // longer rewrite this row's text.
                if (countDownTimerMap.containsKey(position)){
                    val countDownTimer = countDownTimerMap[position]
                    countDownTimer?.cancel()
                    countDownTimerMap.remove(position)
                }
                textView.setTextColor(Color.parseColor("#808080"))
                changePayButtonState(helper, false)
            }

            ORDER_IS_OVERDUE -> {
                textView.setTextColor(Color.parseColor("#E92323"))
                changePayButtonState(helper, false)
            }

            else -> {
                changePayButtonState(helper,true)
            }
        }
    }

    /**
     * Shows or hides the cancel and pay buttons together. It is internal, so other code in the
     * module can toggle them for a holder.
     */
    internal fun changePayButtonState(helper: BaseViewHolder, isVisible: Boolean) {
        val cancelButton = helper.getView<Button>(R.id.item_person_mine_order_btn_cancel)
        val payButton = helper.getView<Button>(R.id.item_person_mine_order_btn_to_pay)
        if (isVisible){
            cancelButton.visibility = View.VISIBLE
            payButton.visibility = View.VISIBLE
        }else{
            cancelButton.visibility = View.GONE
            payButton.visibility = View.GONE
        }
    }

    private fun startPayCountDown(
        helper: BaseViewHolder,
        payTime: Long,
        textView: TextView,
        position: Int
    ) {
        // Only one timer runs per position. A rebind while a timer runs keeps the existing one,
        // which still writes to the TextView and holder captured when it was created.
        if (!countDownTimerMap.containsKey(position)){
            // The duration is in seconds: 900 becomes 900000 ms, ticking once a second. A duration
            // of 0 that reaches here through isFirstStart gives a timer that goes straight to
            // onFinish.
            val millisInFuture = payTime * 1000
            val countDownTimer = object : CountDownTimer(millisInFuture, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    // Each tick shows 待支付：00: followed by the remaining time formatted with the
                    // mm:ss pattern.
                    val time = DateUtil.getTime("mm:ss", millisUntilFinished)
                    textView.text = "待支付：00:$time"
                }

                // On expiry the row shows 订单已失效 in red and hides both buttons, also on later
                // binds. item.status itself is not changed.
                override fun onFinish() {
                    countDownTimerMap.remove(position)
                    textView.text = "订单已失效"
                    textView.setTextColor(Color.RED)
                    changePayButtonState(helper, false)
                }

            }.start()
            countDownTimerMap[position] = countDownTimer
        }
    }


    /**
     * Stops every running countdown, for a list that is about to be replaced.
     */
    fun cancelCountDowns() {
        countDownTimerMap.values.forEach { it.cancel() }
        countDownTimerMap.clear()
    }

    /**
     * Each position is its own view type, so RecyclerView reuses a holder only for the same
     * position, and a timer's captured TextView stays with its row.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

}
