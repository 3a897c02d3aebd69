/*
 * Shows a full-screen bottom popup that lists membership price options, lets the user pick one,
 * and sends the chosen product to the order page. The constructor inflates the layout and creates
 * the adapter over priceList. It also wires every listener. initPriceList must fill the list
 * before showPopupWindow, which refuses to appear while the list is empty. Tapping an entry
 * updates the chosen flags and the button text, then copies that option's ids, price and title
 * into the shared mProductInformationEntity. The pay button checks and serialises that entity.
 * toPay instead posts an order built from currentPosition and opens the order page with the
 * returned id.
 */
package com.taldera.xiao_yunxue_formal.widget.custom.popup

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.taldera.base_common.widget.utils.ToastUtils
import com.taldera.xiao_yunxue_formal.App
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.person.ui.member.PersonMineMemberActivity
import com.taldera.xiao_yunxue_formal.business.person.ui.order.PersonUserOrderActivity
import com.taldera.xiao_yunxue_formal.business.study.adapter.MemberCenterPopupRvAdapter
import com.taldera.xiao_yunxue_formal.business.study.ui.MemberCenterActivity
import com.taldera.xiao_yunxue_formal.entity.course.ProductInformationEntity
import com.taldera.xiao_yunxue_formal.entity.user.member.MemberCenterPriceVipDuration
import com.taldera.xiao_yunxue_formal.entity.user.order.UserGenerateOrderEntity
import com.taldera.xiao_yunxue_formal.network.OkGoUtils
import com.taldera.xiao_yunxue_formal.widget.uits.DarkStringCallBack
import com.taldera.xiao_yunxue_formal.widget.uits.ScreenUtils
import com.taldera.xiao_yunxue_formal.widget.uits.captureTransitionError
import com.taldera.xiao_yunxue_formal.widget.uits.preventRepetitionClick
import com.taldera.xiao_yunxue_formal.widget.uits.showToast
import com.taldera.xiao_yunxue_formal.widget.uits.tStartActivity
import com.zhy.autolayout.AutoRelativeLayout
import org.json.JSONObject

/**
 * 自定义弹窗，购买会员时，展示各个价格
 */
