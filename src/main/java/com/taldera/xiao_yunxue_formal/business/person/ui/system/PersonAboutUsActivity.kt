/*
 * Shows the about-us screen. After the top bar is set up, a POST to the about-us endpoint fills
 * the content text. When the reply has a logo URL, that logo is loaded with the bundled logo
 * drawable as the placeholder. A null or unparseable body shows a parse-error toast. onError is
 * not overridden here, so request failures are left to the base callback.
 */
package com.taldera.xiao_yunxue_formal.business.person.ui.system

import android.graphics.Color
import android.view.View
import android.widget.TextView

import com.taldera.base_common.widget.utils.GlideUtil
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.base.BaseActivity
import com.taldera.xiao_yunxue_formal.entity.system.AboutUsEntity
import com.taldera.xiao_yunxue_formal.network.OkGoUtils
import com.taldera.xiao_yunxue_formal.widget.uits.DarkStringCallBack
import com.taldera.xiao_yunxue_formal.widget.uits.captureTransitionError
import com.taldera.xiao_yunxue_formal.widget.uits.initTopBar
import com.lzy.okgo.model.Response

class PersonAboutUsActivity : BaseActivity() {

    override fun bindLayout(): Int {
        return R.layout.activity_person_about_us
    }

    override fun initView() {
        initTopBar("关于我们", this@PersonAboutUsActivity, window, Color.WHITE, findViewById<View>(R.id.actPersonAboutUsTopBar))
        OkGoUtils.postZqCommonData(url = "system/getAboutUs", callBack = object : DarkStringCallBack() {

            override fun onSuccess(response: Response<String>?) {
                var res: Any? = null
                if (response != null && response.body() != null) {
                    res = response.body()?.captureTransitionError(AboutUsEntity::class.java)
                }
                if (res != null) {
                    res as AboutUsEntity
                    // Any parsed body is shown whatever its status code.
                    findViewById<TextView>(R.id.actPersonAboutUsContent).text = res.data.content
                    // An empty logo string skips loading and leaves the layout's own image in
                    // place.
                    if (res.data.logo.isNotEmpty())
                    GlideUtil.getInstance().showImg(this@PersonAboutUsActivity, res.data.logo, findViewById(R.id.actPersonAboutUsLogo), resources.getDrawable(R.mipmap.logo))
                } else showToast("网络请求：解析错误")
            }
        })
    }
}
