/*
 * Extension helpers for input checks, click throttling, toasts, JSON parsing, top-bar setup,
 * empty-page switching and navigation. The navigation helpers put their extras in a Bundle under
 * the key "acenBundle". The login checks take OkGoUtils.userToken first and fall back to the
 * stored "userToken" from SPUtils. An empty token counts as logged out and opens LoginActivity
 * with isUserUnLogin set. State at file level is one shared last-click timestamp and a main-looper
 * Handler. The plain-function forms at the end take the receiver as their first argument.
 */
package com.taldera.xiao_yunxue_formal.widget.uits

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextPaint
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView

import com.google.gson.Gson
import com.taldera.base_common.widget.utils.LogUtil
import com.taldera.base_common.widget.utils.ToastUtils
import com.taldera.xiao_yunxue_formal.App
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.course.ui.details.CourseDetailH5Activity
import com.taldera.xiao_yunxue_formal.business.course.ui.details.CourseIntroduceActivity
import com.taldera.xiao_yunxue_formal.business.login.LoginActivity
import com.taldera.xiao_yunxue_formal.entity.course.ProductInformationEntity
import com.taldera.xiao_yunxue_formal.network.OkGoUtils
import com.tencent.smtt.utils.Md5Utils

import java.net.URLEncoder
import java.util.regex.Pattern

/**
 * Time of the last accepted click. It is one value shared by every view and is written only by
 * preventRepetitionClick.
 */
private var firstClickTime: Long = 0
/**
 * The handler is bound to the main looper, whichever thread first loads this file.
 * runOnUiThread posts here.
 */
private val mHandler = object : Handler(Looper.getMainLooper()) {
    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
    }
}

/**
 * 是否是手机
 */
fun String.judgeIsPhone(): Boolean {
    return if (this.isNotEmpty()) {
        // The whole string must match 11 digits starting with 1, so spaces or a country prefix
        // make it fail.
        val matcher = Pattern.compile("^1[2|3|4|5|6|7|8|9]\\d{9}$").matcher(this)
        matcher.matches()
    } else {
        false
    }
}

/**
 * 是否是邮箱
 */
fun String.judgeIsMailBox(): Boolean {
    return if (this.isNotEmpty()) {
        val matcher = Pattern.compile("^[a-z0-9A-Z]([-|.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,50}$").matcher(this)
        matcher.matches()
    } else {
        false
    }
}

/**
 * 防止重复点击
 */
fun View.preventRepetitionClick(): Boolean {
    val result: Boolean
    // A click is accepted only when more than 1000 ms have passed since the last accepted click on
    // any view, and a refused click does not restart the window. Example: accepted at 5000, a tap
    // at 5800 is refused, a tap at 6001 is accepted.
    if (System.currentTimeMillis() - firstClickTime > 1000) {
        firstClickTime = System.currentTimeMillis()
        result = true
    } else {
        result = false
    }
    return result
}

/**
 * 跳转页面
 */
fun Context.tStartActivity(cls: Class<*>, bundle: Bundle?) {
    val intent = Intent(this, cls)
    bundle?.let {
        // With a null bundle no extra is added.
        intent.putExtra("acenBundle", bundle)
    }
    startActivity(intent)
}

/**
 * 快速调用 Toast 提示 信息
 */
fun Context.showToast(msg: Any?) {
    ToastUtils.showToast(msg, this)
}

/**
 * 调用 MD5 加密算法
 */
fun String.md5(): String = Md5Utils.getMD5(this)

/**
 * 处理 我们的 tex 公式 转换成 WebView 解析之后的 样式
 */
fun String.analysisTexFormat(): String {
    if (this.contains("tex=")) {
        // Takes the text between the first ] and the next [. For example, [tex=x]a+b[/tex] gives
        // a+b, which is URL-encoded to a%2Bb and used as the formula parameter of the image
        // address.
        val formulaImageUrl = "https://fb.fenbike.cn/api/planet/accessories/formulas?latex=" + URLEncoder.encode(this.substringAfter("]").substringBefore("["), "UTF-8")
        return "<p><img src='$formulaImageUrl'></p>"
    } else {
        return this
    }
}

/**
 * 处理 页面 数据是否为空
 */
