/*
 * Shows one product's course inside an embedded web player. analysisData reads the product id from
 * the launching intent, and requestProductData fetches the product's course list.
 * requestCourseDetailsData then loads the first course, and initPageData lays out title, labels,
 * price and buy or apply buttons from the user's pay state and the course's pay type. Lesson taps
 * arrive over EventBus and load a lesson's play URL into whichever web view initH5Page made
 * visible. Buy buttons fetch a VIP card and open the order page with the product info as JSON;
 * apply buttons post an order and show a popup that can reload the page.
 */
package com.taldera.xiao_yunxue_formal.business.course.ui.details

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.taldera.base_common.widget.utils.LogUtil
import com.taldera.base_common.widget.view.BaseSimpleWebView
import com.taldera.xiao_yunxue_formal.App
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.MainActivity
import com.taldera.xiao_yunxue_formal.business.base.BaseActivity
import com.taldera.xiao_yunxue_formal.business.login.LoginActivity
import com.taldera.xiao_yunxue_formal.business.person.adapter.PersonPracticeVpAdapter
import com.taldera.xiao_yunxue_formal.business.person.ui.order.PersonUserOrderActivity
import com.taldera.xiao_yunxue_formal.business.study.adapter.ChildStudyHotLabelRvAdapter
import com.taldera.xiao_yunxue_formal.entity.course.ProductClassTypeCourse
import com.taldera.xiao_yunxue_formal.entity.course.ProductClassTypeEntity
import com.taldera.xiao_yunxue_formal.entity.course.ProductInformationEntity
import com.taldera.xiao_yunxue_formal.entity.course.ShopCourseDetailsData
import com.taldera.xiao_yunxue_formal.entity.course.ShopCourseDetailsEntity
import com.taldera.xiao_yunxue_formal.entity.course.ShopCourseDetailsProduct
import com.taldera.xiao_yunxue_formal.entity.course.ShopCourseDetailsTask
import com.taldera.xiao_yunxue_formal.entity.user.order.UserGetVipCardEntity
import com.taldera.xiao_yunxue_formal.network.DarkCommonResultInterface
import com.taldera.xiao_yunxue_formal.network.OkGoUtils
import com.taldera.xiao_yunxue_formal.widget.AndroidJavaScriptInterface
import com.taldera.xiao_yunxue_formal.widget.custom.CustomHintUserDialog
import com.taldera.xiao_yunxue_formal.widget.custom.CustomLoadingViewDialog
import com.taldera.xiao_yunxue_formal.widget.custom.CustomWrapContentViewPager
import com.taldera.xiao_yunxue_formal.widget.custom.popup.CustomPayHintPopupWindow
import com.taldera.xiao_yunxue_formal.widget.uits.DarkStringCallBack
import com.taldera.xiao_yunxue_formal.widget.uits.SPUtils
import com.taldera.xiao_yunxue_formal.widget.uits.ScreenUtils
import com.taldera.xiao_yunxue_formal.widget.uits.TabUtils
import com.taldera.xiao_yunxue_formal.widget.uits.TopBarUtil
import com.taldera.xiao_yunxue_formal.widget.uits.captureTransitionError
import com.taldera.xiao_yunxue_formal.widget.uits.initTopBar
import com.taldera.xiao_yunxue_formal.widget.uits.preventRepetitionClick
import com.lzy.okgo.model.Response
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.tendcloud.tenddata.TCAgent
import com.zhy.autolayout.AutoRelativeLayout

import java.util.concurrent.ScheduledThreadPoolExecutor

import kotlin.jvm.internal.Ref

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

/**
 * Setup runs from initView: analysisData reads the bundle, initData starts the product request and
 * initH5Page picks the web view. The product response leads to the course-details request, and
 * that response builds the page. Pay state, VIP flag, pay type and the lesson list live in fields
 * shared by these callbacks, the two EventBus handlers and the button listeners.
 */
class CourseDetailH5Activity : BaseActivity() {

    companion object {

        /**
         * Bundle key read in analysisData. When it is true and the user's isVip equals FALSE, the
         * free apply button in showAllFreeLayout requests a VIP card instead of applying.
         */
        const val IS_USER_FROM_MEMBER_ALONE = "fromMemberAlone"

        /**
         * -1 means the pay state has not been loaded yet. Only PAY and UNPAY are ever assigned
         * from the response, and disposePlayerWithVideo ignores taps while the state is still -1.
         */
        const val USER_STATE_IS_NORMAL = -1

        /**
         * Matches user.isPay from course/getCourse; initPageData compares the raw value against
         * this and USER_STATE_IS_UNPAY.
         */
        const val USER_STATE_IS_PAY = 0

        const val USER_STATE_IS_UNPAY = 1

        /**
         * Compared against user.isVip, so a server value of 0 means VIP and 1 means not VIP. A
         * missing isVip is stored as -1 in requestCourseDetailsData, which equals neither
         * constant.
         */
        const val TRUE = 0

        const val FALSE = 1

    }

    /**
     * Product id from the bundle; 0 means none was given, and requestProductData and
     * requestCourseDetailsData both stop with a toast when it is 0.
     */
    private var mProductId = 0

    /**
     * Read from the bundle, then replaced in setProductNetWork before the first course details
     * request.
     */
    private var mCourseId = 0

    /**
     * Id of the current lesson, stored by prepareToPlayerVideo and, on a first paid tap, by
     * disposePlayerWithVideo.
     */
    private var mTaskId = 0

    private var lastEndTime: Long = 0

    /**
     * Set by changeOtherViewVisible when the player enters or leaves its custom full-screen view;
     * while true, onKeyDown swallows back and onWindowFocusChanged reapplies immersive flags.
     */
    private var screenTypeIsFullScreen = false

    /**
     * True when the product's isVipShare is 1, set in initPageData; judgeCoursePayType() uses it
     * to pick the not-bought toast for users who are not VIP.
     */
    private var courseIsVipAlone = false

    /**
     * Created on first access with a source tag and the success text; initApplySuccessPopupWindow
     * wires its buttons on every unpaid load.
     */
    private val customPayHintPopupWindow: CustomPayHintPopupWindow by lazy {
        CustomPayHintPopupWindow(
            this, "FROM_COURSE_DETAILS",
            resources.getString(R.string.app_product_apply_success)
        )
    }

    /**
     * Membership dialog; showLoading checks it so the loading dialog is not stacked on top of it.
     */
    private val customHintUserDialog: CustomHintUserDialog by lazy {
        CustomHintUserDialog(this)
    }

