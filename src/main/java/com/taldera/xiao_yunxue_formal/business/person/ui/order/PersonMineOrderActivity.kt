/*
 * Shows the signed-in user's orders in a paged list with pull-to-refresh and load-more, and lets
 * the user cancel an order or open payment for an unpaid one. initView wires everything in order,
 * then initData posts the current page to "order/getOrderList", and analysisNetWorkData either
 * appends the rows to orderList, replaces them on a refresh, or shows a hint view. The adapter is
 * built over orderList, so every change to that list is followed by a notify call. An EventBus
 * string event can start a refresh from elsewhere, and cancelling marks the row locally instead of
 * reloading.
 */
package com.taldera.xiao_yunxue_formal.business.person.ui.order

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.base.BaseActivity
import com.taldera.xiao_yunxue_formal.business.person.adapter.PersonMineOrderAdapter
import com.taldera.xiao_yunxue_formal.entity.other.DarkCommonEntity
import com.taldera.xiao_yunxue_formal.entity.user.order.PersonUserOrderEntity
import com.taldera.xiao_yunxue_formal.entity.user.order.PersonUserOrderOrder
import com.taldera.xiao_yunxue_formal.network.OkGoUtils
import com.taldera.xiao_yunxue_formal.widget.custom.CustomHintUserDialog
import com.taldera.xiao_yunxue_formal.widget.uits.DarkStringCallBack
import com.taldera.xiao_yunxue_formal.widget.uits.captureTransitionError
import com.taldera.xiao_yunxue_formal.widget.uits.initTopBar
import com.taldera.xiao_yunxue_formal.widget.uits.pageIsEmpty
import com.lzy.okgo.model.Response
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.tendcloud.tenddata.TCAgent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

/**
 *
 * 订单列表
 */
class PersonMineOrderActivity : BaseActivity() {
    /**
     * Rows the adapter renders; all loading and cancelling code changes this list and then
     * notifies the adapter.
     */
    private val orderList: MutableList<PersonUserOrderOrder> = mutableListOf()
    private var fromWhere = ""
    /**
     * One-based page index sent as pageIndex; it is increased for load-more and reset to 1 on
     * refresh.
     */
    private var page = 1
    /**
     * Set by the listener just before initData so the response handler knows whether to replace
     * the rows or append to them.
     */
    private var isRefresh = false
    private var customHintUserPopupWindow: CustomHintUserDialog? = null
    private var personMineOrderAdapter: PersonMineOrderAdapter? = null
    override fun bindLayout(): Int = R.layout.activity_person_mine_order

    override fun initView() {
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this)