fun String.pageIsEmpty(hintView: View?, needHideView: View?, needHideView1: View? = null) {
    // The hint is shown and the content hidden only when both views are non-null. An empty
    // receiver keeps the layout's own hint text, and needHideView1 is hidden either way.
    hintView?.let {
        needHideView?.let {
            hintView.visibility = View.VISIBLE
            needHideView.visibility = View.GONE
            if (this.isNotEmpty()) {
                hintView.findViewById<TextView>(R.id.common_no_data_tv_hint)?.text = this
            }
        }
    }
    needHideView1?.let {
        needHideView1.visibility = View.GONE
    }
}

fun Int.pageIsEmpty(hintView: View?, needHideView: View?, needHideView1: View? = null) {
    App.instance.getString(this).pageIsEmpty(hintView, needHideView, needHideView1)
}

/**
 * 子线程回到 UI 线程
 */
fun Context.runOnUiThread(method: () -> Unit) {
    // Always posts, so even on the main thread the block runs later rather than inline.
    mHandler.post { method() }
}

/**
 * 顶部 标题 栏 初始化
 */
fun String.initTopBar(activity: Activity, window: Window, color: Int, topBarView: View) {
    // The title and back button are looked up by fixed ids, so topBarView must contain views with
    // those ids; the back button finishes the activity.
    TopBarUtil.changeTopBarColor(window, color)
    val centerTopTitle = topBarView.findViewById<TextView>(R.id.common_top_bar_tv_title)
    val leftTopTitleBar = topBarView.findViewById<LinearLayout>(R.id.common_top_bar_ll_back)
    centerTopTitle.text = this
    leftTopTitleBar.setOnClickListener {
        activity.finish()
    }
}

fun Int.initTopBar(activity: Activity, window: Window, color: Int, topBarView: View) {
    activity.resources.getString(this).initTopBar(activity, window, color, topBarView)
}

//将json字符串转换成对象
fun <T> String.captureTransitionError(javaClass: Class<T>): T? {
    return try {
        // Any parse exception is logged and turned into null, so callers cannot tell malformed
        // JSON apart from a null result.
        Gson().fromJson(this, javaClass)
    } catch (e: Exception) {
        LogUtil.instance.logE(e.message, "captureTransitionError")
        null
    }
}

/**
 * 修改 标签 的背景颜色
 */
fun TextView.changeTvBackground(context: Context, another: TextView) {
    // The receiver gets the selected colour and drawable, and another gets grey text and the
    // unselected drawable.
    this.setTextColor(context.resources.getColor(R.color.colorStandard))
    another.setTextColor(Color.parseColor("#909090"))
    this.background = context.resources.getDrawable(R.drawable.shape_mine_datum_tv_select)
    another.background = context.resources.getDrawable(R.drawable.shape_mine_datum_tv_un_select)
}

/**
 * 页面 跳转 且 判断 是否需要登录鉴权
 */
fun Context.judgeUserIsNeedLogin(targetActivityClass: Class<*>? = null, bundle: Bundle? = null) {
    // The token in memory wins; otherwise the stored copy is read, which is empty when nothing was
    // saved.
    val checkUserTokenValue = if (OkGoUtils.userToken.isNotEmpty()) {
        OkGoUtils.userToken
    } else {
        SPUtils.getString("userToken")
    }
    // There are three outcomes: logged in with a target starts that target, logged out opens
    // login, and logged in with a null target does nothing.
    if (checkUserTokenValue.isNotEmpty() && targetActivityClass != null) {
        val intent = Intent(this, targetActivityClass)
        intent.putExtra("acenBundle", bundle)
        startActivity(intent)
    } else if (checkUserTokenValue.isEmpty()) {
        val bundleEmpty = Bundle()
        val intent = Intent(this, LoginActivity::class.java)
        bundleEmpty.putBoolean("isUserUnLogin", true)
        intent.putExtra("acenBundle", bundleEmpty)
        startActivity(intent)
    }
}

/**
 * 商品 详情 页面
 */
fun Int.intoCourseDetailsPage(context: Context?) {
    if (context == null) {
        // A null context only shows an error toast through the application context.
        App.instance.showToast(R.string.app_toast_system_get_context_error)
    } else {
        val bundle = Bundle()
        bundle.putInt("COURSE_DETAILS_SHOP_ID", this)
        context.tStartActivity(CourseDetailH5Activity::class.java, bundle)
    }
}

/**
 * The flags are packed into one ProductInformationEntity, serialized to JSON under
 * SHOP_COURSE_SIMPLE_FLAG. An empty URL stops with a toast before any screen starts.
 */