    /**
     * Used by showLoading and dismissLoading and, with its own text, by requestVipCardData;
     * initH5Page gives it a key listener.
     */
    private val customLoadingViewDialog: CustomLoadingViewDialog by lazy {
        CustomLoadingViewDialog(this)
    }

    /**
     * Counts key events seen by the loading dialog's key listener, not only back presses; it is
     * never reset, so it accumulates over the activity's life.
     */
    private var userClickCount = 0

    /**
     * Three core threads, created in initData and shut down and set to null in onDestroy; every
     * use goes through ?., so tasks submitted after destruction are dropped.
     */
    private var scheduledThreadPoolExecutor: ScheduledThreadPoolExecutor? = null

    /**
     * Tab titles, rebuilt in place by initTab; the same list object is handed to each
     * PersonPracticeVpAdapter.
     */
    private val titleList: MutableList<String> = mutableListOf()

    /**
     * Null until the first initTab call, which is the only call that also sets the tab click
     * listener.
     */
    private var courseDetailsVpAdapter: PersonPracticeVpAdapter? = null

    /**
     * Courses of the product, appended by setProductNetWork and passed as JSON to the outline tab.
     */
    private val courseClassTypeList: MutableList<ProductClassTypeCourse> =
        mutableListOf()

    private var isUserFromMemberAlone = false

    /**
     * Lessons of the loaded course. This class only reads it, to range-check taps, index lessons
     * and test play URLs; being internal, it can be filled by other code in the module.
     */
    internal val courseTaskList: MutableList<ShopCourseDetailsTask> = mutableListOf()

    /**
     * Index of the last tapped lesson, -1 before the first tap; disposePlayerWithVideo uses -1 to
     * decide where mTaskId comes from.
     */
    private var lastPlayPosition = -1

    /**
     * Created in analysisData when a bundle exists and filled by initOrderPayDetailData;
     * intoOrderPayPage serializes it with Gson for the order page.
     */
    private lateinit var mProductInformationEntity: ProductInformationEntity

    // 是否是真正的 vip
    private var isUserIsVip = FALSE

    /**
     * Read once from SPUtils in analysisData; an empty value sends the apply and buy listeners to
     * LoginActivity and finishes this page.
     */
    private var userToken = ""

    /**
     * Stays -1 until initUserDoNotBuy copies the product's payType, so on the paid path it remains
     * -1.
     */
    private var coursePayType = -1

    // 购买课程的状态
    private var userBuyCourseState = USER_STATE_IS_NORMAL

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onResume() {
        super.onResume()
        TCAgent.onPageStart(this, "app_kxb_CourseDetailsPage")
        // Resumes the X5 view's timers even when the plain web view is the one shown; onPause
        // pauses them the same way.
        findViewById<WebView>(R.id.actCourseDetailTencentWebView).resumeTimers()
    }

    override fun bindLayout(): Int {
        return R.layout.activity_course_detail
    }

    override fun initView() {
        // Pairs with unregister in onDestroy. Registration happens before any request is sent, so
        // refresh and lesson-switch events posted while the page loads reach the two @Subscribe
        // methods.
        EventBus.getDefault().register(this)
        analysisData()
    }


    private fun initData() {
        // Created before the request, since initUserIsBuy and judgeHaveTryAndSeeCourse submit work
        // to it once course details arrive.
        scheduledThreadPoolExecutor = ScheduledThreadPoolExecutor(3)
        // 先请求之前都页面数据
        requestProductData()
    }

    private fun requestProductData() {
        // A zero id stops here before the loading dialog is shown.
        if (mProductId == 0) {
            showToast(R.string.app_toast_shop_get_shop_id_error)
            return
        }
        showLoading()
        var json = JSONObject()
        json.put("productId", mProductId)
        // The response is parsed as ProductClassTypeEntity; only onSuccess is overridden, so
        // failures get DarkStringCallBack's own handling.
        OkGoUtils.postLmCommonData(
            "course/getCourseList",
            object : DarkStringCallBack() {
                override fun onSuccess(response: Response<String>?) {
                    // Null when the response, its body or the parse result is null, and then only
                    // the conversion toast is shown.
                    val result =
                        response?.body()?.captureTransitionError(ProductClassTypeEntity::class.java)
                    if (result != null) {
                        setProductNetWork(result)
                    } else {
                        showToast(R.string.app_toast_network_transition_error)
                    }
                }
            }, json
        )
    }

    /**
     * Takes Any? and casts without a check; its only caller passes a non-null
     * ProductClassTypeEntity. On success it does not dismiss the loading dialog and hands straight
     * on to requestCourseDetailsData.
     */
    private fun setProductNetWork(captureTransitionError: Any?) {
        val entity = captureTransitionError as ProductClassTypeEntity
        if (entity.status == 200 && entity.data != null) {
            val courseList = entity.data?.courseList
            if (courseList.isNullOrEmpty()) {
                dismissLoading()
                showToast(R.string.app_toast_course_get_course_is_empty)
                return
            }
            // Appends rather than replaces; on this path the list is filled once per initData.
            courseClassTypeList.addAll(courseList)
            // The first course of the list is the one whose details load, e.g. course ids [12, 15]
            // make mCourseId 12.
            mCourseId = courseList[0].id
            requestCourseDetailsData()
        } else {
            showToast(entity.msg)
        }
    }

    // 切换到指定位置的课节播放
    @Subscribe
    fun receivePlayerVideoView(map: Map<String, Int>) {
        // Any Map<String, Int> posted on EventBus reaches this method; maps without the play-back
        // key are ignored.
        if (map.containsKey("EVENT_BUS_COURSE_CHANGE_PLAY_BACK")) {
            val position = map["EVENT_BUS_COURSE_CHANGE_PLAY_BACK"]
            // Range check for the tapped index: with 4 lessons, 0 to 3 pass, while 4, -1 or a null
            // value show the error toast.
            if (position == null || position < 0 || position >= courseTaskList.size) {
                showToast(R.string.app_toast_course_get_course_error)
                return
            }

            // This is the only path into disposePlayerWithVideo, so the position it gets is
            // already in range.
            disposePlayerWithVideo(position)
        }
    }

    /**
     * Used when the X5 extension is null: hides the X5 view, shows the plain one and exposes
     * AndroidJavaScriptInterface to page script as courseOrder, the same name initTencentWebView
     * uses.
     */
    private fun initSimpleWebView() {
        findViewById<WebView>(R.id.actCourseDetailTencentWebView).visibility = View.GONE
        findViewById<BaseSimpleWebView>(R.id.actCourseDetailSimpleWebView).visibility =
            View.VISIBLE
        findViewById<BaseSimpleWebView>(R.id.actCourseDetailSimpleWebView)
            .addJavascriptInterface(
                AndroidJavaScriptInterface(this), "courseOrder"
            )
    }