        initTopBar(R.string.app_top_title_person_user_order, this, window, -1, findViewById(R.id.actPersonMineOrderTopBar))
        analysisData()
        // initRv must run before initOnClick, which sets its listener only if the adapter exists,
        // and before initData, whose response handler dereferences the adapter with !!.
        initRv()
        initSmartRefresh()
        initOnClick()
        initData()
    }

    /**
     *
     * 获取刷新请求
     */
    @Subscribe
    fun receiveRefreshOrder(key: String) {
        if (key == "ORDER_LIST_NEED_REFRESH") {
            findViewById<SmartRefreshLayout>(R.id.actPersonMineOrderSmartRefresh).autoRefresh()
        }
    }

    @Suppress("DEPRECATION")
    private fun analysisData() {
        intent.getBundleExtra("acenBundle")?.apply {
            fromWhere = getString("fromWhere", "")
        }
    }

    /**
     * 刷新与加载
     */
    private fun initSmartRefresh() {
        findViewById<SmartRefreshLayout>(R.id.actPersonMineOrderSmartRefresh).apply {
            setRefreshHeader(ClassicsHeader(this@PersonMineOrderActivity))
            setRefreshFooter(ClassicsFooter(this@PersonMineOrderActivity))
            setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // Load-more asks for the next page only once at least 10 rows are held; with
                    // 10 rows page goes from 1 to 2, and with fewer the footer is closed at once.
                    if (orderList.size >= 10) {
                        page++
                        isRefresh = false
                        initData()
                    } else {
                        this@PersonMineOrderActivity.findViewById<SmartRefreshLayout>(R.id.actPersonMineOrderSmartRefresh).finishLoadMore()
                    }
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // A refresh always requests the first page, including one started by
                    // receiveRefreshOrder.
                    page = 1
                    isRefresh = true
                    initData()
                }
            })
        }
    }

    private fun initData() {
        // Request body has the shape {"page":{"pageIndex":page}}.
        val params = JSONObject().also {
            it.put("page", JSONObject().apply { put("pageIndex", page) })
        }

        // If postZqCommonData returns false, no response arrives, so the error hint is shown right
        // away.
        if (!OkGoUtils.postZqCommonData("order/getOrderList", object : DarkStringCallBack() {
                override fun onSuccess(response: Response<String>?) {
                    analysisNetWorkData(response?.body()?.captureTransitionError(PersonUserOrderEntity::class.java))
                }
            }, params)) pageOnError(R.string.app_toast_network_request_error)
    }

    /**
     * Handles a decoded list response: a null result shows a conversion error, and a non-200
     * status shows the server message in the hint view.
     */
    private fun analysisNetWorkData(result: Any?) {
        if (null != result) {
            result as PersonUserOrderEntity
            if (result.status == 200) {
                if (!result.data.orderList.isNullOrEmpty()) {
                    // On a refresh the old rows and their countdowns are dropped before the new
                    // first page is added; the first load has an empty list, so it only appends.
                    if (isRefresh && orderList.isNotEmpty()) {
                        orderList.clear()
                        personMineOrderAdapter!!.cancelCountDowns()
                    }
                    this.orderList.addAll(result.data.orderList)
                    personMineOrderAdapter!!.notifyDataSetChanged()
                } else if (page == 1) {
                    pageOnError(R.string.app_order_available_order)
                } else {
                    // Reverses the increment from onLoadMore, so an empty page 3 sets page back to
                    // 2 and the next load-more asks for page 3 again.
                    page--
                }
            } else {
                pageIsEmpty(result.msg, findViewById(R.id.actPersonMineOrderHint), findViewById(R.id.actPersonMineOrderSmartRefresh), findViewById(R.id.actPersonMineOrderRv))
            }
        } else {
            pageOnError(R.string.app_toast_network_transition_error)
        }
        // Both indicators are closed on every branch, so a spinner never stays open after a reply.
        findViewById<SmartRefreshLayout>(R.id.actPersonMineOrderSmartRefresh).finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.actPersonMineOrderSmartRefresh).finishLoadMore()
    }

    private fun pageOnError(strId: Int) {
        pageIsEmpty(strId, findViewById(R.id.actPersonMineOrderHint), findViewById(R.id.actPersonMineOrderSmartRefresh), findViewById(R.id.actPersonMineOrderRv))
    }

    /**
     *
     * 显示列表数据
     */
    private fun initRv() {
        // The adapter is given orderList itself, and the rest of the class changes that list in
        // place.
        personMineOrderAdapter = PersonMineOrderAdapter(R.layout.item_person_mine_order_layout, orderList)

        findViewById<RecyclerView>(R.id.actPersonMineOrderRv).apply {
            setHasFixedSize(true)
            adapter = personMineOrderAdapter
            layoutManager = LinearLayoutManager(context)
        }
    }

    private fun initOnClick() {
        // Positions passed to this listener index straight into orderList.
        personMineOrderAdapter?.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.item_person_mine_order_btn_cancel -> { //取消订单
                    hintUserIsCancelOrder(position)
                    TCAgent.onEvent(this, "app_kxb_CancelOrder")
                }
                R.id.item_person_mine_order_btn_to_pay -> { //去支付
                    val order = orderList[position]
                    // Only unpaid orders open the payment page; other statuses ignore the tap.
                    if (order.status == PersonMineOrderAdapter.ORDER_IS_UN_PAID) {
                        tStartActivity(PersonUserOrderActivity::class.java, Bundle().also {
                            it.putInt("PAY_DETAIL_ORDER_ID", order.orderId)
                            it.putString("fromWhere", "FROM_ORDER_LIST")
                        })
                        TCAgent.onEvent(this, "app_kxb_tobepaid")
                    }
                }
            }
        }
    }

    /**
     * 询问用户是否需要取消订单
     */
    private fun hintUserIsCancelOrder(position: Int) {
        // The dialog is created once and reused for later cancel taps.
        if (null == customHintUserPopupWindow) customHintUserPopupWindow = CustomHintUserDialog(this)
        customHintUserPopupWindow?.showDarkPopupWindow("确认取消订单？")
        // The confirm listener is set again on each tap, so it always acts on the position that
        // was tapped last.
        customHintUserPopupWindow?.confirmButton?.setOnClickListener { requestCancelOrder(position) }
    }

    private fun requestCancelOrder(position: Int) {
        // The order id is read at confirm time from the tapped position.
        val params = JSONObject().also { it.put("orderId", orderList[position].orderId) }

        OkGoUtils.postZqCommonData("order/cancelOrder", object : DarkStringCallBack() {
            override fun onSuccess(response: Response<String>?) {
                val result = response?.body()?.captureTransitionError(DarkCommonEntity::class.java)
                // 解析失败时返回 0
                if (result != null) {
                    if (result.status == 200) {
                        customHintUserPopupWindow?.dismiss()
                        // The order is marked cancelled locally (ORDER_IS_CANCEL) rather than reloading
                        // the list, and the dialog closes only on status 200.
                        orderList[position].statusText = "订单已取消"
                        orderList[position].status = PersonMineOrderAdapter.ORDER_IS_CANCEL
                        personMineOrderAdapter?.notifyDataSetChanged()
                    }
                } else {
                    // A null parse result only shows a toast and leaves the dialog open.
                    showToast("网络请求：解析错误")
                }
            }
        }, params)
    }

    override fun onDestroy() {
        // Unregisters before super.onDestroy so no refresh event reaches a destroyed activity.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
        customHintUserPopupWindow = null
    }
}
