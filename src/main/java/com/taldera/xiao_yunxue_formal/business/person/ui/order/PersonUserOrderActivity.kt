/*
 * Shows one order and takes it through payment with Alipay or WeChat Pay, reading the intent
 * bundle "acenBundle" to decide how the page starts. A nonzero order id means the order exists, so
 * its details come from "order/getOrder". Otherwise a product JSON is parsed and the page is built
 * locally, with an optional choice between original and member price; confirming payment then
 * posts "order/createOrder" before asking for a signature for the chosen channel. Alipay returns
 * through a blocking SDK call run on a worker thread, and WeChat returns through a String posted
 * on EventBus; both lead to a reload of the order details, which can open a success popup whose
 * buttons post refresh events and close the page. A single-thread executor sums prices and maps
 * child orders off the UI thread, and its shutdown in onDestroy is what the network callbacks
 * check before touching views.
 */
package com.taldera.xiao_yunxue_formal.business.person.ui.order

import android.os.Bundle
import android.os.CountDownTimer
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alipay.sdk.app.PayTask
import com.taldera.base_common.widget.utils.LogUtil
import com.taldera.base_common.widget.utils.TextUtil
import com.taldera.xiao_yunxue_formal.App
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.MainActivity
import com.taldera.xiao_yunxue_formal.business.base.BaseActivity
import com.taldera.xiao_yunxue_formal.business.person.adapter.PersonMineOrderAdapter
import com.taldera.xiao_yunxue_formal.business.person.adapter.PersonUserOrderRvAdapter
import com.taldera.xiao_yunxue_formal.business.person.ui.member.PersonMineMemberActivity
import com.taldera.xiao_yunxue_formal.entity.course.ProductInformationEntity
import com.taldera.xiao_yunxue_formal.entity.user.order.UserGenerateOrderEntity
import com.taldera.xiao_yunxue_formal.entity.user.order.UserOrderDetailEntity
import com.taldera.xiao_yunxue_formal.entity.user.order.UserOrderDetailOrder
import com.taldera.xiao_yunxue_formal.entity.user.order.UserOrderWxSignEntity
import com.taldera.xiao_yunxue_formal.entity.user.order.UserOrderZfbResultData
import com.taldera.xiao_yunxue_formal.network.OkGoUtils
import com.taldera.xiao_yunxue_formal.widget.custom.CustomLoadingViewDialog
import com.taldera.xiao_yunxue_formal.widget.custom.popup.CustomPayHintPopupWindow
import com.taldera.xiao_yunxue_formal.widget.uits.DarkStringCallBack
import com.taldera.xiao_yunxue_formal.widget.uits.captureTransitionError
import com.taldera.xiao_yunxue_formal.widget.uits.initTopBar
import com.taldera.xiao_yunxue_formal.widget.uits.preventRepetitionClick
import com.lzy.okgo.model.Response
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tendcloud.tenddata.TCAgent

import java.math.BigDecimal
import java.util.Random
import java.util.concurrent.ScheduledThreadPoolExecutor

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

/**
 * 用户查看订单支付
 */
class PersonUserOrderActivity : BaseActivity() {

    //需传入Activity来创建对话框
    private val mCustomLoadingViewDialog: CustomLoadingViewDialog by lazy { CustomLoadingViewDialog(this) }

    //记录用户点击支付的类型，如果是微信支付则需校验微信是否安装
    private var mUserUsePayType = "USE_PAY_TYPE_IS_ZFB"

    //从哪里进入
    private var fromWhere = ""

    //传递过来的订单id，如为0则表示未生成订单，需拼装Json生成订单
    private var mOrderId = 0

    //微信支付操作类
    private lateinit var mWxApi: IWXAPI

    //订单总条目
    val mOrderList: MutableList<ProductInformationEntity> = ArrayList()

    //传递过来的课程基本信息
    private lateinit var mProductInformationEntity: ProductInformationEntity


    //设置倒计时计时器，以实现支付时差
    private var mCountDownTimer: CountDownTimer? = null

    //标记订单是否已生成
    private var mOrderIsGenerated = false

    /**
     * Sets up the top bar, then registers on EventBus before analysisData runs, so the WeChat
     * result string can reach receiverWeChatPayResult; onDestroy undoes the registration.
     */
    override fun initView() {
        val currentWindow = window
        val topBar = findViewById<View>(R.id.actPersonMineOrderPayTopBar)
        initTopBar(R.string.app_top_title_person_order_details, this, currentWindow, -1, topBar)
        EventBus.getDefault().register(this)
        analysisData()
    }

    /**
     * Reads the bundle and chooses between the existing-order and new-order layouts. A missing
     * bundle or an empty fromWhere shows a toast and returns before any listener or adapter is
     * set, so the page stays inert. mWxApi is lateinit and is assigned only on this path, before
     * initOnClick installs the handlers that reach it.
     */
    private fun analysisData() {
        val intentBundle = intent.getBundleExtra("acenBundle")
        if (intentBundle != null) {
            fromWhere = intentBundle.getString("fromWhere", "")
            if (fromWhere.isEmpty()) {
                showToast(R.string.app_toast_pay_get_from_error)
                return
            }
            // A default of 0 means no order id was passed, and the order will be created on
            // confirm.
            mOrderId = intentBundle.getInt("PAY_DETAIL_ORDER_ID", 0)
            mWxApi = WXAPIFactory.createWXAPI(App.instance, null)
            mWxApi.registerApp("YOUR_WECHAT_APP_ID")
            // mOrderIsGenerated is set here and after a successful create call; onKeyDown reads it
            // to decide whether to open the order list.
            if (mOrderId != 0) {
                mOrderIsGenerated = true
                initGeneratedLayout()
            } else {
                initNotGeneratedLayout(intentBundle)
            }
            // The adapter is built after the layout methods have already filled mOrderList,
            // because it wraps that same list. The notifyDataSetChanged call made earlier ran
            // against a still-null adapter and did nothing, so the rows first show up through this
            // adapter.
            initOrderRv()
            initOnClick()
        } else {
            showToast(R.string.app_toast_shop_get_shop_error)
        }
    }

    /**
     * Every String posted on the default bus arrives here, including the refresh strings this
     * activity posts from its own popup. Only "WX_PAY_SUCCESS" triggers a reload of the order,
     * which then shows the paid state.
     */
    @Subscribe
    fun receiverWeChatPayResult(key: String) {
        if (key == "WX_PAY_SUCCESS") {
            requestOrderDetailsData()
        }
    }

