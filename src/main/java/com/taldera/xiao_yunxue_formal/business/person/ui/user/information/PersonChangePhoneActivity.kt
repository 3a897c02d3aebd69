/*
 * Lets the user replace the phone number stored locally under "userPhone". The get-code button
 * checks the entered number, posts a code request and starts a 60-second countdown on itself. The
 * submit button checks the number and a 4-character code, then posts the change. On the expected
 * success message it saves the new number locally and closes. The countdown runs on a
 * single-thread scheduled executor kept in a field; each restart replaces it and onDestroy stops
 * it.
 */
package com.taldera.xiao_yunxue_formal.business.person.ui.user.information

import android.graphics.Color
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.base.BaseActivity
import com.taldera.xiao_yunxue_formal.entity.other.DarkCommonEntity
import com.taldera.xiao_yunxue_formal.network.OkGoUtils
import com.taldera.xiao_yunxue_formal.widget.uits.DarkStringCallBack
import com.taldera.xiao_yunxue_formal.widget.uits.captureTransitionError
import com.taldera.xiao_yunxue_formal.widget.uits.initTopBar
import com.taldera.xiao_yunxue_formal.widget.uits.judgeIsPhone
import com.taldera.xiao_yunxue_formal.widget.uits.SPUtils
import com.lzy.okgo.model.Response
import kotlinx.android.synthetic.main.activity_person_change_phone.*
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit
import org.json.JSONObject

class PersonChangePhoneActivity : BaseActivity() {
    /**
     * Null until the first countdown; kept so a restart or onDestroy can stop the running task.
     */
    private var scheduledThreadPoolExecutor: ScheduledThreadPoolExecutor? = null

    override fun bindLayout(): Int {
        return R.layout.activity_person_change_phone
    }

    override fun initView() {
        initTopBar("更换手机号", this, window, -1, actPersonChangePhoneTopBar)
        initOnClick()
    }

    private fun initOnClick() {
        // Read once when the listeners are set up; the get-code click refuses a number equal to
        // this stored one.
        val userOldPhone = SPUtils.getString("userPhone")
        actPersonChangePhoneBtnGetCode.setOnClickListener {
            val phoneNum = actPersonChangePhoneEditPhone.text.trim().toString()
            if (phoneNum.isNotEmpty()) {
                val judgePhone = judgeIsPhone(phoneNum) //判断手机号
                // The checks run in order: empty, then the same as the stored number, then format,
                // and each failure gets its own toast.
                if (phoneNum != userOldPhone)
                    if (judgePhone) {
                        requestVerficationCode(phoneNum) //获取验证码
                        // The countdown starts as soon as the request is sent, without waiting for
                        // the server's reply.
                        startCountDown()
                    } else
                        showToast("请输入正确的手机号码")
                else
                    showToast("请勿重复绑定哦")
            } else {
                showToast("手机号不可为空")
            }
        }

        actPersonChangePhoneBtnSubmit.setOnClickListener {
            val phone = actPersonChangePhoneEditPhone.text.trim().toString()
            val verficationCode = actPersonChangePhoneEditVerfication.text.trim().toString()
            if (judgeIsPhone(phone)) {
                // Only the length is checked here, so any four characters pass.
                if (verficationCode.length == 4) {
                    requestChangeUserPhone(phone, verficationCode)
                } else {
                    showToast("请输入正确的验证码")
                }
            } else {
                showToast("请输入正确的手机号")
            }
        }
    }

    //更换手机号
    private fun requestChangeUserPhone(phone: String, verficationCode: String) {
        val jsonObject = JSONObject()
        jsonObject.put("mobile", phone)
        jsonObject.put("mobileCode", verficationCode)
        OkGoUtils.postZqCommonData("user/updateMobile",
                object : DarkStringCallBack() {
                    override fun onSuccess(response: Response<String>?) {
                        val common = response?.body()
                                ?.captureTransitionError(DarkCommonEntity::class.java)
                        if (common != null) {
                            // Success is recognised only by this exact message text; any other
                            // parsed reply leaves the screen open and shows nothing.
                            if (common.msg == "操作成功") {
                                SPUtils.save("userPhone", phone)
                                showToast(common.msg)
                                finish()
                            }
                        } else {
                            showToast("网络请求：解析错误")
                        }
                    }
                }, jsonObject)
    }

    //验证码
    private fun requestVerficationCode(phone: String) {
        val jsonObject = JSONObject()
        jsonObject.put("mobile", phone)
        OkGoUtils.postZqCommonData("user/sendCodeForUpdate",
                DarkStringCallBack(), jsonObject)
    }


    //开始倒计时
    private fun startCountDown() {
        actPersonChangePhoneBtnGetCode.setTextColor(resources.getColor(R.color.colorTextUnSelect))
        actPersonChangePhoneBtnGetCode.setBackgroundResource(R.drawable.shape_login_get_verfication_code_unenable_background)
        // With a zero initial delay, the first run shows "60秒后重试" at once. Later runs count down
        // to 1; at the 61st run count is 0, the button text is reset and the executor stops.
        var count = 60
        // Stops any earlier countdown so two tasks never write to the button at the same time.
        scheduledThreadPoolExecutor?.shutdownNow()
        scheduledThreadPoolExecutor = ScheduledThreadPoolExecutor(1)
        scheduledThreadPoolExecutor?.scheduleWithFixedDelay({
            runOnUiThread {
                actPersonChangePhoneBtnGetCode.text = ("${count}秒后重试")
                if (count<=0) {
                    actPersonChangePhoneBtnGetCode.text = ("获取验证码")
                    actPersonChangePhoneBtnGetCode.setTextColor(Color.WHITE)
                    actPersonChangePhoneBtnGetCode.setBackgroundResource(R.drawable.shape_login_btn_background)
                    scheduledThreadPoolExecutor?.shutdownNow()
                }
                // Decremented inside runOnUiThread, so only the UI thread reads and changes count.
                count--
            }
        },0,1,TimeUnit.SECONDS)


    }

    override fun onDestroy() {
        // Stops the ticking before the activity's views are torn down.
        scheduledThreadPoolExecutor?.shutdownNow()
        super.onDestroy()
    }
}