class CustomMemberPopupWindow(private val mContext: Activity
                              , private val fromWhere: String
                              , private val mProductInformationEntity: ProductInformationEntity?) : PopupWindow() {

    /**
     * Created in findViewById during init, so it is non-null after construction; the later !!
     * calls rely on that.
     */
    private var memberCenterPopupAdapter: MemberCenterPopupRvAdapter? = null
    /**
     * Assigned in findViewById during init, before any public method can run.
     */
    private lateinit var btnPay: Button
    /**
     * The adapter is given this same list object, so changes made here are shown after
     * notifyDataSetChanged.
     */
    private val priceList = mutableListOf<MemberCenterPriceVipDuration>()
    /**
     * Index of the last tapped entry, read only by toPay; it stays 0 until the user taps an item.
     */
    private var currentPosition: Int = 0

    //保存会员卡名称
    private var mVipCardTitle: String = ""

    /**
     * findViewById must run before setContentView so the adapter and listeners exist before the
     * popup can be shown.
     */
    init {
        val contentView = View.inflate(mContext, R.layout.custom_member_center_popup_window_layout, null)

        width = LinearLayout.LayoutParams.MATCH_PARENT
        height = LinearLayout.LayoutParams.MATCH_PARENT
        isTouchable = true
        isFocusable = true
        //背景透明
        setBackgroundDrawable(ColorDrawable(0x00000000))

        findViewById(contentView)

        setContentView(contentView)
    }

    //显示弹窗
    fun showPopupWindow(view: View) {
        // A missing product means there is nothing to buy, so the popup is not shown.
        if (mProductInformationEntity == null) {
            mContext.showToast(R.string.app_toast_member_get_member_information_error)
            return
        }
        // An empty list means initPriceList was not called or received no prices, so a network
        // error toast is shown instead.
        if (priceList.isNotEmpty()) {
            showAtLocation(view, Gravity.BOTTOM, 0, 0)
            //背景变暗
            ScreenUtils.darkenBackground(mContext)
        } else {
            ToastUtils.showToast(R.string.app_toast_network_request_error, App.instance)
        }
    }

    /**
     * 初始化价格列表信息
     */
    fun initPriceList(list: List<MemberCenterPriceVipDuration>, vipCardTitle: String) {
        //清空原有
        if (priceList.isNotEmpty()) priceList.clear()
        // addAll copies the references, so setting isChosed below also changes the caller's
        // objects.
        priceList.addAll(list)

        // The first entry is the default choice, but it is not copied into
        // mProductInformationEntity here; only the item click handler does that.
        if (priceList.isNotEmpty()) priceList[0].isChosed = true

        memberCenterPopupAdapter!!.notifyDataSetChanged()

        // For example, prices 30 and 88 make the button read 确认支付30元.
        if (priceList.isNotEmpty()) btnPay.text = "确认支付${priceList[0].price}元"

        // Used later as the prefix of productTitle in updateVipCardState.
        mVipCardTitle = vipCardTitle
    }

    private fun findViewById(contentView: View) {
        val rvEnumHeight = contentView.findViewById<RecyclerView>(R.id.custom_member_center_popup_rv)
        btnPay = contentView.findViewById(R.id.custom_member_center_popup_btn_confirm_pay)
        val rootView = contentView.findViewById<AutoRelativeLayout>(R.id.custom_member_center_popup_parent)

        // The item layout and priceList are handed to the adapter; later edits to priceList reach
        // it through notifyDataSetChanged.
        memberCenterPopupAdapter = MemberCenterPopupRvAdapter(R.layout.item_member_center_popup_layout, priceList)
        //优化加载数据
        rvEnumHeight.setHasFixedSize(true)
        //取消滑动到边缘的效果
        rvEnumHeight.overScrollMode = View.OVER_SCROLL_NEVER
        rvEnumHeight.adapter = memberCenterPopupAdapter
        rvEnumHeight.layoutManager = LinearLayoutManager(mContext)

        // Must run after the adapter is created, because the item click listener is registered on
        // it.
        initOnClick(btnPay, rootView)
    }

    private fun initOnClick(btnPay: Button, parentViewGroup: AutoRelativeLayout) {
        //选择价格
        memberCenterPopupAdapter!!.setOnItemClickListener { _, _, position ->
            btnPay.text = "确认支付${priceList[position].price}元"

            // Clears every other flag so only one entry is marked; tapping position 2 of three
            // leaves only index 2 true.
            for ((index, data) in priceList.withIndex()) {
                if (index == position) {
                    priceList[position].isChosed = true
                } else {
                    data.isChosed = false
                }
            }

            memberCenterPopupAdapter!!.notifyDataSetChanged()

            currentPosition = position

            // Copies the chosen option into the product entity that intoOrderPayPage serialises.
            updateVipCardState(position)
        }

        //支付
        btnPay.setOnClickListener {
            // intoOrderPayPage runs only when preventRepetitionClick on the button returns true.
            if (it.preventRepetitionClick()) {
                //准备进入支付界面
                intoOrderPayPage()
            }
        }

        //点击事件，关闭弹窗
        parentViewGroup.setOnClickListener {
            // Tapping the root area dismisses; the dismiss listener then restores the background.
            dismiss()
        }

        //popup关闭监听事件，屏幕让亮
        setOnDismissListener { ScreenUtils.darkenBackground(mContext, 1f) }
    }

    /**
     * 更新会员价格类型
     * @param position Int
     */
    private fun updateVipCardState(position: Int) {
        // Safe calls make this a no-op when the entity is null.
        mProductInformationEntity?.vipCardDurationId = priceList[position].vipDurationId
        mProductInformationEntity?.vipCardId = priceList[position].vipCardId
        mProductInformationEntity?.productRealPrice = priceList[position].price
        // Titles are joined without a separator, e.g. "VIP" plus "1 year" gives "VIP1 year".
        mProductInformationEntity?.productTitle = mVipCardTitle + priceList[position].title
    }

    /**
     * 直接进入支付界面
     */
    private fun intoOrderPayPage() {
        // A zero id is treated as no valid selection, and the user gets the same error toast as a
        // missing entity.
        if (mProductInformationEntity == null || mProductInformationEntity.vipCardId == 0 || mProductInformationEntity.vipCardDurationId == 0) {
            mContext.showToast(R.string.app_toast_member_get_member_information_error)
            return
        }

        // Dismissing first triggers the dismiss listener, which restores the background before the
        // next screen opens.
        dismiss()

        val bundle = Bundle()
        //将数据转为json，需要Gson
        bundle.putString("ORDER_DETAIL_INFORMATION_JSON", Gson().toJson(mProductInformationEntity))
        bundle.putString("fromWhere", fromWhere)
        mContext.tStartActivity(PersonUserOrderActivity::class.java, bundle)

        if (mContext is PersonMineMemberActivity) mContext.finish()    //关闭父界面，没必要加载
    }

    /**
     * 提交服务器交易订单
     */
    private fun toPay() {
        // Any fromWhere other than "MemberCenterActivity" casts to PersonMineMemberActivity, which
        // throws ClassCastException if mContext is another type.
        val mActivity = if (fromWhere == "MemberCenterActivity") {
            mContext as MemberCenterActivity
        } else {
            mContext as PersonMineMemberActivity
        }

        //提交后台认购信息
        val jsonMain = JSONObject()

        // Builds {"vipCard":{vipCardId, vipDurationId, isVipCard:1}, "jump": fromWhere} from the
        // entry at currentPosition.
        val jsonVip = JSONObject()
        jsonVip.put("vipCardId", priceList[currentPosition].vipCardId)
        jsonVip.put("vipDurationId", priceList[currentPosition].vipDurationId)
        jsonVip.put("isVipCard", 1)

        jsonMain.put("vipCard", jsonVip)
        jsonMain.put("jump", fromWhere)

        OkGoUtils.postZqCommonData("order/createOrder", object : DarkStringCallBack() {
            override fun onSuccess(response: com.lzy.okgo.model.Response<String>?) {

                // A null result, whether from a null response, a null body or a failed conversion,
                // shows the parse error toast.
                val bean = response?.body()?.captureTransitionError(UserGenerateOrderEntity::class.java)
                when (bean) {
                    null -> mActivity.showToast("网络请求：解析错误")
                    else -> {
                        // Only status 200 counts as success; any other status shows the server's
                        // msg.
                        if (bean.status == 200) {
                            dismiss()

                            //进入支付界面
                            val data = Bundle()
                            // This route passes only the order id, unlike intoOrderPayPage, which
                            // passes the whole product as JSON.
                            data.putInt("PAY_DETAIL_ORDER_ID", bean.data.orderId)
                            data.putString("fromWhere", fromWhere)
                            mActivity.tStartActivity(PersonUserOrderActivity::class.java, data)

                            if (mContext is PersonMineMemberActivity) mContext.finish()    //关闭父界面，没必要加载
                        } else {
                            mActivity.showToast(bean.msg)
                        }
                    }
                }
            }

        }, jsonMain)
    }
}