    /**
     * userIsUseVipPrice is a local captured by the lambdas below. The two price-choice rows write
     * it, and the confirm button reads it at click time, so it always holds the last price the
     * user chose.
     */
    private fun initOnClick() {
        //记录用户使用哪个价格购买
        // true:用户以会员价购买;false:用户以原价购买
        var userIsUseVipPrice = false

        // Only these two sources count as the member pages that create a membership-card order;
        // the value is computed once, after analysisData has set fromWhere.
        val isFromMemberPage =
            fromWhere == "MemberCenterActivity" || fromWhere == "PersonMineMemberChildFragment"
        //选择支付方式点击事件处理
        findViewById<RelativeLayout>(R.id.actPersonMineOrderRlZfb).setOnClickListener {
            // Only the flag and the two indicator images change here; judgeClickPayType reads the
            // pay channel when the user confirms.
            mUserUsePayType = "USE_PAY_TYPE_IS_ZFB"
            val zfbImgView = findViewById<ImageView>(R.id.actPersonMineOrderIvZfbPoint)
            val wxImgView = findViewById<ImageView>(R.id.actPersonMineOrderIvWeChatPoint)
            changeImgBackground(zfbImgView, wxImgView)
        }
        findViewById<RelativeLayout>(R.id.actPersonMineOrderRlWeChat).setOnClickListener {
            mUserUsePayType = "USE_PAY_TYPE_IS_WE_CHAT"
            val wxImgView = findViewById<ImageView>(R.id.actPersonMineOrderIvWeChatPoint)
            val zfbImgView = findViewById<ImageView>(R.id.actPersonMineOrderIvZfbPoint)
            changeImgBackground(wxImgView, zfbImgView)
        }

        //选择支付类型点击事件处理
        findViewById<LinearLayout>(R.id.actPersonMineOrderPayLlUseOriginalPrice).setOnClickListener {
            val originalPricePoint = findViewById<ImageView>(R.id.actPersonMineOrderPayIvUseOriginalPoint)
            val vipPricePoint = findViewById<ImageView>(R.id.actPersonMineOrderPayIvUseVipPoint)
            changeImgBackground(originalPricePoint, vipPricePoint)
            //使用原价
            userIsUseVipPrice = false
            // Passing null makes updateOrderList rebuild the list from mProductInformationEntity
            // itself, so the total uses productRealPrice.
            updateOrderList(null, userIsUseVipPrice)
        }
        findViewById<LinearLayout>(R.id.actPersonMineOrderPayLlUseVipPrice).setOnClickListener {
            val vipPricePoint = findViewById<ImageView>(R.id.actPersonMineOrderPayIvUseVipPoint)
            val originalPricePoint = findViewById<ImageView>(R.id.actPersonMineOrderPayIvUseOriginalPoint)
            changeImgBackground(vipPricePoint, originalPricePoint)
            //使用会员价
            userIsUseVipPrice = true
            // With true, updateOrderList ignores the list argument and updateUseVipPriceState
            // builds the member-price rows instead.
            updateOrderList(null, userIsUseVipPrice)
        }

        /*
        * 确认支付点击事件处理：
        *  若orderId不为0，则代表订单已生成，则获取对应支付方式的签名信息，
        * 并调起支付；若为0，则代表订单未生成，则需拼装Json，生成订单
        *  若生成订单的，需判断是哪个类型的订单：
        * 才能确定由哪个接口去生成；之后再支付
        * */
        findViewById<Button>(R.id.actPersonMineOrderPayBtnConfirmPay).setOnClickListener {
            // preventRepetitionClick filters rapid repeat taps, so one tap does not start two
            // create or sign requests.
            if (preventRepetitionClick(it)) {
                judgeGenerateWhichOrder(userIsUseVipPrice, isFromMemberPage)
                // The analytics event is logged whenever the tap passes the filter, whether or not
                // an order is created or paid.
                TCAgent.onEvent(this, "app_kxb_ConfirmOrder_Buy")
            }
        }
    }

    /**
     * Chooses between three paths. With an existing id, it pays at once. From course details, it
     * creates a course order. From the member pages, it creates a card order. Any other source
     * shows a toast. Example: mOrderId 0, fromWhere "FROM_COURSE_DETAILS", member price chosen
     * leads to createCourseOrderJson(true). The existing-id path shows no loading dialog.
     */
    private fun judgeGenerateWhichOrder(userIsUseVipPrice: Boolean, isFromMemberPage: Boolean) {
        if (mOrderId != 0) {
            judgeClickPayType()
        } else if (fromWhere == "FROM_COURSE_DETAILS") {
            // The loading dialog is shown before the create request; every failure branch of the
            // create methods calls dismissLoading.
            mCustomLoadingViewDialog.showDarkPopupWindow(R.string.app_order_creating_order)
            createCourseOrderJson(userIsUseVipPrice)
        } else if (isFromMemberPage) {
            mCustomLoadingViewDialog.showDarkPopupWindow(R.string.app_order_creating_order)
            createVipCardOrder()
        } else {
            showToast(R.string.app_toast_pay_get_from_error)
        }
    }

    /**
     * The isShowing check lets every failure branch call this even when the dialog was never
     * shown, such as on the existing-order pay path.
     */
    fun dismissLoading() {
        if (mCustomLoadingViewDialog.isShowing) {
            mCustomLoadingViewDialog.dismiss()
        }
    }

    //判断支付类型
    private fun judgeClickPayType() {
        // This stops the pay path when a create call answered status 200 but gave an order id of
        // 0; generateOrderInfo does not check the id itself.
        if (mOrderId == 0) {
            showToast(R.string.app_toast_shop_get_order_information_error)
            return
        }
        // Any value other than the Alipay constant is treated as WeChat.
        if (mUserUsePayType == "USE_PAY_TYPE_IS_ZFB") {
            requestZfbSign()
        } else {
            checkWxIsInstalled()
        }
    }

    private fun checkWxIsInstalled() {
        // The install check comes before the prepay request, so no server call is made when WeChat
        // cannot be opened.
        if (mWxApi.isWXAppInstalled) {
            getWxPayData()
        } else {
            dismissLoading()
            showToast(R.string.app_toast_pay_wx_is_uninstall)
        }
    }

