/*
 * Bridges an H5 course page in a WebView with the native app: page scripts call the annotated
 * methods to fetch a device/session JSON payload, an MD5 signature, open a course detail screen,
 * or start a purchase. A purchase goes from intoPayDetailsPage through judgeShopPayType, which
 * uses payType and the user's membership to pick a free-apply request, a membership prompt, or a
 * buy prompt. Buy prompts lead to createCourseJson, then generateOrderInfo, which opens the order
 * screen on success. The user token is read once at construction and gates ordering, and one
 * lazily built dialog instance is reused by all three prompts.
 */
package com.taldera.xiao_yunxue_formal.widget

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.taldera.base_common.widget.utils.DateUtil
import com.taldera.base_common.widget.utils.ToastUtils
import com.taldera.xiao_yunxue_formal.App
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.MainActivity
import com.taldera.xiao_yunxue_formal.business.course.ui.details.CourseDetailActivity
import com.taldera.xiao_yunxue_formal.business.course.ui.details.CourseDetailH5Activity
import com.taldera.xiao_yunxue_formal.business.login.LoginActivity
import com.taldera.xiao_yunxue_formal.business.person.ui.order.PersonUserOrderActivity
import com.taldera.xiao_yunxue_formal.entity.course.ProductInformationEntity
import com.taldera.xiao_yunxue_formal.entity.other.DarkCommonEntity
import com.taldera.xiao_yunxue_formal.entity.user.order.UserGenerateOrderEntity
import com.taldera.xiao_yunxue_formal.network.OkGoUtils
import com.taldera.xiao_yunxue_formal.widget.custom.CustomHintUserDialog
import com.taldera.xiao_yunxue_formal.widget.custom.popup.CustomPayHintPopupWindow
import com.taldera.xiao_yunxue_formal.widget.uits.DarkStringCallBack
import com.taldera.xiao_yunxue_formal.widget.uits.SPUtils
import com.taldera.xiao_yunxue_formal.widget.uits.SystemUtils
import com.taldera.xiao_yunxue_formal.widget.uits.captureTransitionError
import com.taldera.xiao_yunxue_formal.widget.uits.md5
import com.lzy.okgo.model.Response
import com.tencent.bugly.Bugly
import kotlin.random.Random
import org.json.JSONObject

/**
 * 描述：H5和原生对接JS传输数据类
 */
class AndroidJavaScriptInterface(private val mContext: Activity, private val mProductInformationEntity: ProductInformationEntity? = null,private val mWebView: WebView? = null) {

    companion object {
        // WebView中使用JS的别名
        const val ANDROID_ALIAS = "courseOrder"
    }

    /**
     * Snapshot of the stored token taken at construction, so a login that happens later is not
     * seen by this instance; empty means not logged in, which sends ordering paths to
     * LoginActivity.
     */
    private var mUserToken: String = ""

    /**
     * Created on first use and shared by the buy, VIP-price and membership prompts; each prompt
     * sets its own listeners (and, for two of them, button texts) before showing.
     */
    private val mCustomHintUserDialog: CustomHintUserDialog by lazy { CustomHintUserDialog(mContext) }
    /**
     * Built on the first successful free apply, with the apply-success text from resources.
     */
    private val mCustomApplySuccessPopupWindow: CustomPayHintPopupWindow by lazy { CustomPayHintPopupWindow(mContext, "FROM_COURSE_DETAILS", mContext.resources.getString(R.string.app_product_apply_success)) }

    init {
        mUserToken = ""
        mUserToken = SPUtils.getString("userToken")
    }

    /**
     * 改变View为全屏或小屏状态
     */
    fun changeToFullScreen(isFullScreen: Boolean) {
        // Only a CourseDetailH5Activity host reacts, by hiding its other views in full screen and
        // showing them otherwise; any other host ignores the call. Without @JavascriptInterface it
        // is meant for native callers.
        if (mContext is CourseDetailH5Activity) {
            mContext.changeOtherViewVisible(!isFullScreen)
        }
    }

    /**
     * Part1:传输过来的数据：
     * - H5主动获取数据，供H5内部接口调用
     */
    @JavascriptInterface
    fun getNativeMessageInfo(): String {
        // Returns the text form of the payload from jointNeedData; the fallback message is used
        // only if that payload is not a JSONObject.
        return if (jointNeedData() is JSONObject) {
            jointNeedData().toString()
        } else {
            "获取JSON失败"
        }
    }

