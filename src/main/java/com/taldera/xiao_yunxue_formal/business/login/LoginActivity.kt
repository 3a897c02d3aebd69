/*
 * Runs a login screen that signs the user in with a phone number and an SMS code. initView fills
 * the phone field from the launching bundle or from SPUtils, attaches text watchers that enable
 * the code and login buttons, and wires the click handlers. Requesting a code starts a one-second
 * countdown. Its ticks run on a background executor and reach the UI through mHandler on the main
 * looper, and both share the count field. Logging in posts the phone and 4-digit code: categoryId
 * 0 goes to subject selection, otherwise judgeIsOldUser fetches the saved category list before
 * opening MainActivity.
 */
package com.taldera.xiao_yunxue_formal.business.login

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View

import com.google.gson.Gson
import com.taldera.xiao_yunxue_formal.App
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.MainActivity
import com.taldera.xiao_yunxue_formal.business.base.BaseActivity
import com.taldera.xiao_yunxue_formal.business.person.ui.system.PersonWebViewActivity
import com.taldera.xiao_yunxue_formal.business.study.ui.subject.StudyChoseExamStairActivity
import com.taldera.xiao_yunxue_formal.entity.login.UserEntity
import com.taldera.xiao_yunxue_formal.entity.user.UserSubjectEntity
import com.taldera.xiao_yunxue_formal.network.DarkCommonResultInterface
import com.taldera.xiao_yunxue_formal.network.OkGoUtils
import com.taldera.xiao_yunxue_formal.widget.custom.CustomLoadingViewDialog
import com.taldera.xiao_yunxue_formal.widget.uits.DarkStringCallBack
import com.taldera.xiao_yunxue_formal.widget.uits.SPUtils
import com.taldera.xiao_yunxue_formal.widget.uits.TopBarUtil
import com.taldera.xiao_yunxue_formal.widget.uits.captureTransitionError
import com.taldera.xiao_yunxue_formal.widget.uits.judgeIsPhone
import com.taldera.xiao_yunxue_formal.widget.uits.preventRepetitionClick
import com.lzy.okgo.model.Response
import com.tendcloud.tenddata.TCAgent
import kotlinx.android.synthetic.main.activity_login.*

import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

import org.json.JSONObject

class LoginActivity : BaseActivity() {

    /**
     * Set from the launching bundle; when true, the back key leaves at once instead of asking for
     * a second press within 3 seconds.
     */
    private var isUserFromHome = false
    /**
     * 用户是否处于未登录状态
     */
    private var isUserUnLogin = false

    /**
     * Created on first use; shown by requestUserLogin and dismissed by whichever reply branch of
     * the login or category request ends the flow.
     */
    private val customLoadingViewDialog: CustomLoadingViewDialog by lazy {
        CustomLoadingViewDialog(this)
    }

    /**
     * Layout resource that BaseActivity inflates for this screen.
     */
    override fun bindLayout(): Int {
        return R.layout.activity_login
    }


    override fun onResume() {
        super.onResume()
        // The page name matches the one passed to onPageEnd in onPause, so each analytics page
        // visit is opened and closed under the same name.
        TCAgent.onPageStart(this, "app_kxb_Login_and_register")
    }


    override fun onPause() {
        super.onPause()
        TCAgent.onPageEnd(this, "app_kxb_Login_and_register")
    }

    /**
     * judgePageState runs before judgeEditContent, so the phone text it sets does not fire the
     * watchers; initOnClick then enables the code button by hand when that text is non-empty.
     */
    override fun initView() {
        //配置app的preActivity
        App.prepareRecycleActivityMap["LoginActivity"] = this
        //设置状态栏灰色，修改文字样式
        TopBarUtil.changeTopBarColor(window, Color.parseColor("#F0F2F5"))

        //判断来源页面
        judgePageState()
        //判断Edit内容状态
        judgeEditContent()
        //点击事件
        initOnClick()
    }