    /**
     * Runs only from judgeOrderType once the server reports the order as paid. The popup is
     * anchored to the Alipay row. Each of its four buttons dismisses it, may post a refresh string
     * chosen by fromWhere, and then finishes this activity.
     */
    private fun showPaySuccessPopupWindow() {
        customPaySuccessPopupWindow.showDarkPopupWindow(findViewById(R.id.actPersonMineOrderRlZfb))
        // This is set after the popup is shown, so a tap outside does not close it and the user
        // has to pick one of the buttons.
        customPaySuccessPopupWindow.isOutsideTouchable = false
        val ivClose = customPaySuccessPopupWindow.ivClose
        val leftButton = customPaySuccessPopupWindow.leftButton
        val rightButton = customPaySuccessPopupWindow.rightButton
        val centerButton = customPaySuccessPopupWindow.centerButton
        // The close icon tells the source page to refresh. It then opens the order list, unless
        // the user came from that list, whose own refresh event is enough.
        ivClose.setOnClickListener {
            customPaySuccessPopupWindow.dismiss()
            when (fromWhere) {
                "FROM_SHOP_INTRODUCE_DETAILS" -> {
                    EventBus.getDefault().post("USER_SHOP_STATE_IS_CHANGED")
                }
                "FROM_ORDER_LIST" -> {
                    EventBus.getDefault().post("ORDER_LIST_NEED_REFRESH")
                }
                "MemberCenterActivity" -> {
                    EventBus.getDefault().post("EVENT_BUS_MEMBER_CENTER_REFRESH")
                }
                "FROM_COURSE_DETAILS" -> {
                    EventBus.getDefault().post("EVENT_BUS_COURSE_DETAILS_REFRESH")
                }
            }
            if (fromWhere != "FROM_ORDER_LIST") {
                tStartActivity(PersonMineOrderActivity::class.java, null)
            }
            finish()
        }
        // The left button sends shop and course buyers back to a fresh MainActivity. Any existing
        // instance kept in App.prepareRecycleActivityMap is finished first, and the new one gets
        // fromPosition 1. The list and member sources only post a refresh, and any other source,
        // such as PersonMineMemberChildFragment, shows the source-error toast.
        leftButton.setOnClickListener {
            customPaySuccessPopupWindow.dismiss()
            when (fromWhere) {
                "FROM_SHOP_INTRODUCE_DETAILS" -> {
                    val mainActivity = App.prepareRecycleActivityMap[MainActivity::class.java.simpleName]
                    mainActivity?.finish()
                    val mainBundle = Bundle()
                    mainBundle.putInt("fromPosition", 1)
                    tStartActivity(MainActivity::class.java, mainBundle)
                }
                "FROM_ORDER_LIST" -> {
                    EventBus.getDefault().post("ORDER_LIST_NEED_REFRESH")
                }
                "MemberCenterActivity" -> {
                    EventBus.getDefault().post("EVENT_BUS_MEMBER_CENTER_REFRESH")
                }
                "FROM_COURSE_DETAILS" -> {
                    val mainActivity = App.prepareRecycleActivityMap[MainActivity::class.java.simpleName]
                    mainActivity?.finish()
                    val mainBundle = Bundle()
                    mainBundle.putInt("fromPosition", 1)
                    tStartActivity(MainActivity::class.java, mainBundle)
                }
                else -> {
                    showToast(R.string.app_toast_pay_get_from_error)
                }
            }
            finish()
        }
        // The right button posts the same refresh strings as the close icon but opens no other
        // page; sources it does not list get the error toast.
        rightButton.setOnClickListener {
            customPaySuccessPopupWindow.dismiss()
            when (fromWhere) {
                "FROM_SHOP_INTRODUCE_DETAILS" -> {
                    EventBus.getDefault().post("USER_SHOP_STATE_IS_CHANGED")
                }
                "FROM_ORDER_LIST" -> {
                    EventBus.getDefault().post("ORDER_LIST_NEED_REFRESH")
                }
                "MemberCenterActivity" -> {
                    EventBus.getDefault().post("EVENT_BUS_MEMBER_CENTER_REFRESH")
                }
                "FROM_COURSE_DETAILS" -> {
                    EventBus.getDefault().post("EVENT_BUS_COURSE_DETAILS_REFRESH")
                }
                else -> {
                    showToast(R.string.app_toast_pay_get_from_error)
                }
            }
            finish()
        }
        // centerButton is nullable, so the popup may have no center button and this listener is
        // then skipped. Only the member child fragment source reopens the member page.
        centerButton?.setOnClickListener {
            customPaySuccessPopupWindow.dismiss()
            if (fromWhere == "PersonMineMemberChildFragment") {
                tStartActivity(PersonMineMemberActivity::class.java, null)
            } else if (fromWhere == "FROM_ORDER_LIST") {
                EventBus.getDefault().post("ORDER_LIST_NEED_REFRESH")
            }
            finish()
        }
    }

    /**
     * The popup is built on first access with the fromWhere value at that moment. onStop and
     * onKeyDown also read isShowing, so the popup can be created before any payment, and a
     * fromWhere still empty at that time stays in it.
     */
    private val customPaySuccessPopupWindow: CustomPayHintPopupWindow by lazy {
        CustomPayHintPopupWindow(
            this,
            fromWhere
        )
    }

    /**
     * 更新 OrderList,Rv利用
     *
     * @param orderList 要更换的集合，默认为 null
     * @param userIsUseVipPrice 是否使用会员价
     */
    private fun updateOrderList(
        orderList: List<ProductInformationEntity>? = null,
        userIsUseVipPrice: Boolean = false
    ) {
        // Once rows are used, the single-item info block is hidden in favour of the list. This
        // happens only when the list is currently GONE, which judgeHasOrderChild sets for orders
        // without children.
        val recyclerView = findViewById<RecyclerView>(R.id.actPersonMineOrderChildRv)
        if (recyclerView.visibility == View.GONE) {
            findViewById<LinearLayout>(R.id.actPersonMineOrderLlInfo).visibility =
                View.GONE
            findViewById<RecyclerView>(R.id.actPersonMineOrderChildRv).visibility =
                View.VISIBLE
        }
        // Clearing in place keeps the same list object that the adapter holds.
        if (mOrderList.isNotEmpty()) {
            mOrderList.clear()
        }
        // In the member-price case, the orderList argument is ignored and the rows come from
        // updateUseVipPriceState.
        if (userIsUseVipPrice) {
            updateUseVipPriceState()
        } else {
            // A non-empty list is copied in. Otherwise the product entity itself is added, the
            // same object, which countAllProductPrice detects by identity to use productRealPrice.
            if (!orderList.isNullOrEmpty()) {
                mOrderList.addAll(orderList)
            }
            else if (!userIsUseVipPrice) {
                mOrderList.add(mProductInformationEntity)
            }
        }
        mPersonUserOrderRvAdapter?.notifyDataSetChanged()
        // The count label shows the number of rows. For example, the member-price rows for payType
        // 2 give 2.
        updateProductCount(mOrderList.size)
        // The total is recomputed asynchronously from the new rows and written to both price
        // labels when it finishes.
        countAllProductPrice()
    }

