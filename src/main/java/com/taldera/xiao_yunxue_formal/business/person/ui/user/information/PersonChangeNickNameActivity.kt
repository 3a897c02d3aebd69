/*
 * Lets the user change their nickname. Input is checked for length, then sent as a JSON body to
 * "user/updateNickName" through OkGoUtils. When the response parses, the new name is stored
 * locally under "USER_NICK_NAME", the server message is shown and the screen closes. Extras are
 * read from the "acenBundle" bundle at start-up.
 */
package com.taldera.xiao_yunxue_formal.business.person.ui.user.information

import android.graphics.Color
import android.widget.Button
import android.widget.EditText
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.base.BaseActivity
import com.taldera.xiao_yunxue_formal.entity.other.DarkCommonEntity
import com.taldera.xiao_yunxue_formal.network.OkGoUtils
import com.taldera.xiao_yunxue_formal.widget.uits.DarkStringCallBack
import com.taldera.xiao_yunxue_formal.widget.uits.SPUtils
import com.taldera.xiao_yunxue_formal.widget.uits.captureTransitionError
import com.taldera.xiao_yunxue_formal.widget.uits.initTopBar
import com.lzy.okgo.model.Response
import org.json.JSONObject

class PersonChangeNickNameActivity : BaseActivity() {
    /**
     * 图片链接
     * */
    private var userPhoto = ""

    /**
     * The top bar is set up before the extras are read and the submit button is wired.
     */
    override fun initView() {
        initTopBar(
            "修改昵称", this, window,
            Color.WHITE, findViewById(R.id.actPersonChangeNickNameTopBar)
        )
        analysisData()
        initOnClick()
    }

    /**
     * 初始化监听器
     * */
    private fun initOnClick() {
        findViewById<Button>(R.id.actPersonChangeNickNameBtnSubmit).setOnClickListener {
            val nickName = findViewById<EditText>(R.id.actPersonChangeNickNameEdit).text.toString()
            // For example, "" shows the empty warning, "a" the too-short warning, and "ab" is
            // submitted; length counts UTF-16 chars, not visible characters.
            if (nickName.isNotEmpty()) {
                if (nickName.length >= 2) {
                    submitUserNickName(nickName)
                } else {
                    showToast("昵称最少为两位哦")
                }
            } else {
                showToast("昵称不可为空哦")
            }
        }
    }

    /**
     * 解析数据
     * */
    private fun analysisData() {
        // If the bundle is missing, userPhoto keeps its empty default.
        this.intent.getBundleExtra("acenBundle")?.apply {
            userPhoto = getString("userPhoto", "")
        }
    }

    /**
     * 提交修改昵称
     * */
    private fun submitUserNickName(nickName: String) {
        val requestBodyData = JSONObject()
        requestBodyData.put("nickName", nickName)
        OkGoUtils.postZqCommonData("user/updateNickName", object : DarkStringCallBack() {
            override fun onSuccess(response: Response<String>?) {
                // A null response, body or parse result falls through to the parse-error toast.
                val entity = response?.body()?.captureTransitionError(
                    DarkCommonEntity::class.java
                )
                entity?.apply {
                    // The stored value is the text the user typed, not a value returned by the
                    // server.
                    SPUtils.save("USER_NICK_NAME", nickName)
                    showToast(msg)
                    finish()
                } ?: showToast("网络请求：解析错误")
            }
        }, requestBodyData)
    }

    override fun bindLayout(): Int {
        return R.layout.activity_person_change_nick_name
    }

}
