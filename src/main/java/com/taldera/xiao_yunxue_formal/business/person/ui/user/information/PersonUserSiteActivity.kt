/*
 * Sets up the screen for managing delivery addresses. initView applies the top bar titled 管理收货地址,
 * then registers the click listener on the add-address row, then sends a POST through
 * OkGoUtils.postZqCommonData with an empty JSONObject body; bindLayout supplies the layout that
 * those views come from.
 */
package com.taldera.xiao_yunxue_formal.business.person.ui.user.information

import android.view.View
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.base.BaseActivity
import com.taldera.xiao_yunxue_formal.network.OkGoUtils
import com.taldera.xiao_yunxue_formal.widget.uits.DarkStringCallBack
import com.taldera.xiao_yunxue_formal.widget.uits.initTopBar
import com.lzy.okgo.model.Response
import kotlinx.android.synthetic.main.activity_person_user_site.*
import org.json.JSONObject

/**
 * @describe 管理收货地址
 */
class PersonUserSiteActivity : BaseActivity() {

    override fun initView() {
        //top_bar: 顶部bar
        initTopBar("管理收货地址",this, window, -1, actPersonUserSiteTopBar)
        initOnClick()
        initData()
    }

    private fun initData() {
        val jsonObject = JSONObject()
        OkGoUtils.postZqCommonData(url = "", onData = object : DarkStringCallBack() {
            override fun onSuccess(response: Response<String>?) {

            }

        }, chatDot = jsonObject)
    }

    private fun initOnClick() {
        //添加新地址
        actPersonUserSiteRlAdd.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
            }

        })

    }

    /**
     * The view ids used above, actPersonUserSiteTopBar and actPersonUserSiteRlAdd, resolve through
     * the synthetic import of this layout.
     */
    override fun bindLayout(): Int {
        return R.layout.activity_person_user_site
    }
}