    /**
     * 更新 UseVipPriceState
     *
     */
    private fun updateUseVipPriceState() {
        // Builds the member-price rows. payType 0 returns with the list still empty, so the count
        // is 0 and the total is 0. payType 1 adds only the card row. Any other payType adds a
        // course row at productVipPrice plus the card row. Example: payType 2, productVipPrice
        // "30", vipCardPrice "99" gives two rows and a total of 129.
        when (mProductInformationEntity.payType) {
            0 -> {
                return
            }
            //只添加会员卡价格
            1 -> {}
            else -> {
                //添加单独的课程价格(会员价)
                mOrderList.add(
                    ProductInformationEntity(
                        productTitle = mProductInformationEntity.productTitle,
                        productVipPrice = mProductInformationEntity.productVipPrice
                    )
                )
            }
        }
        //添加单独的会员卡价格
        mOrderList.add(
            ProductInformationEntity(
                productTitle = mProductInformationEntity.vipCardTitle,
                productVipPrice = mProductInformationEntity.vipCardPrice
            )
        )
    }

    /**
     * 计算 allProductPrice
     *
     */
    private fun countAllProductPrice() {
        // A snapshot is taken on the UI thread, so the worker never reads mOrderList while it is
        // cleared or refilled.
        val orderProducts = mOrderList.toList()
        // The single-thread executor runs sums in the order they are queued, so the last tap's
        // total is written last.
        mScheduledThreadPoolExecutor?.execute {
            var allProductPrice = BigDecimal.ZERO
            for (product in orderProducts) {
                // Identity, not equality, decides the price field. Only the entity object passed
                // in unchanged contributes productRealPrice, and every copied row contributes
                // productVipPrice. Example: [entity with real "50"] gives "50".
                val price =
                    if (product === mProductInformationEntity) product.productRealPrice else product.productVipPrice
                // A price that is empty or not numeric adds zero instead of throwing; for example,
                // "", "99" sums to 99.
                allProductPrice = allProductPrice.add(price.toBigDecimalOrNull() ?: BigDecimal.ZERO)
            }
            // toPlainString keeps the label free of exponent notation. For example, "30.5" plus
            // "99" shows "129.5". The labels are changed back on the UI thread.
            runOnUiThread { changeProductRealPayPrice(allProductPrice.toPlainString()) }
        }
    }

    //改变 ImgBackground
    private fun changeImgBackground(
        clickImgBackground: ImageView,
        otherImgBackground: ImageView
    ) {
        clickImgBackground.setImageResource(R.mipmap.person_order_iv_select)
        otherImgBackground.setImageResource(R.mipmap.person_order_iv_unselect)
    }

    //初始化订单存在时的页面
    private fun initGeneratedLayout() {
        // Nothing is drawn here; the page is filled when the order/getOrder response arrives in
        // initGeneratedPageData.
        requestOrderDetailsData()
    }

    //初始化订单未产生时的布局及数据
    private fun initNotGeneratedLayout(intentBundle: Bundle) {
        //隐藏订单编号、订单时间
        negationTopOrderContent(false)
        // An absent key yields "", and the parse result is checked for null below. On null, a
        // toast is shown and mProductInformationEntity stays unassigned.
        val courseJson = intentBundle.getString("ORDER_DETAIL_INFORMATION_JSON", "")
        val productInformation = courseJson.captureTransitionError(ProductInformationEntity::class.java)
        if (productInformation != null) {
            mProductInformationEntity = productInformation
            // A course purchase with payType 0 is free, so the page closes with a toast. A
            // standalone card purchase skips this check.
            val isVipAlone = mProductInformationEntity.isVipAlone
            if (!isVipAlone) {
                if (mProductInformationEntity.payType == 0) {
                    showToast(R.string.app_toast_course_is_free)
                    finish()
                    return
                }
            }
            val isShowHintUserUseVipPriceLayout = judgeNeedShowUseVipPriceLayout(
                mProductInformationEntity
            )
            // A new order always starts as one product; the member-price rows may raise the shown
            // count later.
            initNotGeneratedPageData(
                productCount = 1,
                isShowHintUserUseVip = isShowHintUserUseVipPriceLayout
            )
        } else {
            showToast(R.string.app_toast_network_transition_error)
        }
    }

    /**
     * 判断 NeedShowUseVipPriceLayout
     *
     * @param productInformationEntity
     * @return
     */
    private fun judgeNeedShowUseVipPriceLayout(productInformationEntity: ProductInformationEntity): Boolean {
        // Decides whether to show the original/member price choice. It needs both a card title and
        // a nonzero card id. Example: not standalone, user not a member, payType 2 gives true.
        // payType 3 gives false. payType 0 that is not standalone gives a toast and false, though
        // initNotGeneratedLayout has already closed the page for that case.
        val isVipPriceCanBuy =
            productInformationEntity.payType == 1 || productInformationEntity.payType == 2
        // Logs the whole entity so the fields behind the decision can be seen in the log.
        LogUtil.instance.logI(productInformationEntity, "judgeNeedShowUseVipPriceLayout")
        return if (productInformationEntity.vipCardTitle.isNotEmpty() && productInformationEntity.vipCardId != 0) {
            //购买单课:如果有会员/购买独立会员
            if (productInformationEntity.isVipAlone && !productInformationEntity.userIsVip) {
                true
                //购买单课
            } else if (productInformationEntity.payType != 3) {
                if (isVipPriceCanBuy) {
                    //如果是会员，不显示;若非会员，显示
                    if (productInformationEntity.userIsVip && productInformationEntity.payType == 1) {
                        false
                    } else {
                        !productInformationEntity.userIsVip
                    }
                } else {
                    showToast(R.string.app_toast_shop_get_pay_type_error)
                    false
                }
            } else {
                false
            }
        } else {
            false
        }
    }

    /**
     * Init Not Generated page Data 根据数据 数量,计算价格
     *
     * @param realPayPrice 单条商品总实际价格
     * @param isShowHintUserUseVip 是否显示需要会员价
     * @param productCount 商品数量
     */
    private fun initNotGeneratedPageData(
        realPayPrice: String = "",
        productCount: Int,
        isShowHintUserUseVip: Boolean = false
    ) {
        // The count label is set to the passed count first, and updateOrderList later sets it
        // again from the row count.
        updateProductCount(productCount)
        if (isShowHintUserUseVip) {
            findViewById<LinearLayout>(R.id.actPersonMineOrderPayLlUseWhichPrice).visibility =
                View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.actPersonMineOrderPayLlUseWhichPrice).visibility =
                View.GONE
        }