    /**
     * Part1:传输过来的数据：
     * - 获取原生MD5的签名参数
     */
    @JavascriptInterface
    fun getNativeSignInfo(content: String):String {
        // Prepends a fixed string to the page's content and hashes it with md5(), so the page gets
        // a signature without holding that prefix itself.
        return ("YOUR_SIGN_KEY" + content).md5()
    }

    /**
     * Part2:H5传过来的数据：
     * - H5主动获取课程详情数据，知识和技能类
     */
    @JavascriptInterface
    fun intoCourseDetailsPage(courseId: String) {
        // Bridge calls arrive off the main thread, so starting activities and showing toasts are
        // posted to the UI thread.
        mContext.runOnUiThread {
            // Needs a non-empty, non-zero numeric id and a known product; e.g. "15" with productId
            // 7 puts 15 and 7 into the bundle. Anything else shows the course error toast.
            if (courseId.isNotEmpty() && Integer.parseInt(courseId) != 0 && mProductInformationEntity != null) {
                val bundle = Bundle()
                bundle.putInt("COURSE_DETAILS_COURSE_ID", Integer.parseInt(courseId))
                bundle.putInt("COURSE_DETAILS_SHOP_ID", mProductInformationEntity.productId)
                // The product flag decides between the H5-rendered detail screen and the native
                // one.
                if (mProductInformationEntity.isCourseNeedH5Load) {
                    tStartActivity(CourseDetailH5Activity::class.java, bundle)
                } else {
                    tStartActivity(CourseDetailActivity::class.java, bundle)
                }
            } else {
                ToastUtils.showToast(R.string.app_toast_course_get_course_error, mContext)
            }
        }
    }

    /**
     * Part2:H5传过来的数据：
     * - 点击H5中的购买按钮，开始跳转原生，判断当前用户类型
     */
    @JavascriptInterface
    fun intoPayDetailsPage() {
        mContext.runOnUiThread {
            // Without product data no pay type can be judged, so the flow stops at a toast.
            if (mProductInformationEntity == null) {
                ToastUtils.showToast(R.string.app_toast_course_get_course_error, mContext)
                return@runOnUiThread
            }
            // 非会员和会员判断
            if (mProductInformationEntity.isVipAlone && !mProductInformationEntity.userIsVip) {
                showHintUserDredgeMemberDialog()
            } else {
                judgeShopPayType(mProductInformationEntity)
            }
        }
    }

    /**
     * 获得传递过来的商品支付类型
     */
    private fun judgeShopPayType(mProductInformationEntity: ProductInformationEntity) {
        // payType codes as used below: 0 free, 1 and 2 have a member price, 3 original price only;
        // any other value shows a pay-type error.
        val hasVipPrice = mProductInformationEntity.payType == 1 || mProductInformationEntity.payType == 2
        val isFree = mProductInformationEntity.payType == 0

        // Repeats the member-only check so the rule holds for any caller of this method.
        if (mProductInformationEntity.isVipAlone && !mProductInformationEntity.userIsVip) {
            // 会员商品 && 用户不是会员
            showHintUserDredgeMemberDialog()
        } else if (isFree) {
            // 原价(免费)
            requestUserApply()
        } else if (mProductInformationEntity.payType == 3) {
            // 原价
            showHintUserBuyCourseDialog()
        } else if (hasVipPrice) {
            // 会员商品 && 用户是会员 && 会员价
            if (mProductInformationEntity.userIsVip && mProductInformationEntity.payType == 1) {
                // Member with payType 1 applies for free; a member with payType 2 gets the normal
                // buy prompt instead.
                requestUserApply()
            } else if (!mProductInformationEntity.userIsVip) {
                // 原价购买  (用户不是会员)
                showHintUserUseVipMoneyDialog()
            } else {
                showHintUserBuyCourseDialog()
            }
        } else {
            ToastUtils.showToast(R.string.app_toast_shop_get_pay_type_error, mContext)
        }
    }

    /**
     * 显示用户购买按钮
     */
    private fun showHintUserBuyCourseDialog() {
        mCustomHintUserDialog.setCancelable(true)
        // Confirm closes the dialog and orders at original price (no vipCard entry).
        mCustomHintUserDialog.confirmButton?.setOnClickListener {
            mCustomHintUserDialog.dismiss()
            createCourseJson()
        }
        mCustomHintUserDialog.showDarkPopupWindow(R.string.app_toast_shop_confirm_buy_the_course)
    }