    /**
     * 判断页面状态
     */
    private fun judgePageState() {
        // With a bundle, the phone it carries is shown, saved under USER_PHONE and unlocks the
        // code button; without one, the last saved phone is only shown, and initOnClick's final
        // check enables the button.
        val bundle = intent.getBundleExtra("acenBundle")
        if (bundle != null) {
            val userPhone = bundle.getString(USER_PHONE, "")
            isUserUnLogin = bundle.getBoolean("isUserUnLogin", false)
            isUserFromHome = bundle.getBoolean("USER_IS_FROM_HOME", false)
            if (userPhone.isNotEmpty()) {
                actLoginEditPhone.setText(userPhone)
                changeVerficationBtnState(true)
                SPUtils.save(USER_PHONE, userPhone)
                actLoginIvPhoneCancel.visibility = View.VISIBLE
            }
        } else {
            val userPhone = SPUtils.getString(USER_PHONE)
            if (userPhone.isNotEmpty()) {
                actLoginEditPhone.setText(userPhone)
                actLoginIvPhoneCancel.visibility = View.VISIBLE
            }
        }
    }

    /**
     * 判断用户是否为老用户
     */
    private fun judgeIsOldUser() {
        // The caller keeps the loading dialog up for this reply, so a request not sent closes it.
        if (!OkGoUtils.postZqCommonData("user/getUserCategoryList", object : DarkStringCallBack() {

            override fun onSuccess(response: Response<String>?) {
                // A null response, a null body or a null parse result all fall to the parse-error
                // branch below.
                val userSubjectEntity =
                    response?.body()?.let { captureTransitionError(it, UserSubjectEntity::class.java) }
                if (userSubjectEntity != null) {
                    if (userSubjectEntity.status == 200) {
                        // No data or an empty children list marks a new user, who is sent to
                        // subject selection.
                        if (userSubjectEntity.data == null
                            || userSubjectEntity.data.category.children.isEmpty()
                        ) {//新用户
                            customLoadingViewDialog.dismiss()
                            TCAgent.onEvent(this@LoginActivity, "app_kxb_Register_Success")
                            intoChoseSubjectPage()
                        } else {//老用户
                            customLoadingViewDialog.dismiss()
                            // Saves the category as JSON plus its id, its first child's id and its
                            // title; children is non-empty here because the empty case took the
                            // new-user branch.
                            val oldUserSubjectEntity = userSubjectEntity.data.category
                            SPUtils.save(
                                "OLD_USER_SUBJECT_LIST",
                                Gson().toJson(oldUserSubjectEntity)
                            )
                            SPUtils.save(
                                "CHOSE_EXAM_SECOND_CATE_ID",
                                oldUserSubjectEntity.categoryId
                            )

                            SPUtils.save(
                                "CHOSE_EXAM_CATE_ID",
                                oldUserSubjectEntity.children.get(0).categoryId
                            )
                            SPUtils.save(
                                "USER_CHOSE_EXAM_TITLE",
                                oldUserSubjectEntity.title
                            )
                            // MainActivity opens and this screen finishes, so back does not return
                            // to login.
                            tStartActivity(MainActivity::class.java, null)
                            TCAgent.onEvent(this@LoginActivity, "app_kxb_SignIn_Success")
                            finish()
                        }
                    } else {
                        customLoadingViewDialog.dismiss()
                        // For a status other than 200 the server's msg is shown after the dialog
                        // closes.
                        showToast(userSubjectEntity.msg)
                    }
                } else {
                    customLoadingViewDialog.dismiss()
                    showToast("网络请求：解析错误")
                }
            }

            override fun onError(response: Response<String>?) {
                customLoadingViewDialog.dismiss()
                showToast(response?.message())
            }
        })) {
            customLoadingViewDialog.dismiss()
            showToast(R.string.app_toast_network_request_error)
        }
    }

    /**
     * Passes fromWhere "LoginActivity" and finishes, unlike the guest button, which sends no
     * bundle and keeps this screen on the stack.
     */
    private fun intoChoseSubjectPage() {
        val bundle = Bundle()
        bundle.putString("fromWhere", "LoginActivity")
        tStartActivity(StudyChoseExamStairActivity::class.java, bundle)
        finish()
    }