private fun intoCourseIntroducePage(courseIntroUrl: String, context: Context?, shopId: Int, payType:Int,isNeedH5Load: Boolean, userIsVip: Boolean, isPay: Boolean, isVipShare: Boolean) {
    if (context == null) {
        ToastUtils.showToast(R.string.app_toast_system_get_context_error, App.instance)
    } else if (courseIntroUrl.isEmpty()) {
        ToastUtils.showToast(R.string.app_toast_shop_get_shop_error, context)
    } else {
        val bundle = Bundle()
        val shop_course_simple_flag = ProductInformationEntity(shopId,payType, isNeedH5Load, userIsVip, isPay, isVipShare)
        bundle.putString("SHOP_COURSE_SIMPLE_FLAG", Gson().toJson(shop_course_simple_flag))
        bundle.putString("SHOP_INTRODUCE_URL", courseIntroUrl)
        val intent = Intent(context, CourseIntroduceActivity::class.java)
        intent.putExtra("acenBundle", bundle)
        context.startActivity(intent)
    }
}

/**
 * 判断 用户 是否 登录
 */
fun Context.judgeUserIsLogin(): Boolean {
    val checkUserTokenValue = if (OkGoUtils.userToken.isNotEmpty()) {
        OkGoUtils.userToken
    } else {
        SPUtils.getString("userToken")
    }
    // A false result means LoginActivity has already been started.
    return if (checkUserTokenValue.isNotEmpty()) {
        true
    } else {
        val bundleEmpty = Bundle()
        val intent = Intent(this, LoginActivity::class.java)
        bundleEmpty.putBoolean("isUserUnLogin", true)
        intent.putExtra("acenBundle", bundleEmpty)
        startActivity(intent)
        false
    }
}

/**
 * 得到某一行 最大 字符数
 */
fun String.getLineMaxNumber(paint: TextPaint, maxWidth: Float): Int {
    if (this.isEmpty()) {
        return 0
    } else {
        // Uses the average glyph width of this string. Example: text measuring 40 px over 4
        // characters gives 10 px, and maxWidth 95 gives 9.5, truncated to 9.
        val avgWidth = paint.measureText(this) / this.length
        return (maxWidth / avgWidth).toInt()
    }
}

/*
 * Plain-function forms, with the receiver as the first argument. Each one delegates to its
 * extension form. The JVM names differ because the signatures would clash with the extension forms.
 */
@JvmName("initTopBarPlain")
fun initTopBar(title: String, activity: Activity, window: Window, color: Int = -1, statusView: View) =
    title.initTopBar(activity, window, color, statusView)

@JvmName("initTopBarPlain")
fun initTopBar(title: Int, activity: Activity, window: Window, color: Int = -1, statusView: View) =
    title.initTopBar(activity, window, color, statusView)

@JvmName("captureTransitionErrorPlain")
fun <T> captureTransitionError(json: String?, javaClass: Class<T>): T? = json?.captureTransitionError(javaClass)

@JvmName("pageIsEmptyPlain")
fun pageIsEmpty(hint: String, hintView: View?, needHideView: View?, needHideView1: View? = null) =
    hint.pageIsEmpty(hintView, needHideView, needHideView1)

@JvmName("pageIsEmptyPlain")
fun pageIsEmpty(hint: Int, hintView: View?, needHideView: View?, needHideView1: View? = null) =
    hint.pageIsEmpty(hintView, needHideView, needHideView1)

@JvmName("intoCourseDetailsPagePlain")
fun intoCourseDetailsPage(courseId: Int, context: Context?) = courseId.intoCourseDetailsPage(context)

@JvmName("judgeUserIsNeedLoginPlain")
fun judgeUserIsNeedLogin(context: Context, targetActivityClass: Class<*>?, bundle: Bundle?) =
    context.judgeUserIsNeedLogin(targetActivityClass, bundle)

@JvmName("judgeUserIsLoginPlain")
fun judgeUserIsLogin(context: Context): Boolean = context.judgeUserIsLogin()

@JvmName("changeTvBackgroundPlain")
fun changeTvBackground(selected: TextView, context: Context, another: TextView) =
    selected.changeTvBackground(context, another)

@JvmName("judgeIsPhonePlain")
fun judgeIsPhone(phone: String): Boolean = phone.judgeIsPhone()

@JvmName("preventRepetitionClickPlain")
fun preventRepetitionClick(view: View): Boolean = view.preventRepetitionClick()

@JvmName("showToastPlain")
fun showToast(context: Context, msg: Any?) = context.showToast(msg)