    /**
     * Receives every String posted on EventBus. Only the refresh key acts: it reloads course
     * details and posts USER_SHOP_STATE_IS_CHANGED, a key this method ignores, so its own post
     * does not loop back.
     */
    @Subscribe
    fun receiveRefreshOrder(key: String) {
        if (key == "EVENT_BUS_COURSE_DETAILS_REFRESH") {
            requestCourseDetailsData()
            EventBus.getDefault().post("USER_SHOP_STATE_IS_CHANGED")
        }
    }

    /**
     * In the paid branch, mTaskId first points at the previously played task, so progress is
     * reported for the lesson being left before the new one starts. Example: last played 2, tap 5:
     * progress goes out for task 2, task 5 plays, and lastPlayPosition becomes 5. The lesson left
     * is the one prepareToPlayerVideo last stored, since the task list may since hold another
     * section's lessons.
     */
    private fun disposePlayerWithVideo(position: Int) {
        LogUtil.getInstance().logI(userBuyCourseState, "disposePlayerWithVideo")
        // While the pay state is still USER_STATE_IS_NORMAL neither branch runs and nothing plays,
        // yet lastPlayPosition is still updated below.
        when (userBuyCourseState) {
            USER_STATE_IS_PAY -> {
                // On the first paid tap there is no earlier lesson, so the tapped one is stored
                // both as lastPlayPosition and, by its id, as mTaskId.
                mTaskId = if (lastPlayPosition == -1) {
                    lastPlayPosition = position
                    courseTaskList[lastPlayPosition].id
                } else {
                    mTaskId
                }
                submitVideoFinishProgress()
                toPlayerAssignVideo(position)
            }

            USER_STATE_IS_UNPAY -> {
                // An unpaid user can play only lessons whose playUrl is non-empty; for the others
                // judgeCoursePayType shows a toast that depends on the pay type.
                if (courseTaskList[position].playUrl.isNotEmpty()) {
                    submitVideoFinishProgress()
                    toPlayerAssignVideo(position)
                } else {
                    // 判断用户真正的支付状态，给出正确的提示
                    judgeCoursePayType()
                }
            }
        }
        // Every case ends with lastPlayPosition equal to position: -1 then tap 3 gives 3, 3 then
        // tap 3 keeps 3, 3 then tap 6 gives 6.
        when (lastPlayPosition) {
            -1 -> {
                lastPlayPosition = position
            }

            position -> {

            }

            else -> {
                lastPlayPosition = position
            }
        }
    }

    /**
     * Picks a toast for a locked lesson, checking in order. coursePayType -1 (details not loaded,
     * or the paid path) shows the error. A VIP-share course with isUserIsVip FALSE shows
     * not-bought, and a VIP user sees not-applied. Otherwise payType 0 shows not-applied and 1, 2
     * and 3 show not-bought, since a VIP already matched above; any other payType shows nothing.
     * Example: isVip missing (-1) on a VIP-share course matches neither VIP check and falls to the
     * payType switch.
     */
    private fun judgeCoursePayType() {
        when {
            coursePayType == -1 -> {
                showToast(R.string.app_toast_course_get_course_error)
            }

            courseIsVipAlone && isUserIsVip == FALSE -> {

                showToast(R.string.app_toast_shop_user_not_buy)
            }


            isUserIsVip == TRUE -> {
                showToast(R.string.app_toast_shop_user_not_apply)
            }

            else -> {
                when (coursePayType) {
                    0 -> {
                        showToast(R.string.app_toast_shop_user_not_apply)
                    }

                    1 -> {
                        if (isUserIsVip == TRUE) {
                            showToast(R.string.app_toast_shop_user_not_apply)
                        } else {
                            showToast(R.string.app_toast_shop_user_not_buy)
                        }
                    }

                    2 -> {
                        showToast(R.string.app_toast_shop_user_not_buy)
                    }

                    3 -> {
                        showToast(R.string.app_toast_shop_user_not_buy)
                    }
                }

            }
        }
    }

    private fun toPlayerAssignVideo(position: Int?) {
        // Its only caller passes a position already range-checked by receivePlayerVideoView; this
        // guard adds the empty-list and null cases.
        if (courseTaskList.isEmpty() || position == null || courseTaskList.size < position) {
            showToast(R.string.app_toast_course_get_course_error)
            return
        }
        prepareToPlayerVideo(courseTaskList[position])
    }

    /**
     * The X5 chrome client calls this with false when a custom full-screen view is shown and with
     * true when it is hidden.
     */
    fun changeOtherViewVisible(isVisible: Boolean) {
        screenTypeIsFullScreen = !isVisible
        if (!isVisible) {
            showLandSpaceLayout()
        } else {
            showPortraitLayout()
        }
    }