    private fun initOnClick() {
        //随便看看
        actLoginBtnLookLook.setOnClickListener {
            TCAgent.onEvent(this@LoginActivity, "app_kxb_Guest")
            tStartActivity(StudyChoseExamStairActivity::class.java, null)
        }

        //获取验证码
        actLoginTvGetVerficationCode.setOnClickListener {
            // The phone is trimmed and must pass judgeIsPhone before a code is requested;
            // otherwise only a toast appears.
            val userPhone = actLoginEditPhone.getText().toString().trim()
            if (userPhone.judgeIsPhone()) {
                requestUserVerificationCode(userPhone)
            } else showToast(R.string.app_toast_login_input_correct_phone)
        }

        //清除手机号
        actLoginIvPhoneCancel.setOnClickListener {
            // Clearing fires the phone watcher, so judgePhoneIsEmpty hides this icon, disables the
            // code button and clears the code field.
            if (actLoginEditPhone.text.isNotEmpty()) {
                actLoginEditPhone.text.clear()
            }
        }

        //登录
        actLoginBtnLogin.setOnClickListener {
            // preventRepetitionClick filters rapid repeat taps so a burst of taps starts a single
            // login check.
            if (it.preventRepetitionClick()) {
                judgeUserCanLogin()
            }
        }

        //同意协议
        actLoginLlAgreeProtocol.setOnClickListener {
            // Flips the agreement flag and its icon; judgeUserCanLogin refuses to log in while the
            // flag is false.
            if (!isUserAgreeContract) {
                actLoginIvAgreeProtocol.setImageResource(R.mipmap.login_bottom_consent_select)
                isUserAgreeContract = true
            } else {
                actLoginIvAgreeProtocol.setImageResource(R.mipmap.login_bottom_consent_unselect)
                isUserAgreeContract = false
            }
        }

        //进入用户协议
        actLoginTvUserContract.setOnClickListener {
            val bundleUserContract = Bundle()
            // The fromWhere value is the only thing that differs between the service-agreement and
            // privacy pages.
            bundleUserContract.putString("fromWhere", "用户服务协议")
            tStartActivity(PersonWebViewActivity::class.java, bundleUserContract)
        }

        //进入用户隐私
        actLoginTvUserPrivacy.setOnClickListener {
            val bundleUserContract = Bundle()
            bundleUserContract.putString("fromWhere", "隐私政策")
            tStartActivity(PersonWebViewActivity::class.java, bundleUserContract)
        }

        // Runs after the watchers are attached, covering a phone set before them; it does not
        // check judgeIsPhone or whether a countdown is running.
        if (actLoginEditPhone.getText().toString().isNotEmpty()) {
            changeVerficationBtnState(true)
        }
    }


    /**
     * Starts true, so the unselected agreement state is reached only by a tap.
     */
    private var isUserAgreeContract = true//默认同意协议
    /**
     * Time of the last back press that was held back for confirmation; starting at 0 makes the
     * first press always ask for a second one.
     */
    private var userLastClickTime = 0L

    /**
     * 判断用户是否可以登录
     */
    private fun judgeUserCanLogin() {
        //手机号码
        val userPhone = actLoginEditPhone.getText().toString().trim()
        //验证码
        val userVerficationCode = actLoginEdVerfication.getText().toString().trim()
        // Checks run in the order agreement, phone format, code length 4; the first one that fails
        // shows its toast and nothing is sent.
        if (isUserAgreeContract) {
            if (userPhone.judgeIsPhone()) {
                //验证码
                if (userVerficationCode.length == 4) {
                    TCAgent.onEvent(this, "app_kxb_SignIn")
                    requestUserLogin(userPhone, userVerficationCode)
                } else showToast(R.string.app_toast_login_input_correct_code)
            } else showToast(R.string.app_toast_login_input_correct_phone)
        } else showToast(R.string.app_toast_login_agree_controller)
    }

    /**
     * On success the user gets a toast and the countdown starts.
     */
    private fun requestUserVerificationCode(userPhone: String) {
        val json = JSONObject()
        json.put("mobile", userPhone)
        val callBack =
            object : DarkStringCallBack(object : DarkCommonResultInterface {
                override fun onSuccess(message: String) {
                    showToast(R.string.app_toast_login_send_verification_code_success)
                    startTimer()
                }
            }) {}
        OkGoUtils.postZqCommonData("user/sendCodeForLogin", callBack, json)
    }