    /**
     * - 请求用户申请资源
     */
    private fun requestUserApply() {
        // The success popup anchors on the WebView, so without it no request is sent at all.
        if (mWebView == null) {
            ToastUtils.showToast(R.string.app_toast_popup_window_get_view_error, mContext)
            return
        }
        val json = JSONObject()
        // If the product is null, JSONObject.put with a null value stores no productId key.
        json.put("productId", mProductInformationEntity?.productId)
        // Only status 200 counts as applied and shows the success popup; other statuses toast the
        // server msg, and an unparseable body toasts a parse error.
        OkGoUtils.postLmCommonData("course/order", object : DarkStringCallBack() {
            override fun onSuccess(response: Response<String>?) {
                val entity = response?.body()?.captureTransitionError(DarkCommonEntity::class.java)
                if (entity != null) {
                    if (entity.status == 200) {
                        showHintUserApplySuccessDialog()
                    } else {
                        ToastUtils.showToast(entity.msg, mContext)
                    }
                } else {
                    ToastUtils.showToast("网络请求：解析错误", mContext)
                }
            }
        }, json)
    }

    /**
     * 显示申请成功对话框
     */
    private fun showHintUserApplySuccessDialog() {
        if (mWebView == null) {
            ToastUtils.showToast(R.string.app_toast_popup_window_get_view_error, mContext)
            return
        }
        val leftButton = mCustomApplySuccessPopupWindow.leftButton
        val rightButton = mCustomApplySuccessPopupWindow.rightButton
        val imageView = mCustomApplySuccessPopupWindow.ivClose
        // This listener is replaced at the later setOnClickListener on the same view, so the close
        // icon ends up dismissing and reloading the page.
        mCustomApplySuccessPopupWindow.ivClose.setOnClickListener {
            mCustomApplySuccessPopupWindow.dismiss()
        }
        leftButton.setOnClickListener {
            mCustomApplySuccessPopupWindow.dismiss()
            // Finishes the MainActivity kept in the app's activity map, if any, starts a fresh one
            // with fromPosition 1, then finishes this host.
            val mainActivity = App.prepareRecycleActivityMap["MainActivity"]
            mainActivity?.finish()
            val bundle = Bundle()
            bundle.putInt("fromPosition",1)
            tStartActivity(MainActivity::class.java, bundle)
            mContext.finish()
        }
        rightButton.setOnClickListener {
            mCustomApplySuccessPopupWindow.dismiss()
            // Reloading lets the page fetch its state again after the apply.
            mWebView.reload()
        }
        imageView.setOnClickListener {
            mCustomApplySuccessPopupWindow.dismiss()
            mWebView.reload()
        }
        mCustomApplySuccessPopupWindow.showDarkPopupWindow(mWebView)
    }

    /**
     * 显示用户是否使用VIP对话框
     */
    private fun showHintUserUseVipMoneyDialog() {
        // The shared dialog is relabelled here; the membership prompt sets its own texts again
        // when shown.
        val confirmButton = mCustomHintUserDialog.confirmButton
        val cancelButton = mCustomHintUserDialog.cancelButton
        mCustomHintUserDialog.setCancelable(true)
        if (confirmButton != null && cancelButton != null) {
            confirmButton.text = "会员价购买"
            cancelButton.text = "原价购买"
            confirmButton.setOnClickListener {
                mCustomHintUserDialog.dismiss()
                // Member price passes 1 so the order body gets a vipCard entry; the original-price
                // choice below uses the default.
                createCourseJson(1)
            }
            cancelButton.setOnClickListener {
                mCustomHintUserDialog.dismiss()
                createCourseJson()
            }
            mCustomHintUserDialog.showDarkPopupWindow(R.string.app_member_hint_user_use_vip_price)
        } else {
            ToastUtils.showToast(R.string.app_toast_popup_window_get_view_error, mContext)
        }
    }

    /**
     * 显示用户开通会员对话框
     */
    private fun showHintUserDredgeMemberDialog() {
        val confirmButton = mCustomHintUserDialog.confirmButton
        val cancelButton = mCustomHintUserDialog.cancelButton
        mCustomHintUserDialog.setCancelable(true)
        if (confirmButton != null && cancelButton != null) {
            confirmButton.text = mContext.resources.getString(R.string.app_member_center_open_member)
            cancelButton.text = mContext.resources.getString(R.string.app_button_cancel)
            confirmButton.setOnClickListener {
                mCustomHintUserDialog.dismiss()
                // Uses the construction-time token: logged in orders with vipCard; otherwise the
                // user is sent to login and this host closes.
                if (mUserToken.isNotEmpty()) {
                    createCourseJson(1)
                } else {
                    tStartActivity(LoginActivity::class.java, null)
                    mContext.finish()
                }
            }
            mCustomHintUserDialog.showDarkPopupWindow(R.string.app_member_please_open_member)
        } else {
            ToastUtils.showToast(R.string.app_toast_popup_window_get_view_error, mContext)
        }
    }