    private fun showPortraitLayout() {
        // Restores the title, labels and bottom bar, and sets the X5 view back to full width and a
        // fixed 250 dp height.
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        findViewById<TextView>(R.id.actCourseDetailTvTitle).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.actCourseDetailRv).visibility = View.VISIBLE
        findViewById<AutoRelativeLayout>(R.id.actCourseBottomLayout).visibility = View.VISIBLE
        findViewById<WebView>(R.id.actCourseDetailTencentWebView).layoutParams.width =
            LinearLayout.LayoutParams.MATCH_PARENT
        findViewById<WebView>(R.id.actCourseDetailTencentWebView).layoutParams.height =
            ScreenUtils.dipToPx(this, 250f)
    }

    private fun showLandSpaceLayout() {
        // Hides the title, labels and bottom bar and lets the X5 view fill its parent in both
        // directions.
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        findViewById<TextView>(R.id.actCourseDetailTvTitle).visibility = View.GONE
        findViewById<RecyclerView>(R.id.actCourseDetailRv).visibility = View.GONE
        findViewById<AutoRelativeLayout>(R.id.actCourseBottomLayout).visibility = View.GONE
        findViewById<WebView>(R.id.actCourseDetailTencentWebView).layoutParams.width =
            LinearLayout.LayoutParams.MATCH_PARENT
        findViewById<WebView>(R.id.actCourseDetailTencentWebView).layoutParams.height =
            LinearLayout.LayoutParams.MATCH_PARENT
    }

    @SuppressLint("RestrictedApi", "SetJavaScriptEnabled")
    private fun analysisData() {
        // The top bar is set up before the bundle is checked, so it shows even when the page stops
        // early.
        val string = resources.getString(R.string.app_top_title_course_detail)
        val topBar = findViewById<View>(R.id.actCourseDetailTopBar)
        string.initTopBar(this, window, -1, topBar)
        // All ids come from the bundle under this key; without it only a toast appears and no
        // request runs.
        val intentBundle = intent.getBundleExtra("acenBundle")
        if (intentBundle != null) {
            mProductId = intentBundle.getInt("COURSE_DETAILS_SHOP_ID", 0)
            mCourseId = intentBundle.getInt("COURSE_DETAILS_COURSE_ID", 0)
            isUserFromMemberAlone = intentBundle.getBoolean(IS_USER_FROM_MEMBER_ALONE, false)
            userToken = SPUtils.getString("userToken")
            // Created before the id check, so whenever a bundle arrived the lateinit field is set,
            // even if the page then stops.
            mProductInformationEntity = ProductInformationEntity()
            if (mProductId == 0) {
                showToast(R.string.app_toast_shop_get_shop_error)
                return
            }
            // initData only sends a request, and initH5Page then picks the web view within this
            // same call.
            initData()
            initH5Page()
        } else {
            showToast(R.string.app_toast_shop_get_shop_error)
        }
    }

    @SuppressLint("ClickableViewAccessibility", "LogNotTimber", "SetJavaScriptEnabled")
    private fun initH5Page() {
        val tencentX5WebView = findViewById<WebView>(R.id.actCourseDetailTencentWebView)
        // A null extension means the X5 core is not in use, so the plain BaseSimpleWebView takes
        // over.
        if (tencentX5WebView.x5WebViewExtension == null) {
            initSimpleWebView()
        } else {
            initTencentWebView()
        }
        // Every key event that does not close the page raises userClickCount; once it exceeds 2,
        // the next back event dismisses the dialog and finishes the page. The listener returns
        // false until then, so the dialog's own key handling still runs.
        customLoadingViewDialog.setOnKeyListener { _: DialogInterface, keyCode: Int, _: KeyEvent? ->
            if (keyCode == KeyEvent.KEYCODE_BACK && userClickCount > 2) {
                dismissLoading()
                finish()
                true
            } else {
                userClickCount += 1
                false
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initTencentWebView() {
        findViewById<BaseSimpleWebView>(R.id.actCourseDetailSimpleWebView).visibility = View.GONE
        findViewById<WebView>(R.id.actCourseDetailTencentWebView).visibility = View.VISIBLE
        window.addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
        // The custom view callbacks switch between the full-screen and portrait layouts as the
        // player enters or leaves full screen.
        findViewById<WebView>(R.id.actCourseDetailTencentWebView).webChromeClient =
            object : WebChromeClient() {

                override fun onShowCustomView(
                    view: View?,
                    callback: IX5WebChromeClient.CustomViewCallback?
                ) {
                    super.onShowCustomView(view, callback)
                    changeOtherViewVisible(false)
                }

                override fun onHideCustomView() {
                    super.onHideCustomView()
                    changeOtherViewVisible(true)
                }
            }
        findViewById<WebView>(R.id.actCourseDetailTencentWebView).webViewClient = WebViewClient()
        // invokeMiscMethod is called with supportLiteWnd false; any exception is sent to Bugly as
        // a caught exception and setup continues.
        try {
            val bundle = Bundle()
            bundle.putBoolean("supportLiteWnd", false)
            findViewById<WebView>(R.id.actCourseDetailTencentWebView).x5WebViewExtension.invokeMiscMethod(
                "setVideoParams",
                bundle
            )
        } catch (e: Exception) {
            CrashReport.postCatchedException(e)
        }
        val settings = findViewById<WebView>(R.id.actCourseDetailTencentWebView).settings
        // Page script and DOM storage are on; local file access and zoom controls are off.
        settings.allowFileAccess = false
        settings.builtInZoomControls = false
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        findViewById<WebView>(R.id.actCourseDetailTencentWebView).isFocusable = true
        findViewById<WebView>(R.id.actCourseDetailTencentWebView).isFocusableInTouchMode = true
        findViewById<WebView>(R.id.actCourseDetailTencentWebView).isSaveEnabled = true

        // Same bridge name as the plain view, so page script sees courseOrder whichever view is
        // used.
        findViewById<WebView>(R.id.actCourseDetailTencentWebView)
            .addJavascriptInterface(
                AndroidJavaScriptInterface(this), "courseOrder"
            )
    }

    private fun requestCourseDetailsData() {
        // Both ids are needed; a refresh event that arrives before the product list loads uses the
        // bundle's course id, and 0 stops with a toast.
        if (mProductId == 0 || mCourseId == 0) {
            showToast(R.string.app_toast_course_get_course_error)
            return
        }
        showLoading()
        var json = JSONObject()
        json.put("productId", mProductId)
        json.put("courseId", mCourseId)
        // Used for the first load, for the refresh event and by refreshPage.
        OkGoUtils.postLmCommonData(
            "course/getCourse",
            object : DarkStringCallBack() {
                override fun onSuccess(response: Response<String>?) {
                    val entity = response?.body()
                        ?.captureTransitionError(ShopCourseDetailsEntity::class.java)
                    if (entity != null) {
                        if (entity.status == 200 && entity.data != null) {
                            // Stored before initPageData, since the layout methods it calls read
                            // isUserIsVip; a missing user or isVip becomes -1.
                            isUserIsVip = entity.data?.user?.isVip ?: -1
                            initPageData(entity.data!!)
                        } else {
                            dismissLoading()
                            showToast(entity.msg)
                        }
                    } else {
                        dismissLoading()
                        showToast(R.string.app_toast_network_transition_error)
                    }
                }

                // Shows the response message and closes the loading dialog.
                override fun onError(response: Response<String>?) {
                    showToast(response?.message())
                    dismissLoading()
                }
            }, json
        )
    }

    private fun initPageData(
        courseDetailsData: ShopCourseDetailsData
    ) {
        val presentCourse = courseDetailsData.product
        courseIsVipAlone = presentCourse.isVipShare == 1
        // 课程标签
        presentCourse.label?.let {
            if (it.isNotEmpty()) {
                initLabel(it)
            }
        }
        // 开始设置购买状态、价格等
        val payState = courseDetailsData.user?.isPay
        // Only 0 and 1 are accepted; null or any other value shows a toast and leaves
        // userBuyCourseState as it was, -1 on a first load.
        if (payState == USER_STATE_IS_UNPAY) {
            userBuyCourseState = USER_STATE_IS_UNPAY
            initUserDoNotBuy(courseDetailsData)
        } else if (payState == USER_STATE_IS_PAY) {
            userBuyCourseState = USER_STATE_IS_PAY
            initUserIsBuy(courseDetailsData)
        } else {
            dismissLoading()
            showToast(R.string.app_toast_shop_get_pay_type_error)
        }

        // Built after the pay state is set, so mUserIsNotBuy in the outline bundle reflects this
        // load; it runs even when the pay state was rejected.
        initTab(courseDetailsData.handout)


    }

    // 已购完成的状态
    private fun initUserIsBuy(courseDetailsData: ShopCourseDetailsData) {
        // A paid course without lessons stops here with the loading dialog closed.
        if (courseDetailsData.task.isEmpty()) {
            dismissLoading()
            showToast(R.string.app_toast_course_get_course_is_empty)
            return
        }
        findViewById<TextView>(R.id.actCourseDetailTvTitle).text =
            courseDetailsData.product.title
        findViewById<TextView>(R.id.actCourseDetailTvCourseTime).text =
            "共${courseDetailsData.course.classPeriod}节课时"
        // Paid users see no buy, apply, price, sales, type or member-alone views.
        hideCourseInformation()
        // UserIsBuyTask gets this activity, the details and an empty Ref.ObjectRef and runs on the
        // executor; this method does not dismiss the loading dialog.
        scheduledThreadPoolExecutor?.execute(UserIsBuyTask(this, courseDetailsData, Ref.ObjectRef()))
    }

    // 未购买状态
    private fun initUserDoNotBuy(courseDetailsData: ShopCourseDetailsData) {
        val presentCourse = courseDetailsData.product
        val title = courseDetailsData.product.title
        findViewById<TextView>(R.id.actCourseDetailTvTitle).text = title

        // 现在显示 课节数
        findViewById<TextView>(R.id.actCourseDetailTvCourseTime).text =
            "共${courseDetailsData.course.classPeriod}节课时"

        // 人付款
        val payNum: String = presentCourse.fakeSales.toString() + "人付款"
        findViewById<TextView>(R.id.actCourseDetailTvPaymentNum).text = payNum
        // 设置申请弹出框
        initApplySuccessPopupWindow()
        // The hint goes to TrySeeCourseTask: not-bought for VIP-share courses, not-applied for
        // payType 0, not-bought otherwise. isUserIsVip is already set from this response, so the
        // layout chosen below matches it.
        val toastHint: String
        // 购买课程的类型
        if (presentCourse.isVipShare == 1) {
            showVipAloneLayout()
            toastHint = resources.getString(R.string.app_toast_shop_user_not_buy)
        } else {
            if (presentCourse.payType == 0) {
                showAllFreeLayout()
                toastHint = resources.getString(R.string.app_toast_shop_user_not_apply)
            } else {
                judgeCoursePayType(presentCourse)
                toastHint = resources.getString(R.string.app_toast_shop_user_not_buy)
            }
        }

        // 记录现在课程的状态
        coursePayType = presentCourse.payType

        // 判断用户免费试看
        judgeHaveTryAndSeeCourse(courseDetailsData, toastHint)
        // 初始化详细信息
        initOrderPayDetailData(courseDetailsData)
    }

    /**
     * Runs only on the unpaid path, filling the fields that intoOrderPayPage sends to the order
     * page; userIsVip is true only for isVip 0.
     */
    private fun initOrderPayDetailData(courseDetailsData: ShopCourseDetailsData) {
        val presentCourse = courseDetailsData.product
        val intentUserState = courseDetailsData.user
        // Without user state the entity keeps whatever earlier loads put there.
        if (intentUserState == null) {
            showToast(R.string.app_toast_shop_get_user_state_error)
            return
        }
        // 商品id
        mProductInformationEntity.productId = presentCourse.id
        //  商品名称
        mProductInformationEntity.productTitle = presentCourse.title
        // 课程现价
        mProductInformationEntity.productRealPrice = presentCourse.marketPrice
        // 课程会员价
        mProductInformationEntity.productVipPrice = presentCourse.vipPrice
        // 商品收费类型
        mProductInformationEntity.payType = presentCourse.payType
        // 用户是否是vip单独购买
        mProductInformationEntity.isVipAlone = presentCourse.isVipShare == 1
        // 是否是会员
        mProductInformationEntity.userIsVip = intentUserState.isVip == TRUE
    }

    /**
     * For a VIP-share course, a VIP gets the free apply button and others a buy button that opens
     * the membership dialog; the price row is hidden in both cases.
     */
    private fun showVipAloneLayout() {
        findViewById<TextView>(R.id.actCourseDetailTvMemberAlone).visibility = View.VISIBLE
        if (isUserIsVip == TRUE) {
            findViewById<LinearLayout>(R.id.actCourseLlAllToBuyLayout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.actCourseLlAllFreeApplyLayout).visibility = View.VISIBLE
            findViewById<Button>(R.id.actCourseBtnAllFreeApply).setOnClickListener {
                // This is the only apply listener gated by preventRepetitionClick.
                if (it.preventRepetitionClick()) {
                    requestUserApply(it)
                    TCAgent.onEvent(this, "app_kxb_Buy_Registration")
                }

            }
        } else {
            findViewById<LinearLayout>(R.id.actCourseLlAllFreeApplyLayout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.actCourseLlAllToBuyLayout).visibility = View.VISIBLE
            // No token check here; the dialog's confirm button checks it before requesting a VIP
            // card.
            findViewById<Button>(R.id.actCourseBtnAllToBuy).setOnClickListener {
                showHintUserDredgeMemberDialog()
                TCAgent.onEvent(this, "app_kxb_Buy_Registration")
            }
        }
        findViewById<LinearLayout>(R.id.actCourseDetailLlPrice).visibility = View.GONE
    }

    /**
     * Overload taking the product, called from initUserDoNotBuy for non-free types. payType 1
     * shows the VIP-free layout; 3 hides the VIP tag while 2 or other values show the VIP price,
     * and both then show the all-charge layout. The market price is set in every case.
     */
    private fun judgeCoursePayType(presentCourse: ShopCourseDetailsProduct) {
        if (presentCourse.payType == 1) {
            showVipFreeLayout()
        } else {
            if (presentCourse.payType == 3) {
                // 隐藏 vip费用显示标签
                findViewById<LinearLayout>(R.id.actCourseDetailLlVipTag).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.actCourseDetailTvVipMoney).text = presentCourse.vipPrice
            }
            // 设置全部收费
            showAllChargeLayout()
        }
        findViewById<TextView>(R.id.actCourseDetailTvCourseMoney).text =
            presentCourse.marketPrice
    }

    private fun showHintUserDredgeMemberDialog() {
        // The dialog's buttons may be null; then a toast appears instead of the dialog.
        val confirmButton = customHintUserDialog.confirmButton
        val cancelButton = customHintUserDialog.cancelButton
        customHintUserDialog.setCancelable(true)
        if (confirmButton == null || cancelButton == null) {
            showToast(R.string.app_toast_popup_window_get_view_error)
            return
        }
        confirmButton.text = resources.getString(R.string.app_member_center_open_member)
        cancelButton.text = resources.getString(R.string.app_button_cancel)
        cancelButton.setOnClickListener {
            customHintUserDialog.dismiss()
        }
        // Logged-in users go on to the VIP card request; others are sent to login and this page
        // finishes.
        confirmButton.setOnClickListener {
            customHintUserDialog.dismiss()
            if (userToken.isNotEmpty()) {
                requestVipCardData()
            } else {
                tStartActivity(LoginActivity::class.java, null)
                finish()
            }
        }
        customHintUserDialog.showDarkPopupWindow(R.string.app_member_please_open_member)
    }

    /**
     * Rebuilds the tabs on each course details load: the outline always, and a handout tab only
     * when handouts are non-empty.
     */
    private fun initTab(handouts: List<Any>?) {
        val mViewList: MutableList<Fragment> = mutableListOf()
        // One Bundle object becomes the arguments of both fragments, so the outline fragment also
        // receives imageUrl when a handout tab exists.
        val courseDetailsBundle = Bundle()
        if (courseClassTypeList.isNotEmpty()) {
            courseDetailsBundle.putString("courseListJson", Gson().toJson(courseClassTypeList))
        }
        courseDetailsBundle.putBoolean("mUserIsNotBuy", userBuyCourseState == USER_STATE_IS_UNPAY)
        // Cleared in place because the previous adapter holds the same list object.
        if (titleList.isNotEmpty()) {
            titleList.clear()
        }
        if (mViewList.isNotEmpty()) {
            mViewList.clear()
        }
        titleList.add(resources.getString(R.string.app_course_detail_outline))
        val courseDetailFragmentOutline = CourseDetailsOutLineFragment()
        courseDetailFragmentOutline.arguments = courseDetailsBundle
        mViewList.add(courseDetailFragmentOutline)

        // 不显示讲义 因为没有数据
        if (!handouts.isNullOrEmpty()) {
            titleList.add(resources.getString(R.string.app_course_detail_handout))
            val courseDetailFragmentSynonym = CourseDetailsSynonymFragment()
            // The handout tab shows the first handout's picture.
            courseDetailsBundle.putString("imageUrl", (handouts.first() as? Map<*, *>)?.get("url") as? String)
            courseDetailFragmentSynonym.arguments = courseDetailsBundle
            mViewList.add(courseDetailFragmentSynonym)
        }


        // The tab listener is set only once. A refresh from requestCourseDetailsData hands the
        // pager a new adapter, since the old one would keep showing its first fragments.
        if (courseDetailsVpAdapter == null) {
            courseDetailsVpAdapter =
                PersonPracticeVpAdapter(
                    supportFragmentManager,
                    titleList,
                    mViewList
                )
            findViewById<CustomWrapContentViewPager>(R.id.actCourseDetailVp).adapter =
                courseDetailsVpAdapter
            findViewById<SmartTabLayout>(R.id.actCourseDetailTabLayout).setViewPager(
                findViewById<CustomWrapContentViewPager>(R.id.actCourseDetailVp)
            )
            findViewById<SmartTabLayout>(R.id.actCourseDetailTabLayout).setOnTabClickListener(
                object : SmartTabLayout.OnTabClickListener {
                    // Only position 1, the handout tab when it exists, gets TabUtils styling and
                    // an analytics event; other positions do nothing here.
                    override fun onTabClicked(position: Int) {
                        when (position) {
                            1 -> {
                                TabUtils.setTabAtStatus(
                                    findViewById<SmartTabLayout>(R.id.actCourseDetailTabLayout),
                                    position,
                                    titleList
                                )
                                TCAgent.onEvent(this@CourseDetailH5Activity, "app_kxb_LectureNotes")
                            }
                        }
                    }
                }
            )
        } else {
            courseDetailsVpAdapter = PersonPracticeVpAdapter(supportFragmentManager, titleList, mViewList)
            findViewById<CustomWrapContentViewPager>(R.id.actCourseDetailVp).adapter = courseDetailsVpAdapter
            findViewById<SmartTabLayout>(R.id.actCourseDetailTabLayout).setViewPager(
                findViewById<CustomWrapContentViewPager>(R.id.actCourseDetailVp)
            )
        }
    }

    private fun hideCourseInformation() {
        // 隐藏界面元素
        findViewById<LinearLayout>(R.id.actCourseLlAllToBuyLayout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.actCourseLlAllFreeApplyLayout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.actCourseDetailLlPrice).visibility = View.GONE
        findViewById<TextView>(R.id.actCourseDetailTvPaymentNum).visibility = View.GONE
        findViewById<TextView>(R.id.actCourseDetailTvCourseType).visibility = View.GONE
        findViewById<TextView>(R.id.actCourseDetailTvMemberAlone).visibility = View.GONE
    }

    // 根据不同的现状切换不同的提示
    private fun judgeHaveTryAndSeeCourse(
        courseDetailsData: ShopCourseDetailsData,
        noTrySeeHint: String
    ) {
        // Submitted to the executor with the lessons and hint; after onDestroy the executor is
        // null and the task is not run.
        val courseDetailsTaskList = courseDetailsData.task
        scheduledThreadPoolExecutor?.execute(
            TrySeeCourseTask(
                this,
                courseDetailsTaskList,
                Ref.ObjectRef(),
                noTrySeeHint
            )
        )
    }


    /**
     * 课程标签
     * */
    private fun initLabel(labelList: MutableList<String>) {
        // Labels scroll horizontally in a fixed-size RecyclerView without overscroll glow.
        val rvLabelAdapter =
            ChildStudyHotLabelRvAdapter(R.layout.item_child_study_hot_label_layout, labelList)
        findViewById<RecyclerView>(R.id.actCourseDetailRv).apply {
            setHasFixedSize(true)
            overScrollMode = View.OVER_SCROLL_NEVER
            adapter = rvLabelAdapter
            layoutManager = LinearLayoutManager(context).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
        }
    }

    /**
     * For payType 0 on a non-share course: a free apply button, with the price row, buy layout and
     * VIP tag hidden.
     */
    private fun showAllFreeLayout() {
        // 课程标签类型显示
        findViewById<TextView>(R.id.actCourseDetailTvCourseType).visibility = View.VISIBLE
        // 显示免费申请按钮
        findViewById<LinearLayout>(R.id.actCourseLlAllFreeApplyLayout).visibility =
            View.VISIBLE
        findViewById<Button>(R.id.actCourseBtnAllFreeApply).setOnClickListener {
            if (userToken.isNotEmpty()) {
                // Entry from member-alone with isVip 1 leads to the VIP card request; a VIP, or
                // isVip -1, applies directly.
                if (isUserFromMemberAlone && isUserIsVip == FALSE) {
                    requestVipCardData()
                } else {
                    requestUserApply(it)
                }
            } else {
                tStartActivity(LoginActivity::class.java, null)
                finish()
            }
            TCAgent.onEvent(this, "app_kxb_Buy_Registration")
        }
        findViewById<LinearLayout>(R.id.actCourseDetailLlPrice).visibility = View.GONE
        findViewById<LinearLayout>(R.id.actCourseLlAllToBuyLayout).visibility = View.GONE
        // 隐藏普通用户免费的价格和会员价格
        findViewById<LinearLayout>(R.id.actCourseDetailLlVipTag).visibility = View.GONE
    }

    private fun showAllChargeLayout() {
        // 设置全部收费的 观察布局
        findViewById<LinearLayout>(R.id.actCourseLlAllToBuyLayout).visibility = View.VISIBLE
        // Each tap requests the VIP card; requestVipCardData itself stops only for free non-share
        // products.
        findViewById<Button>(R.id.actCourseBtnAllToBuy).setOnClickListener {
            // 要跳转到购买会员卡界面
            requestVipCardData()
            TCAgent.onEvent(this, "app_kxb_Buy_Registration")
        }

        // 隐藏一些布局
        findViewById<TextView>(R.id.actCourseDetailTvCourseType).visibility = View.GONE
        findViewById<LinearLayout>(R.id.actCourseLlAllFreeApplyLayout).visibility =
            View.GONE
    }

    private fun requestUserBuyMemberAndCourse() {
        requestVipCardData()
    }

    private fun showVipFreeLayout() {
        // For payType 1, VIPs get the apply button and others the buy button, and the VIP price
        // shows the free text. Both listeners are set whichever button is visible.
        if (isUserIsVip == TRUE) {
            findViewById<LinearLayout>(R.id.actCourseLlAllToBuyLayout).visibility =
                View.GONE
            findViewById<LinearLayout>(R.id.actCourseLlAllFreeApplyLayout).visibility =
                View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.actCourseLlAllFreeApplyLayout).visibility =
                View.GONE
            findViewById<LinearLayout>(R.id.actCourseLlAllToBuyLayout).visibility =
                View.VISIBLE
        }


        findViewById<TextView>(R.id.actCourseDetailTvVipMoney).text =
            resources.getString(R.string.app_course_pay_type_free)
        findViewById<Button>(R.id.actCourseBtnAllFreeApply).setOnClickListener {
            if (userToken.isNotEmpty()) {
                requestUserApply(it)
            } else {
                tStartActivity(LoginActivity::class.java, null)
                finish()
            }
            TCAgent.onEvent(this, "app_kxb_Buy_Registration")
        }

        findViewById<Button>(R.id.actCourseBtnAllToBuy).setOnClickListener {
            if (userToken.isNotEmpty()) {
                requestVipCardData()
            } else {
                tStartActivity(LoginActivity::class.java, null)
                finish()
            }
            TCAgent.onEvent(this, "app_kxb_Buy_Registration")
        }

        // 隐藏提示
        findViewById<TextView>(R.id.actCourseDetailTvCourseType).visibility = View.GONE
    }

    /**
     * Called with the chosen lesson; being internal, it can also be called from elsewhere in the
     * module. mTaskId changes before the URL check, so a lesson without a URL still becomes the
     * current one.
     */
    internal fun prepareToPlayerVideo(courseDetailsTask: ShopCourseDetailsTask?) {
        if (courseDetailsTask == null) {
            showToast(R.string.app_toast_course_get_course_is_empty)
            return
        }
        mTaskId = courseDetailsTask.id
        if (courseDetailsTask.playUrl.isEmpty()) {
            return
        }

        // The URL goes to whichever web view is visible; if neither is, nothing loads.
        if (findViewById<WebView>(R.id.actCourseDetailTencentWebView).visibility == View.VISIBLE) {
            findViewById<WebView>(R.id.actCourseDetailTencentWebView)?.loadUrl(courseDetailsTask.playUrl)
        } else if (findViewById<BaseSimpleWebView>(R.id.actCourseDetailSimpleWebView).visibility == View.VISIBLE) {
            findViewById<BaseSimpleWebView>(R.id.actCourseDetailSimpleWebView)?.loadUrl(
                courseDetailsTask.playUrl
            )
        }
    }

    private fun requestUserDirectBuyCourse() {
        requestVipCardData()
    }

    private fun requestVipCardData() {
        // A non-share product with payType 0 is free, so no card is fetched; both flags come from
        // initOrderPayDetailData.
        if (!mProductInformationEntity.isVipAlone) {
            if (mProductInformationEntity.payType == 0) {
                showToast(R.string.app_toast_course_is_free)
                return
            }
        }
        // This dialog is closed by setGetVipCardNetWork or by onError.
        customLoadingViewDialog.showDarkPopupWindow(R.string.app_course_loading_into_order)
        val json = JSONObject()
        json.put("productId", mProductId)
        OkGoUtils.postZqCommonData(
            "order/getVipCardByProduct",
            object : DarkStringCallBack() {
                override fun onSuccess(response: Response<String>?) {
                    super.onSuccess(response)
                    setGetVipCardNetWork(
                        response?.body()
                            ?.captureTransitionError(UserGetVipCardEntity::class.java)
                    )
                }

                override fun onError(response: Response<String>?) {
                    showToast(response?.message())
                    dismissLoading()
                }
            },
            json
        )
    }

    /**
     * The first branch needs status 200 and both card and duration; it copies their ids, price and
     * title before opening the order page. With both present but another status, the message is
     * shown. If either is missing, the order page opens with the entity as it stands, e.g. for
     * status 200 and no vipCard.
     */
    private fun setGetVipCardNetWork(captureTransitionError: Any?) {
        dismissLoading()
        if (captureTransitionError == null) {
            showToast(R.string.app_toast_network_transition_error)
            return
        }
        val entity = captureTransitionError as UserGetVipCardEntity
        val vipCard = entity.data?.vipCard
        val vipDuration = entity.data?.vipDuration
        val vipCardNotNull = (vipCard != null)
        val vipDurationNotNull = (vipDuration != null)
        when {
            entity.status == 200 && entity.data != null && vipCardNotNull && vipDurationNotNull -> {
                mProductInformationEntity.vipCardId = entity.data!!.vipCard!!.vipCardId
                mProductInformationEntity.vipCardDurationId =
                    entity.data!!.vipDuration!!.vipDurationId
                mProductInformationEntity.vipCardPrice = entity.data!!.vipDuration!!.price
                mProductInformationEntity.vipCardTitle = entity.data!!.vipCard!!.title
                // 进入购买界面
                intoOrderPayPage()
            }

            vipCardNotNull && vipDurationNotNull -> {
                showToast(entity.msg)
            }

            else -> {
                intoOrderPayPage()
            }
        }
    }

    /**
     * The product id, the entity as JSON and the source tag are the extras the order page
     * receives.
     */
    private fun intoOrderPayPage() {
        val applyBundle = Bundle()
        applyBundle.putInt("COURSE_DETAILS_SHOP_ID", mProductId)
        val json = Gson()
        applyBundle.putString(
            "ORDER_DETAIL_INFORMATION_JSON",
            json.toJson(mProductInformationEntity)
        )
        applyBundle.putString("fromWhere", "FROM_COURSE_DETAILS")
        tStartActivity(PersonUserOrderActivity::class.java, applyBundle)
    }

    /**
     * Posts course/order for the product through RequestUserApplyCallBack, which also gets the
     * tapped view; on success the course list and shop state are told to refresh and the popup is
     * anchored to that view.
     */
    private fun requestUserApply(view: View) {
        submitVideoFinishProgress()
        val applyJson = JSONObject()
        applyJson.put("productId", mProductId)
        OkGoUtils.postLmCommonData(
            "course/order",
            RequestUserApplyCallBack(this, view,
                object : DarkCommonResultInterface {
                    override fun onSuccess(message: String) {
                        // 通知课程列表刷新
                        EventBus.getDefault().post("EVENT_BUS_COURSE_LIST_REFRESH")
                        // 通知当前的课程界面需要刷新
                        informIntroducePageReload()
                        customPayHintPopupWindow.showDarkPopupWindow(view)
                    }
                }), applyJson
        )
    }

    private fun informIntroducePageReload() {
        EventBus.getDefault().post("USER_SHOP_STATE_IS_CHANGED")
    }

    /**
     * Runs on each unpaid load, replacing the listeners. Close and the right button dismiss and
     * reload the page; the left button finishes the MainActivity stored in
     * App.prepareRecycleActivityMap, starts a new one with fromPosition 1 and finishes this page.
     */
    private fun initApplySuccessPopupWindow() {
        val leftButton = customPayHintPopupWindow.leftButton
        val rightButton = customPayHintPopupWindow.rightButton
        val iVIcon = customPayHintPopupWindow.ivClose
        iVIcon.setOnClickListener {
            customPayHintPopupWindow.dismiss()
            refreshPage()
        }
        leftButton.setOnClickListener {
            customPayHintPopupWindow.dismiss()
            val toMainPage = App.prepareRecycleActivityMap["MainActivity"]
            if (toMainPage != null) {
                toMainPage.finish()
            }
            val bundle = Bundle()
            bundle.putInt("fromPosition", 1)
            tStartActivity(MainActivity::class.java, bundle)
            finish()
        }
        rightButton.setOnClickListener {
            customPayHintPopupWindow.dismiss()
            refreshPage()
        }
    }

    private fun showLoading() {
        // The loading dialog is not shown while the membership dialog is up.
        if (!customHintUserDialog.isShowing) {
            customLoadingViewDialog.showDarkPopupWindow()
        }
    }

    internal fun dismissLoading() {
        // Does nothing when the dialog is not showing, so callers can call it on any path.
        if (customLoadingViewDialog.isShowing) {
            customLoadingViewDialog.dismiss()
        }
    }

    override fun onPause() {
        super.onPause()
        TCAgent.onPageEnd(this, "app_kxb_CourseDetailsPage")
        // Pauses X5 timers to match resumeTimers in onResume.
        findViewById<WebView>(R.id.actCourseDetailTencentWebView).pauseTimers()
    }

    private fun refreshPage() {
        EventBus.getDefault().post("USER_SHOP_STATE_IS_CHANGED")
        // Scrolls to the top before reloading, and posts the shop state change so other
        // subscribers refresh too.
        findViewById<NestedScrollView>(R.id.actCourseDetailScrollView).smoothScrollTo(0, 0)
        requestCourseDetailsData()
    }

    private fun submitVideoFinishProgress() {
        if (mCourseId == 0 || mTaskId == 0) {
            return
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Immersive flags are reapplied each time the window regains focus in full screen; KITKAT
        // and later add IMMERSIVE_STICKY. Outside full screen the top bar turns white whether or
        // not focus was gained, and in full screen without focus nothing changes.
        if (hasFocus && screenTypeIsFullScreen) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                val decorView = window.decorView
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            } else {
                val decorView = window.decorView
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or  // hide nav bar
                        View.SYSTEM_UI_FLAG_FULLSCREEN or  // hide status bar
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            }

        } else if (!screenTypeIsFullScreen) {
            TopBarUtil.changeTopBarColor(window, Color.WHITE)
        }

    }

    @SuppressLint("LogNotTimber")
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is consumed while in full screen, so it does nothing until onHideCustomView clears
        // the flag; other keys pass on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (screenTypeIsFullScreen) {
                return true
            } else {
                return super.onKeyDown(keyCode, event)
            }
        } else {
            return super.onKeyDown(keyCode, event)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // shutdownNow drops queued tasks and tries to interrupt running ones; the null turns later
        // executor calls into no-ops.
        scheduledThreadPoolExecutor?.shutdownNow()
        scheduledThreadPoolExecutor = null


        // The X5 view is kept before it is detached from the root layout (a lookup after that
        // finds nothing), then destroyed if it is the one shown.
        val tencentX5WebView = findViewById<WebView>(R.id.actCourseDetailTencentWebView)
        if ((findViewById<LinearLayout>(R.id.actCourseDetailRootLayout) as ViewGroup).indexOfChild(
                tencentX5WebView
            ) != -1
        ) {
            findViewById<LinearLayout>(R.id.actCourseDetailRootLayout).removeView(
                tencentX5WebView
            )
        }
        if (tencentX5WebView.visibility == View.VISIBLE) {
            tencentX5WebView.destroy()
        } else if (findViewById<BaseSimpleWebView>(R.id.actCourseDetailSimpleWebView).visibility == View.VISIBLE) {
            // The plain view is destroyed only when it is the visible one.
            findViewById<BaseSimpleWebView>(R.id.actCourseDetailSimpleWebView)?.destroy()
        }
    }

}
