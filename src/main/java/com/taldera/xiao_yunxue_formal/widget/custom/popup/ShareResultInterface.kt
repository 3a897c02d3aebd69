/*
 * Supplies default share-SDK callbacks. Cancel shows a toast through the App instance, completion
 * does nothing, and errors are logged with platform, action, code and throwable. Implementers
 * override these and may call super to keep them.
 */
package com.taldera.xiao_yunxue_formal.widget.custom.popup

import cn.jiguang.share.android.api.PlatActionListener
import cn.jiguang.share.android.api.Platform

import com.taldera.base_common.widget.utils.LogUtil
import com.taldera.base_common.widget.utils.ToastUtils
import com.taldera.xiao_yunxue_formal.App

import java.util.HashMap

/***
 * 分享结果回调
 */
interface ShareResultInterface :PlatActionListener{
    override fun onCancel(platForm: Platform?, action: Int) {
        ToastUtils.showToast("用户已取消", App.instance)
    }

    override fun onComplete(platForm: Platform?, p1: Int, p2: HashMap<String, Any>?) {

    }

    override fun onError(platForm: Platform?, p1: Int, p2: Int, p3: Throwable?) {
        LogUtil.instance.logE("Platform:${platForm} p1:${p1} p2:${p2} Throwable:${p3}","onError")
    }
}