    /**
     * 创建商品JSON
     */
    private fun createCourseJson(isVipCard: Int = -1) {
        if (mProductInformationEntity == null) {
            ToastUtils.showToast(R.string.app_toast_shop_get_shop_error, mContext)
            return
        }
        // Without a token the user is sent to login and the host closes, so no order request is
        // made.
        if (mUserToken.isEmpty()) {
            ToastUtils.showToast(R.string.app_toast_please_login, mContext)
            tStartActivity(LoginActivity::class.java, null)
            mContext.finish()
            return
        }
        val json = JSONObject()
        // Only 1 adds vipCard; the default -1 leaves it out. E.g. productId 42 with 1 gives
        // {"vipCard":{"isVipCard":1},"product":{"productId":42},"jump":"FROM_SHOP_INTRODUCE_DETAILS"}.
        if (isVipCard == 1) {
            val vipJson = JSONObject()
            vipJson.put("isVipCard", 1)
            json.put("vipCard", vipJson)
        }
        val productJson = JSONObject()
        productJson.put("productId", mProductInformationEntity.productId)
        json.put("product", productJson)
        // The same jump tag is passed to the order screen as fromWhere on success.
        json.put("jump", "FROM_SHOP_INTRODUCE_DETAILS")
        generateOrderInfo(json)
    }

    /**
     * 封装Intent 跳转到下一个Activity
     */
    private fun tStartActivity(mJavaClass: Class<*>, bundle: Bundle?) {
        // The bundle, possibly null, travels under the single extra "acenBundle", so target
        // screens read their arguments from it.
        val intent = Intent(mContext, mJavaClass)
        intent.putExtra("acenBundle", bundle)
        mContext.startActivity(intent)
    }

    /**
     * 生成订单
     */
    private fun generateOrderInfo(jsonObject: JSONObject) {
        // 请求商品信息
        OkGoUtils.postZqCommonData("order/createOrder", object : DarkStringCallBack() {
            // Status 200 opens the order screen with product and order ids; other statuses toast
            // the server msg, and an unparseable body toasts a parse error.
            override fun onSuccess(response: Response<String>?) {
                val entity = response?.body()?.captureTransitionError(UserGenerateOrderEntity::class.java)
                if (entity != null) {
                    if (entity.status == 200) {
                        val bundle = Bundle()
                        // Non-null is guaranteed because createCourseJson returns before building
                        // a request when the product is missing.
                        bundle.putInt("COURSE_DETAILS_COURSE_ID", mProductInformationEntity!!.productId)
                        bundle.putInt("PAY_DETAIL_ORDER_ID", entity.data.orderId)
                        bundle.putString("fromWhere", "FROM_SHOP_INTRODUCE_DETAILS")
                        tStartActivity(PersonUserOrderActivity::class.java, bundle)
                    } else {
                        ToastUtils.showToast(entity.msg, mContext)
                    }
                } else {
                    ToastUtils.showToast("网络请求：解析错误", mContext)
                }
            }
        }, jsonObject)
    }

    /**
     * 参数说明及当前情况赋值：
     * - 1.当前时间,用于用户刷新数据及验证时间
     * - 2.随机数,用于用户刷新数据及验证有效时间
     * - 3.用户token/Id【对原生服务器进行对照】
     * - 4.用户的android版本信息
     * - 5.终端的版本
     * - 6.用户使用的投放渠道
     * - 7.用户的安卓ID：Androidid+rand+Date
     */
    private fun jointNeedData(): Any {
        // Local time text in the pattern shown, sent as "time".
        val time = DateUtil.getTime("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis())
        // nextLong(until) yields a value from 0 up to but not including the current millisecond
        // count, used as the nonce.
        val rand = Random.Default.nextLong(System.currentTimeMillis())
        // Read fresh on every call, unlike mUserToken, so the page sees a login made after
        // construction.
        val token = SPUtils.getString("userToken")
        val android = "android" + Build.VERSION.RELEASE
        val version = SystemUtils.getAppVersionName()
        val channel = Bugly.getAppChannel()
        // Plain string concatenation: an id "abc", rand 123 and millis 456 give "abc123456".
        val Android_ID = SystemUtils.getAndroidId() + rand + System.currentTimeMillis()

        val json = JSONObject()
        json.put("nonce", rand)
        json.put("token", token)
        json.put("clientType", "android")
        json.put("osType", android)
        json.put("version", version)
        json.put("channelType", channel)
        json.put("deviceId", Android_ID)
        json.put("time", time)
        return json
    }
}