    /**
     * 用户通过手机号登录
     */
    private fun requestUserLogin(
        userPhone: String,
        userVerficationCode: String
    ) {
        // Shown before the request; the reply paths below dismiss it, except the hand-off to
        // judgeIsOldUser, which keeps it up.
        customLoadingViewDialog.showDarkPopupWindow("正在登录...")
        val json = JSONObject()
        json.put("mobile", userPhone)
        json.put("mobileCode", userVerficationCode)
        OkGoUtils.postZqCommonData("user/login", object : DarkStringCallBack() {

            override fun onSuccess(response: Response<String>?) {
                val userEntity =
                    response?.body()?.let { captureTransitionError(it, UserEntity::class.java) }
                if (userEntity != null) {
                    // Phone, token and nickname are stored only on status 200 with a user present.
                    if (userEntity.status == 200 && userEntity.data.user != null) {
                        val user = userEntity.data.user
                        SPUtils.save(USER_PHONE, user.mobile)
                        SPUtils.save("userToken", user.token)
                        //记录用户昵称
                        SPUtils.save("USER_NICK_NAME", user.nickName)
                        //根据cateId判断用户是新老用户,0已选科目为新用户
                        if (userEntity.data.user.categoryId == 0) {
                            customLoadingViewDialog.dismiss()
                            intoChoseSubjectPage()
                            TCAgent.onEvent(this@LoginActivity, "app_kxb_Register_Success")
                        } else {
                            // The method returns so the lines below neither close the dialog nor
                            // show a toast; judgeIsOldUser dismisses it when its reply arrives.
                            judgeIsOldUser()
                            return
                        }
                    }
                    // Reached for a non-200 status or a missing user, and also after the
                    // categoryId 0 branch, which has no return, so msg is shown there too.
                    customLoadingViewDialog.dismiss()
                    showToast(userEntity.msg)
                } else {
                    customLoadingViewDialog.dismiss()
                    showToast("网络请求：解析错误")
                }
            }

            override fun onError(response: Response<String>?) {
                // Network or HTTP failure: the response message is shown and the dialog closed.
                showToast(response?.message())
                customLoadingViewDialog.dismiss()
            }
        }, json)
    }

    /**
     * 倒数计时器
     */
    private var scheduledThreadPoolExecutor: ScheduledThreadPoolExecutor? = null
    /**
     * Seconds left, decremented on the executor thread and read and reset on the main thread. It
     * is back at VERIFICATION_COUNT_DOWN once a countdown ends, which judgePhoneIsEmpty reads as
     * no countdown running.
     */
    private var count = VERIFICATION_COUNT_DOWN

    private fun startTimer() {
        // Stops any earlier executor so only one task decrements count; count itself is not reset
        // here.
        scheduledThreadPoolExecutor?.shutdownNow()
        scheduledThreadPoolExecutor = ScheduledThreadPoolExecutor(1)
        // Initial delay 0 means the first tick runs at once: count goes from 60 to 59 and the
        // button shows "59 秒". Each later tick follows one second after the previous one finishes.
        scheduledThreadPoolExecutor?.scheduleWithFixedDelay(
            {
                count--
                mHandler.sendEmptyMessage(0)
            },
            0,
            1,
            TimeUnit.SECONDS
        )
    }

