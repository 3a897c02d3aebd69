/*
 * Handles the server reply that carries an Alipay order signature. When the reply parses, has
 * status 200 and contains a signature, the signature string goes to the activity's executor for
 * the payment request. Any other outcome dismisses the loading indicator and shows a toast with
 * the server message, the parse-error text or the response message. On the success path the
 * loading indicator is not dismissed here.
 */
package com.taldera.xiao_yunxue_formal.business.person.ui.order

import com.taldera.xiao_yunxue_formal.entity.user.order.UserOrderZfbSignEntity
import com.taldera.xiao_yunxue_formal.widget.uits.DarkStringCallBack
import com.taldera.xiao_yunxue_formal.widget.uits.captureTransitionError
import com.lzy.okgo.model.Response

class ZfbSignCallBack(private val activity: PersonUserOrderActivity) : DarkStringCallBack() {

    override fun onSuccess(response: Response<String>?) {
        var res: Any? = null
        if (response != null && response.body() != null) {
            res = response.body()?.captureTransitionError(UserOrderZfbSignEntity::class.java)
        }
        if (res != null) {
            res as UserOrderZfbSignEntity
            if (res.status == 200 && res.data?.alipaySign != null) {
                //调取支付宝支付接口
                activity.mScheduledThreadPoolExecutor?.execute {
                    activity.requestZfbPay(res.data!!.alipaySignStr)
                }
            } else {
                activity.dismissLoading()
                activity.showToast(res.msg)
            }
        } else {
            activity.dismissLoading()
            activity.showToast("网络请求：解析错误")
        }
    }

    override fun onError(response: Response<String>?) {
        activity.showToast(response?.message())
        activity.dismissLoading()
    }
}
