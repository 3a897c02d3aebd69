/*
 * Parses an OkGo string response into a DarkCommonEntity. A status of 200 goes to onSuccess. A
 * non-200 status, an unparsable body or a transport error goes to onError, with the message also
 * shown as a toast.
 */
package com.taldera.xiao_yunxue_formal.widget.uits

import com.taldera.base_common.widget.utils.ToastUtils
import com.taldera.xiao_yunxue_formal.App
import com.taldera.xiao_yunxue_formal.entity.other.DarkCommonEntity
import com.taldera.xiao_yunxue_formal.network.DarkCommonResultInterface
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response

open class DarkStringCallBack(private val darkCommonResultInterface: DarkCommonResultInterface? = null) : StringCallback() {

    override fun onSuccess(response: Response<String>?) {
        // A null response or body, or JSON that Gson cannot parse, leaves resultEntity null and
        // leads to the parse-error branch.
        val resultEntity = response?.body()?.captureTransitionError(DarkCommonEntity::class.java)
        if (resultEntity != null) {
            // The failure message is toasted and also passed to onError, so with a null callback
            // only the toast appears.
            if (resultEntity.status != 200) {
                //业务上的失败
                ToastUtils.showToast(resultEntity.msg, App.instance)
                darkCommonResultInterface?.onError(resultEntity.msg)
            } else if (resultEntity.status == 200) {
                //成功回执
                darkCommonResultInterface?.onSuccess(resultEntity.msg)
            }
        } else {
            ToastUtils.showToast("网络请求：解析错误", App.instance)
            darkCommonResultInterface?.onError("网络请求：解析错误")
        }
    }

    override fun onError(response: Response<String>?) {
        ToastUtils.showToast(response?.message(), App.instance)
        darkCommonResultInterface?.onError(response?.message())
    }
}