    /**
     * Bound to the main looper, so the tick messages sent from the executor thread update views on
     * the UI thread.
     */
    private var mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                VERFICATION_TIMER_IS_PROGRESS -> {
                    // Example: after 60 ticks count reaches 0, so the else branch resets count to
                    // 60, restores the label, re-enables the button and stops the executor.
                    if (count > 0) {//进行中
                        actLoginTvGetVerficationCode.text = "$count 秒"
                        changeVerficationBtnState(false)
                    } else {//结束
                        count = VERIFICATION_COUNT_DOWN
                        actLoginTvGetVerficationCode.text =
                            resources.getString(R.string.app_login_get_verfication_code)
                        actLoginTvGetVerficationCode.isEnabled = true
                        changeVerficationBtnState(true)
                        scheduledThreadPoolExecutor?.shutdownNow()
                    }
                }
            }
        }
    }

    /**
     * 获取验证码按钮的状态
     */
    private fun changeVerficationBtnState(state: Boolean) {
        // Enabled state and look change together; judgePageState, initOnClick, the phone watcher
        // and the countdown handler all go through here.
        actLoginTvGetVerficationCode.isEnabled = state
        if (state) {
            actLoginTvGetVerficationCode.setBackgroundResource(R.drawable.shape_login_get_verfication_code_background)
            actLoginTvGetVerficationCode.setTextColor(resources.getColor(R.color.colorStandard))
        } else {
            actLoginTvGetVerficationCode.setBackgroundResource(R.drawable.shape_login_get_verfication_code_unenable_background)
            actLoginTvGetVerficationCode.setTextColor(resources.getColor(R.color.colorTextUnSelect))
        }
    }

    /**
     * 判断两个Edit是否输入内容，只有同时满足时，才可以登录
     */
    private fun judgeEditContent() {
        // These locals are captured by both watchers and outlive this call; the phone flag starts
        // from any number judgePageState already put in the field.
        var isPhoneEditNotEmpty = false
        var isVerficationEditNotEmpty = false
        val userPhone = actLoginEditPhone.getText().toString().trim()
        if (userPhone.isNotEmpty() && userPhone.judgeIsPhone()) isPhoneEditNotEmpty = true
        actLoginEditPhone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                val userPhone = actLoginEditPhone.getText().toString().trim()
                // An empty or invalid number disables the code button here; a valid one is handled
                // inside judgePhoneIsEmpty.
                isPhoneEditNotEmpty = judgePhoneIsEmpty(userPhone)
                if (!isPhoneEditNotEmpty) changeVerficationBtnState(false)
            }
        })
        //验证码
        actLoginEdVerfication.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val userVerficationCode = actLoginEdVerfication.getText().toString().trim()
                // The login button turns on only when the code has exactly 4 characters and the
                // phone flag is set; it is re-evaluated only on code edits, not on phone edits.
                if (userVerficationCode.length == 4) {
                    isVerficationEditNotEmpty = true
                    if (isPhoneEditNotEmpty && isVerficationEditNotEmpty) changeLoginBtnEnable(true)
                } else {
                    isVerficationEditNotEmpty = false
                    changeLoginBtnEnable(false)
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

        })
    }

    /**
     * Returns true only for a non-empty number that passes judgeIsPhone. It re-enables the code
     * button only when count equals VERIFICATION_COUNT_DOWN, so typing during a countdown does not
     * unlock it early.
     */
    private fun judgePhoneIsEmpty(userPhone: String): Boolean {
        var state = false
        if (userPhone.isNotEmpty()) {
            actLoginIvPhoneCancel.visibility = View.VISIBLE
            if (userPhone.judgeIsPhone()) {
                if (count == VERIFICATION_COUNT_DOWN)
                    changeVerficationBtnState(true)
                state = true
            }
        } else {
            actLoginIvPhoneCancel.visibility = View.GONE
            changeVerficationBtnState(false)
            // Clearing the code fires its watcher, which turns the login button off.
            actLoginEdVerfication.text.clear()
            state = false
        }
        return state
    }

    /**
     * 改变登录按钮状态
     */
    private fun changeLoginBtnEnable(state: Boolean) {
        // Both states use white text; only the background differs.
        actLoginBtnLogin.isEnabled = state
        if (state) {
            actLoginBtnLogin.setBackgroundResource(R.drawable.shape_login_btn_background)
            actLoginBtnLogin.setTextColor(resources.getColor(R.color.colorWhite))
        } else {
            actLoginBtnLogin.setBackgroundResource(R.drawable.shape_login_unable_btn_background)
            actLoginBtnLogin.setTextColor(resources.getColor(R.color.colorWhite))
        }
    }

    /**
     * 监听手机的返回键
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        var flag = false
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A user marked as not logged in leaves on a single press.
            if (isUserUnLogin) {
                flag = super.onKeyDown(keyCode, event)
            } else {
                val currentTimeMillis = System.currentTimeMillis()
                // Example: a press at 10000 ms shows the toast and is stored; a second one at
                // 12500 ms is 2500 ms later, under 3000, so the default back handling runs.
                if (currentTimeMillis - userLastClickTime < 3000 || isUserFromHome) {
                    flag = super.onKeyDown(keyCode, event)
                } else {
                    flag = true
                    showToast(R.string.app_system_double_click_back_go_out)
                    userLastClickTime = currentTimeMillis
                }
            }
        } else flag = super.onKeyDown(keyCode, event)
        return flag
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so no further ticks are scheduled once the screen is destroyed.
        scheduledThreadPoolExecutor?.shutdownNow()
    }

    companion object {
        /**
         * Matches the what value 0 that the timer task sends and that mHandler switches on.
         */
        const val VERFICATION_TIMER_IS_PROGRESS = 0
        const val VERIFICATION_COUNT_DOWN = 60

        /**
         * Used as the key both in the launching bundle and in SPUtils.
         */
        const val USER_PHONE = "userPhone"
    }

}