        // There are three cases: a standalone card, a member buying a course at member price, and
        // a non-member buying at the real price. Each case sets the label directly, and
        // updateOrderList then recomputes the same value asynchronously.
        val vipAlone = mProductInformationEntity.isVipAlone
        if (vipAlone) {
            // An empty card price stops here, before any rows are added, so the list stays empty
            // and the price label keeps its layout default.
            if (mProductInformationEntity.vipCardPrice.isEmpty()) {
                showToast(R.string.app_toast_port_error_vip_card_empty)
                return
            }
            //购买会员卡，隐藏价格选择框
            hideChoicePriceType()
            changeProductRealPayPrice(mProductInformationEntity.vipCardPrice)
            val customVipPriceProductList: MutableList<ProductInformationEntity> =
                ArrayList()
            customVipPriceProductList.add(
                ProductInformationEntity(
                    productTitle = mProductInformationEntity.vipCardTitle,
                    productVipPrice = mProductInformationEntity.vipCardPrice
                )
            )
            // The row is a copy, so countAllProductPrice sums its productVipPrice, which is
            // vipCardPrice, matching the label set just above.
            updateOrderList(customVipPriceProductList)
        } else {
            // Members get no choice and are charged productVipPrice; the row is again a copy, so
            // the sum uses productVipPrice.
            if (mProductInformationEntity.userIsVip) {
                hideChoicePriceType()
                changeProductRealPayPrice(mProductInformationEntity.productVipPrice)
                val customVipPriceProductList: MutableList<ProductInformationEntity> =
                    ArrayList()
                customVipPriceProductList.add(
                    ProductInformationEntity(
                        productTitle = mProductInformationEntity.productTitle,
                        productVipPrice = mProductInformationEntity.productVipPrice
                    )
                )
                updateOrderList(customVipPriceProductList)
            } else {
                // The entity itself goes into the list, so the sum uses productRealPrice, matching
                // this label.
                changeProductRealPayPrice(mProductInformationEntity.productRealPrice)
                updateOrderList(mutableListOf(mProductInformationEntity))
            }
        }
        // Callers in this file leave realPayPrice at its default "", so this override does not
        // run. When it does run, it writes at once, and the async sum from updateOrderList lands
        // afterwards.
        if (realPayPrice.isNotEmpty()) {
            changeProductRealPayPrice(realPayPrice)
        }
    }

    /**
     * 更新商品数量
     *
     * @param productCount
     */
    private fun updateProductCount(productCount: Int) {
        // TextUtil turns the count into display text, which fills the placeholder of the
        // total-count string resource.
        val chinesProduceCount = TextUtil.getChinesProduceCount(productCount, this)
        val totalCount = String.format(
            resources
                .getString(R.string.app_order_total_shop_and_reality_pay),
            chinesProduceCount
        )
        findViewById<TextView>(R.id.actPersonMineOrderTvShopCount).text = totalCount
    }

    //初始化订单内容条目
    internal var mPersonUserOrderRvAdapter: PersonUserOrderRvAdapter? = null
    /**
     * One worker thread is shared by price sums, child-order mapping and Alipay payV2. The tasks
     * run one at a time, so a sum queued while payV2 blocks waits until the payment returns.
     * onDestroy shuts it down, and the callbacks check that.
     */
    internal val mScheduledThreadPoolExecutor: ScheduledThreadPoolExecutor? by lazy {
        ScheduledThreadPoolExecutor(1)
    }

    /**
     * The adapter holds mOrderList itself, so every change must clear and refill that list in
     * place and then call notifyDataSetChanged; assigning a new list would not reach the adapter.
     */
    private fun initOrderRv() {
        mPersonUserOrderRvAdapter =
            PersonUserOrderRvAdapter(
                R.layout.item_person_order_details_child_layout,
                mOrderList
            )
        val orderContentRv = findViewById<RecyclerView>(R.id.actPersonMineOrderChildRv)
        orderContentRv.setHasFixedSize(true)
        orderContentRv.layoutManager = object : LinearLayoutManager(orderContentRv.context) {}
        orderContentRv.adapter = mPersonUserOrderRvAdapter
    }

    /**
     * Change 真实支付价格
     *
     * @param productRealPrice 真实价格
     */
    fun changeProductRealPayPrice(productRealPrice: String) {
        // The per-item price label and the bottom pay-bar label always show the same value.
        findViewById<TextView>(R.id.actPersonMineOrderTvShopRealPrice).text = productRealPrice
        findViewById<TextView>(R.id.actPersonMineOrderPayTvRealPrice).text = productRealPrice
    }


    /**
     * Hide choice price 类型
     *
     */
    private fun hideChoicePriceType() {
        // Only the visibility of the price-choice row changes; userIsUseVipPrice in initOnClick
        // keeps its last value.
        if (findViewById<LinearLayout>(R.id.actPersonMineOrderPayLlUseWhichPrice).visibility
            == View.VISIBLE
        ) {
            findViewById<LinearLayout>(R.id.actPersonMineOrderPayLlUseWhichPrice).visibility =
                View.GONE
        }
    }

    //设置上半部分订单内容的隐藏/显示
    private fun negationTopOrderContent(isVisible: Boolean) {
        // Order number, order time and the divider are shown only when an order exists, and hidden
        // for a new one.
        if (isVisible) {
            findViewById<TextView>(R.id.actPersonMineOrderTvSerialNum).visibility = View.VISIBLE
            findViewById<TextView>(R.id.actPersonMineOrderTvOrderTime).visibility = View.VISIBLE
            findViewById<View>(R.id.actPersonMineOrderTopViewLine).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.actPersonMineOrderTvSerialNum).visibility = View.GONE
            findViewById<TextView>(R.id.actPersonMineOrderTvOrderTime).visibility = View.GONE
            findViewById<View>(R.id.actPersonMineOrderTopViewLine).visibility = View.GONE
        }
    }

    //初始化订单生成时的页面数据
    private fun initGeneratedPageData(order: UserOrderDetailOrder) {
        //显示订单编号、订单时间
        negationTopOrderContent(true)
        // The server values are appended to the label strings as they arrive, for example the
        // order-number label followed by order.orderNumber.
        findViewById<TextView>(R.id.actPersonMineOrderTvSerialNum).text =
            resources.getString(R.string.app_order_number) + order.orderNumber
        findViewById<TextView>(R.id.actPersonMineOrderTvOrderTime).text =
            (resources.getString(R.string.app_order_time) + order.createTime)
        // This calls the String/Int overload, which sets the price and count and hides the price
        // choice, because a created order has a fixed price.
        initGeneratedPageData(order.moneyPay, order.productCount)
        // The rows are filled before judgeOrderType, so a paid order shows its items under the
        // success popup.
        judgeHasOrderChild(order)
        judgeOrderType(order)
        // The price is written again from order.moneyPay after the status handling.
        changeProductRealPayPrice(order.moneyPay)
        if (findViewById<LinearLayout>(R.id.actPersonMineOrderPayLlUseWhichPrice).visibility
            == View.VISIBLE
        ) {
            findViewById<LinearLayout>(R.id.actPersonMineOrderPayLlUseWhichPrice).visibility =
                View.GONE
        }
    }

    /**
     * Init Generated page Data
     *
     * @param realPayPrice 实际支付价格
     * @param productCount 商品数量
     * @param isShowHintUserUseVip 是否显示需要会员价
     */
    private fun initGeneratedPageData(
        realPayPrice: String,
        productCount: Int,
        isShowHintUserUseVip: Boolean = false
    ) {
        changeProductRealPayPrice(realPayPrice)
        val chinesProduceCount = TextUtil.getChinesProduceCount(productCount, this)
        val totalCount =
            String.format(
                resources.getString(R.string.app_order_total_shop_and_reality_pay),
                chinesProduceCount
            )
        findViewById<TextView>(
            R.id.actPersonMineOrderTvShopCount
        ).text = totalCount
        if (isShowHintUserUseVip) {
            findViewById<LinearLayout>(R.id.actPersonMineOrderPayLlUseWhichPrice).visibility =
                View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.actPersonMineOrderPayLlUseWhichPrice).visibility =
                View.GONE
        }
    }

    /**
     * 1.是否有子订单（若有则取消掉课程信息Layout，显示订单Rv）
     * 2.若无，显示课程信息Layout
     */
    private fun judgeHasOrderChild(order: UserOrderDetailOrder) {
        // An order without children shows the single info block with its title and moneyPay. An
        // order with children hides the block and lists each child as a row whose price is the
        // child's moneyPay.
        val orderChildList = order.orderChildList
        if (orderChildList.isNullOrEmpty()) {
            findViewById<RecyclerView>(R.id.actPersonMineOrderChildRv).visibility =
                View.GONE
            findViewById<LinearLayout>(R.id.actPersonMineOrderLlInfo).visibility =
                View.VISIBLE
            findViewById<TextView>(R.id.actPersonMineOrderTvTitle).text =
                order.title
            findViewById<TextView>(R.id.actPersonMineOrderTvShopPayPrice).text =
                (resources.getString(R.string.app_pay_price) + order.moneyPay)
        } else {
            findViewById<LinearLayout>(R.id.actPersonMineOrderLlInfo).visibility =
                View.GONE
            findViewById<RecyclerView>(R.id.actPersonMineOrderChildRv).visibility =
                View.VISIBLE
            // The list is emptied at once and refilled later on the UI thread, so between the two
            // steps the adapter still holds the old positions without a notify.
            if (mOrderList.isNotEmpty()) {
                mOrderList.clear()
            }
            //将子订单转换为订单条目后刷新列表
            mScheduledThreadPoolExecutor?.execute {
                // Children become copies with productVipPrice set, matching how other rows are
                // shown. The count label comes from order.productCount, not from this list.
                val orderChildProducts = orderChildList.map {
                    ProductInformationEntity(productTitle = it.title, productVipPrice = it.moneyPay)
                }
                runOnUiThread {
                    mOrderList.addAll(orderChildProducts)
                    mPersonUserOrderRvAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Judge 订单 Type
     *
     * @param order 订单 Child
     */
    private fun judgeOrderType(order: UserOrderDetailOrder) {
        /*
        * 如果订单时间>0且订单未支付，说明订单可支付，
        * 开启支付倒计时
        * */
        if (order.duration > 0 && order.status != PersonMineOrderAdapter.ORDER_IS_SUCCESS) {
            // duration is in seconds, because startPayCountDown multiplies it by 1000. A positive
            // duration on an order that is not paid starts the countdown, while the pay button
            // stays usable.
            startPayCountDown(order.duration)
        }
        //订单状态为4，说明订单已支付
        else if (order.status == PersonMineOrderAdapter.ORDER_IS_SUCCESS) {
            // A paid order stops any running countdown, replaces the countdown text, opens the
            // success popup, and hides the pay button and the pay-type choice so it cannot be paid
            // again.
            mCountDownTimer?.cancel()
            findViewById<TextView>(
                R.id.actPersonMineOrderTvUnpaidTime
            ).text = resources.getString(R.string.app_pay_success)
            showPaySuccessPopupWindow()
            findViewById<Button>(R.id.actPersonMineOrderPayBtnConfirmPay).visibility =
                View.GONE
            findViewById<LinearLayout>(R.id.actPersonMineOrderPayLlChosePayType).visibility =
                View.GONE
        } else {
            // Any other state, such as an unpaid order whose duration has run out, shows the
            // server's statusText and leaves the controls unchanged.
            showToast(order.statusText)
        }
    }

    //支付倒计时
    private fun startPayCountDown(time: Long) {
        // The timer runs for duration × 1000 ms and ticks every second. Example: 125 seconds shows
        // 02:05, then 02:04, and so on. A countdown of an earlier reload stops first.
        mCountDownTimer?.cancel()
        mCountDownTimer = object : CountDownTimer(time * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val remainSeconds = millisUntilFinished / 1000
                findViewById<TextView>(R.id.actPersonMineOrderTvUnpaidTime).text =
                    String.format("%02d:%02d", remainSeconds / 60, remainSeconds % 60)
            }

            // When time runs out, the order is reloaded, so the server's status decides what the
            // page shows next.
            override fun onFinish() {
                requestOrderDetailsData()
            }
        }.start()
    }

    /**
     * 订单为会员卡类型
     *
     */
    private fun createVipCardOrder() {
        // A card order needs both the card id and the duration id. The body sent is
        // {"vipCard":{"vipCardId":id,"vipDurationId":durId,"isVipCard":1},"jump":fromWhere}.
        if (mProductInformationEntity.vipCardId == 0 || mProductInformationEntity.vipCardDurationId == 0) {
            showToast(R.string.app_toast_member_get_member_information_error)
            dismissLoading()
            return
        }
        val orderRootJson = JSONObject()
        val vipInformationJson = JSONObject()
        vipInformationJson.put("vipCardId", mProductInformationEntity.vipCardId)
        vipInformationJson.put("vipDurationId", mProductInformationEntity.vipCardDurationId)
        vipInformationJson.put("isVipCard", 1)
        orderRootJson.put("vipCard", vipInformationJson)
        orderRootJson.put("jump", fromWhere)
        val url = "order/createOrder"
        OkGoUtils.postZqCommonData(
            url,
            object : DarkStringCallBack() {
                override fun onSuccess(response: Response<String>?) {
                    val body = response?.body()
                    val userGenerateOrderEntity =
                        body?.captureTransitionError(UserGenerateOrderEntity::class.java)
                    if (userGenerateOrderEntity != null) {
                        with(userGenerateOrderEntity) {
                            when {
                                // Unlike generateOrderInfo, this also rejects an orderId of 0 and
                                // shows the server msg instead.
                                status == 200 && data.orderId != 0 -> {
                                    mOrderId = data.orderId
                                    mOrderIsGenerated = true
                                    dismissLoading()
                                    // Payment starts right after creation with whichever channel
                                    // is selected; the user does not tap again.
                                    judgeClickPayType()
                                }
                                else -> {
                                    dismissLoading()
                                    showToast(msg)
                                }
                            }
                        }
                    } else {
                        dismissLoading()
                        showToast(R.string.app_toast_network_transition_error)
                    }
                }

                override fun onError(response: Response<String>?) {
                    showToast(response?.message())
                    dismissLoading()
                }

            },
            orderRootJson
        )
    }

    /**
     * 为课程生成订单拼凑 Json
     *
     * @param isVipCard
     */
    private fun createCourseOrderJson(isVipCard: Boolean = false) {
        // Builds {"product":{"productId":id}}, adding "vipCard":{"isVipCard":1} when the member
        // price was chosen. Example: id 12 with member price gives
        // {"vipCard":{"isVipCard":1},"product":{"productId":12}}.
        if (mProductInformationEntity.productId == 0) {
            showToast(R.string.app_toast_shop_get_shop_id_error)
            dismissLoading()
            return
        }
        val createOrderRootJson = JSONObject()
        if (isVipCard) {
            val userInformationJson = JSONObject()
            userInformationJson.put("isVipCard", 1)
            createOrderRootJson.put("vipCard", userInformationJson)
        }
        val productInformationJson = JSONObject()
        productInformationJson.put("productId", mProductInformationEntity.productId)
        createOrderRootJson.put("product", productInformationJson)
        generateOrderInfo(createOrderRootJson)
    }

    /**
     * Generate order information json 参数
     *
     * @param createOrderRootJson 订单信息
     */
    private fun generateOrderInfo(createOrderRootJson: JSONObject) {
        // Status 200 alone counts as success here. An orderId of 0 then stops in
        // judgeClickPayType's guard with a toast.
        val url = "order/createOrder"
        OkGoUtils.postZqCommonData(
            url,
            object : DarkStringCallBack() {
                override fun onSuccess(response: Response<String>?) {
                    val body = response?.body()
                    val userGenerateOrderEntity =
                        body?.captureTransitionError(UserGenerateOrderEntity::class.java)
                    if (userGenerateOrderEntity != null) {
                        with(userGenerateOrderEntity) {
                            if (status == 200) {
                                // The dialog closes before the pay step starts; later
                                // dismissLoading calls on the pay path find it closed and do
                                // nothing.
                                dismissLoading()
                                mOrderId = data.orderId
                                mOrderIsGenerated = true
                                judgeClickPayType()
                            } else {
                                showToast(msg)
                                dismissLoading()
                            }
                        }
                    } else {
                        showToast(R.string.app_toast_network_transition_error)
                        dismissLoading()
                    }
                }

                override fun onError(response: Response<String>?) {
                    showToast(response?.message())
                    dismissLoading()
                }

            },
            createOrderRootJson
        )
    }

    //请求订单详情数据
    private fun requestOrderDetailsData() {
        // Without an id there is nothing to fetch, so a toast is shown.
        if (mOrderId == 0) {
            showToast(R.string.app_toast_order_get_id_error)
            dismissLoading()
            return
        }
        val orderIdJson = JSONObject()
        orderIdJson.put("orderId", mOrderId)
        val url = "order/getOrder"
        OkGoUtils.postZqCommonData(url, object : DarkStringCallBack() {
            override fun onSuccess(response: Response<String>?) {
                // After onDestroy has shut the executor down, the response is dropped so the views
                // of a finished activity are not touched. The lazy property also creates the
                // executor if no task has used it yet.
                if (mScheduledThreadPoolExecutor?.isShutdown == true) return
                val body = response?.body()
                val userOrderDetailEntity =
                    body?.captureTransitionError(UserOrderDetailEntity::class.java)
                if (userOrderDetailEntity != null) {
                    val userOrderDetailOrder =
                        userOrderDetailEntity.data.order
                    if (userOrderDetailEntity.status == 200 && userOrderDetailOrder != null) {
                        //更新订单详情
                        initGeneratedPageData(userOrderDetailOrder)
                        // The event is logged on every successful fetch, including the first load
                        // of an existing order and each countdown reload.
                        TCAgent.onEvent(this@PersonUserOrderActivity, "app_kxb_PaymentSuccess")
                    } else {
                        dismissLoading()
                        showToast(userOrderDetailEntity.msg)
                    }
                } else {
                    dismissLoading()
                    showToast("网络请求：解析错误")
                }
            }
        }, orderIdJson)
    }

    //获取支付宝签名
    private fun requestZfbSign() {
        // The sign request sends the order id with hasBalance 0. The same body shape goes to the
        // WeChat prepay endpoint.
        val zfbSignJson = JSONObject()
        zfbSignJson.put("orderId", mOrderId)
        zfbSignJson.put("hasBalance", 0)
        val url = "pay/getAlipaySign"
        OkGoUtils.postZqCommonData(url, object : DarkStringCallBack() {
            override fun onSuccess(response: Response<String>?) {
                if (mScheduledThreadPoolExecutor?.isShutdown == true) return
                // The sign is read straight from the raw JSON at data.sign. A body that is not
                // valid JSON, or that lacks data or sign, gives null or empty and falls to the
                // error toast.
                val zfbSign = response?.body()?.let { body ->
                    runCatching { JSONObject(body) }.getOrNull()
                        ?.optJSONObject("data")
                        ?.optString("sign")
                }
                if (!zfbSign.isNullOrEmpty()) {
                    //支付宝支付需在子线程中调起
                    mScheduledThreadPoolExecutor?.execute { requestZfbPay(zfbSign) }
                } else {
                    dismissLoading()
                    showToast(R.string.app_toast_network_transition_error)
                }
            }

            override fun onError(response: Response<String>?) {
                showToast(response?.message())
                dismissLoading()
            }
        }, zfbSignJson)
    }

    /**
     * Request Zfb 支付
     *
     * @param params 支付宝的签名
     */
    fun requestZfbPay(params: String) {
        // This runs on the executor thread. PayTask.payV2 returns a map in which "result" holds
        // the response JSON and "memo" a message, and all handling is moved back to the UI thread.
        val alipay = PayTask(this)
        val result: Map<String, String?> = alipay.payV2(params, true)
        runOnUiThread {
            if (result.containsKey("result")) {
                // memo is used as the toast text when result is empty, with a fixed fallback
                // message when there is no memo.
                val msg = if (result.containsKey("memo")) result["memo"] else "支付异常"
                val resultZfb = result["result"]
                if (resultZfb!!.isNotEmpty()) {
                    // The result text is parsed into UserOrderZfbResultData, and null means the
                    // parse failed.
                    val any = resultZfb.captureTransitionError(UserOrderZfbResultData::class.java)
                    val zfbResult = any
                    judgeZfbPayIsSuccess(zfbResult)
                } else {
                    refreshPageData()
                    showToast(msg)
                }
            } else {
                refreshPageData()
                showToast("支付状态异常")
            }
        }
    }

    /**
     * Judge Zfb 支付 is success
     *
     * @param zfbResult
     */
    private fun judgeZfbPayIsSuccess(zfbResult: Any?) {
        // Every branch ends in refreshPageData, so the order status from the server, not the SDK
        // reply, decides whether the page shows as paid. Only msg "Success" skips the failure
        // event and toast.
        if (zfbResult != null) {
            if ((zfbResult as UserOrderZfbResultData).alipay_trade_app_pay_response != null) {
                val userZfbAppPayResponse = zfbResult.alipay_trade_app_pay_response!!
                if (userZfbAppPayResponse.msg == "Success") {
                    refreshPageData()
                } else {
                    refreshPageData()
                    TCAgent.onEvent(this, "app_kxb_PaymentFailed")
                    showToast(userZfbAppPayResponse.msg)
                }
            } else {
                refreshPageData()
                TCAgent.onEvent(this, "app_kxb_PaymentFailed")
                showToast(zfbResult.alipay_trade_app_pay_response?.msg)
            }
        } else {
            refreshPageData()
            TCAgent.onEvent(this, "app_kxb_PaymentFailed")
            showToast("支付失败：网络请求：解析错误")
        }
    }

    /**
     * 关闭加载对话框，刷新页面数据
     *
     */
    private fun refreshPageData() {
        // The dialog closes before the reload because requestOrderDetailsData's success path does
        // not close it.
        dismissLoading()
        requestOrderDetailsData()
    }

    //获取微信支付的签名
    private fun getWxPayData() {
        // This uses the same orderId and hasBalance 0 body as the Alipay sign request; the
        // response gives appId, mchId, prepayId and sign under data.wepay.
        val params = JSONObject()
        params.put("orderId", mOrderId)
        params.put("hasBalance", 0)
        val url = "pay/getWepayPrepayId"
        OkGoUtils.postZqCommonData(url, object : DarkStringCallBack() {
            override fun onSuccess(response: Response<String>?) {
                val body = response?.body()
                val userOrderWxSignEntity =
                    body?.captureTransitionError(UserOrderWxSignEntity::class.java)
                if (userOrderWxSignEntity != null) {
                    val userOrderWxSignWepay =
                        userOrderWxSignEntity.data.wepay
                    if (userOrderWxSignEntity.status == 200 && userOrderWxSignWepay != null) {
                        // The nonce is a fresh java.util.Random int, and its decimal text goes
                        // into PayReq as nonceStr.
                        val nonceStr = Random().nextInt()
                        requestWeChatPay(
                            userOrderWxSignWepay.appId,
                            userOrderWxSignWepay.mchId,
                            userOrderWxSignWepay.prepayId,
                            nonceStr.toString(),
                            userOrderWxSignWepay.sign
                        )
                    } else {
                        dismissLoading()
                        showToast(userOrderWxSignEntity.msg)
                    }
                } else {
                    dismissLoading()
                    showToast("网络请求：解析错误")
                }
            }

            override fun onError(response: Response<String>?) {
                showToast(response?.message())
                dismissLoading()
            }
        }, params)

    }

    //实现微信支付
    private fun requestWeChatPay(
        appId: String,
        mchId: String,
        prepayId: String,
        nonceStr: String,
        sign: String
    ) {
        // The request asks the WeChat app to pay. packageValue is the fixed "Sign=WXPay", and
        // timeStamp is currentTimeMillis as text. No result comes back here; the page reloads when
        // "WX_PAY_SUCCESS" arrives in receiverWeChatPayResult.
        val payReq = PayReq()
        payReq.appId = appId
        payReq.partnerId = mchId
        payReq.prepayId = prepayId
        payReq.packageValue = "Sign=WXPay"
        payReq.nonceStr = nonceStr
        payReq.timeStamp = System.currentTimeMillis().toString()
        payReq.sign = sign
        mWxApi.sendReq(payReq)
    }

    /**
     * 重写 onKeyDown
     *
     * @param keyCode
     * @param event
     * @return
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back closes the popup, opens the order list when an order now exists and the user did
        // not come from there, then finishes and consumes the key. Every other key goes to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (customPaySuccessPopupWindow.isShowing) {
                customPaySuccessPopupWindow.dismiss()
            }
            //如果不是从订单列表过来的，且订单已生成，需跳回订单列表
            if (fromWhere != "FROM_ORDER_LIST" && mOrderIsGenerated) {
                tStartActivity(
                    PersonMineOrderActivity::class.java,
                    null
                )
            }
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onStop() {
        super.onStop()
        // The popup is dismissed whenever the activity stops being visible, so it is not left open
        // behind another screen.
        if (customPaySuccessPopupWindow.isShowing) {
            customPaySuccessPopupWindow.dismiss()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // shutdownNow cancels queued sums and mappings and tries to interrupt the running task.
        // The isShutdown checks in the order and Alipay-sign callbacks rely on this call.
        mScheduledThreadPoolExecutor?.shutdownNow()
    }

    /**
     * BaseActivity uses this layout id to build the page, and every findViewById call here looks
     * up a view in it.
     */
    override fun bindLayout(): Int {
        return R.layout.activity_person_user_order_pay
    }
}
