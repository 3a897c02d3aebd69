/*
 * Shows the membership centre, made of a three-column grid of benefit cards and the user's card
 * name, status and price list, loaded by two separate POST requests. The price request is keyed by
 * the exam category ID read from SPUtils and drives the rest. On success, initPageData fills the
 * text views, and initPopupWindow builds the purchase popup and only then attaches the button
 * listeners, so the buttons do nothing until that request succeeds. An EventBus refresh key
 * re-runs the price request, which rebuilds the popup. Page start and end are reported to TCAgent
 * from onResume and onPause.
 */
package com.taldera.xiao_yunxue_formal.business.study.ui

import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.base.BaseActivity
import com.taldera.xiao_yunxue_formal.business.person.ui.member.PersonMineMemberActivity
import com.taldera.xiao_yunxue_formal.business.study.adapter.MemberCenterAdapter
import com.taldera.xiao_yunxue_formal.entity.course.ProductInformationEntity
import com.taldera.xiao_yunxue_formal.entity.user.member.MemberCenterEquityEntity
import com.taldera.xiao_yunxue_formal.entity.user.member.MemberCenterEquityMenu
import com.taldera.xiao_yunxue_formal.entity.user.member.MemberCenterSingleCardEntity
import com.taldera.xiao_yunxue_formal.entity.user.member.MemberCenterSingleDataX
import com.taldera.xiao_yunxue_formal.network.OkGoUtils
import com.taldera.xiao_yunxue_formal.widget.custom.popup.CustomMemberPopupWindow
import com.taldera.xiao_yunxue_formal.widget.uits.DarkStringCallBack
import com.taldera.xiao_yunxue_formal.widget.uits.SPUtils
import com.taldera.xiao_yunxue_formal.widget.uits.captureTransitionError
import com.taldera.xiao_yunxue_formal.widget.uits.initTopBar
import com.lzy.okgo.model.Response
import com.tendcloud.tenddata.TCAgent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

/**
 *@desc     会员中心页面
 * */
class MemberCenterActivity : BaseActivity() {
    // 会员卡介绍数据列表源
    private val memberCenterList = mutableListOf<MemberCenterEquityMenu>()
    // 会员介绍 RV 适配器
    private lateinit var memberCenterAdapter: MemberCenterAdapter
    // 创建 自定义 PopupWindow 弹框
    private lateinit var customPopupWindow: CustomMemberPopupWindow
    // 是否成功获取到商品的信息
    private var isRequestedPriceList = false

    override fun bindLayout(): Int = R.layout.activity_member_center

    /**
     * The adapter is created in initRv before initData starts the requests, so the benefit
     * callback always finds memberCenterAdapter initialised. The EventBus registration is paired
     * with unregister in onDestroy.
     */
    override fun initView() {
        initTopBar(
            "会员中心",
            this,
            window,
            Color.WHITE,
            findViewById<View>(R.id.actMemberCenterTopBar)
        )
        // 注册 Eventbus
        EventBus.getDefault().register(this)
        // 初始化页面控件
        initRv()
        // 请求会员介绍接口
        initData()

    }

    /**
     * 接收事件通知
     *      界面刷新
     * */
    @Subscribe
    fun receiveRefreshOrder(key: String) {
        // EventBus delivers every posted String here, so only the refresh key acts and other
        // strings are ignored. A refresh re-fetches prices only, not the benefit grid.
        when (key) {
            "EVENT_BUS_MEMBER_CENTER_REFRESH" -> {
                showToast("界面刷新")
                requestMemberPriceData(SPUtils.getInt("CHOSE_EXAM_CATE_ID"))
            }
        }
    }


    override fun onResume() {
        super.onResume()
        // Paired with onPageEnd in onPause, so the page time is counted only while the screen is
        // in the foreground.
        TCAgent.onPageStart(this, "app_kxb_MembershipCenterPage")
    }

    override fun onPause() {
        super.onPause()
        TCAgent.onPageEnd(this, "app_kxb_MembershipCenterPage")
    }

    /**
     * 初始化 RV
     * */
    private fun initRv() {
        // 初始化适配器
        memberCenterAdapter = MemberCenterAdapter(R.layout.item_member_center_layout, memberCenterList)
        // Three columns; canScrollVertically returns false so the grid never scrolls by itself,
        // and setHasFixedSize declares that content changes do not resize the RecyclerView.
        findViewById<RecyclerView>(R.id.actMemberCenterRv).apply {
            setHasFixedSize(true)
            overScrollMode = View.OVER_SCROLL_NEVER
            adapter = memberCenterAdapter
            layoutManager = object : GridLayoutManager(context, 3) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
        }

    }

    /**
     * 初始化控件的监听
     * */
    private fun initOnClick() {
        /*开通会员*/
        findViewById<Button>(R.id.actMemberCenterBtnDredgeMember).setOnClickListener {
            // These listeners call customPopupWindow, so this method runs only from
            // initPopupWindow after the popup exists; each call replaces the earlier listeners.
            TCAgent.onEvent(this@MemberCenterActivity, "app_kxb_OpenMembership")
            // 显示弹框
            this.showPopupWindow(findViewById<Button>(R.id.actMemberCenterBtnDredgeMember))
        }
        /*立即开通*/
        findViewById<Button>(R.id.actMemberCenterBtnOpenMember).setOnClickListener {
            // Shows the same popup as the first button, anchored to the dredge button rather than
            // to this one.
            TCAgent.onEvent(this@MemberCenterActivity, "app_kxb_ActivateNow")
            // 显示弹框
            this.showPopupWindow(findViewById<Button>(R.id.actMemberCenterBtnDredgeMember))
        }
        /*我的会员*/
        findViewById<Button>(R.id.actMemberCenterBtnMineMember).setOnClickListener {
            // Opens the user's own membership page with no extras.
            TCAgent.onEvent(this@MemberCenterActivity, "app_kxb_MyMembership")
            // 跳转至 我的会员
            tStartActivity(PersonMineMemberActivity::class.java, null)
        }
    }

    /**
     * 弹出 PopupWindow
     * */
    private fun showPopupWindow(it: View) {
        // 显示 PopupWindow
        customPopupWindow.showPopupWindow(it)
    }

    /**
     * 请求数据
     * */
    private fun initData() {
        // 会员介绍卡服务器请求
        requestMemberEquity()
        // 价格列表和 PopupWindow
        requestMemberPriceData(SPUtils.getInt("CHOSE_EXAM_CATE_ID"))
    }

    /**
     * 会员介绍卡接口
     * */
    private fun requestMemberEquity() {
        // The benefit cards are appended to memberCenterList, and notifyDataSetChanged then
        // redraws the grid; this is requested once, from initView.
        OkGoUtils.postZqCommonData("system/getVipCardIntroduction",
            object : DarkStringCallBack() {
                override fun onSuccess(response: Response<String>?) {
                    // The entity is null when the response or body is null or when
                    // captureTransitionError yields null, which leads to the parse-error toast; a
                    // non-200 status or an empty menu shows the server msg instead.
                    val entity = response?.body()?.run {
                        captureTransitionError(this, MemberCenterEquityEntity::class.java)
                    }
                    entity?.apply {
                        if (status == 200 && data.menuList.isNotEmpty()) {
                            memberCenterList.addAll(data.menuList)
                            memberCenterAdapter.notifyDataSetChanged()
                        } else showToast(msg)
                    } ?: showToast("网络请求：解析错误")
                }
            }
        )
    }

    /**
     * 包月服务器数据
     * */
    private fun requestMemberPriceData(cateId: Int) {
        // The category ID from SPUtils key CHOSE_EXAM_CATE_ID decides which card and prices come
        // back, so they follow the currently chosen exam category.
        val paramsJson = JSONObject().apply {
            put("categoryId", cateId)
        }
        OkGoUtils.postZqCommonData("user/getUserVipCard",
            object : DarkStringCallBack() {
                override fun onSuccess(response: Response<String>?) {
                    val entity = response?.body()?.run {
                        captureTransitionError(this, MemberCenterSingleCardEntity::class.java)
                    }
                    entity?.apply {
                        // An empty vipDuration list counts as a failure, so the page and popup are
                        // never built without a price entry.
                        if (status == 200 && data.userVipCard.vipCard.vipDuration.isNotEmpty()) {
                            // 初始化页面数据
                            initPageData(data.userVipCard)
                            // 新价格列表
                            data.userVipCard.vipCard.apply {
                                // Runs after initPageData, which created customPopupWindow; called
                                // before it on the first response, the lateinit property would
                                // throw.
                                customPopupWindow.initPriceList(vipDuration, title)
                            }
                            isRequestedPriceList = true
                        } else showToast(msg)
                    } ?: showToast("网络请求：解析错误")
                }
            },
            paramsJson
        )
    }

    /**
     * 初始化 页面数据
     * */
    private fun initPageData(userVipCard: MemberCenterSingleDataX) {
        // 动态设置会员卡的名称长度
        val cardTitle = if (userVipCard.vipCard.title.length > 7) {
            "${userVipCard.vipCard.title.substring(0, 7)}..."
        } else {
            // Titles of 7 characters or fewer pass through unchanged; a 10-character title becomes
            // its first 7 characters plus three dots.
            userVipCard.vipCard.title
        }
        findViewById<TextView>(R.id.actMemberCenterTvClassifyCard).apply {
            text = cardTitle
        }
        // The count of users who have opened this card is shown as a plain number.
        findViewById<TextView>(R.id.actMemberCenterTvHaveOpenedNum).apply {
            text = userVipCard.vipCard.statUserCount.toString()
        }
        //会员状态，0=未开通，1=已开通，2=已过期
        when (userVipCard.status) {
            // Status 0 changes only the state text, and the buttons keep their layout text;
            // statuses outside 0 to 2 leave all three views as they were.
            0 -> {
                findViewById<TextView>(R.id.actMemberCenterTvUserState).apply {
                    text = resources.getString(R.string.app_member_center_un_opened)
                }
            }
            // The expireTime is shown directly followed by the string resource, with no separator
            // added.
            1 -> {
                findViewById<TextView>(R.id.actMemberCenterTvUserState).apply {
                    text =
                        "${userVipCard.expireTime}${resources.getString(R.string.app_member_center_past_due)}"
                }
                findViewById<Button>(R.id.actMemberCenterBtnOpenMember).apply {
                    text = resources.getString(R.string.app_member_center_renew_now)
                }
                findViewById<Button>(R.id.actMemberCenterBtnDredgeMember).apply {
                    text = resources.getString(R.string.app_member_center_renew_now)
                }
            }
            // Both buttons get the open-now text, the same as the renew text for status 1 but from
            // a different resource.
            2 -> {
                findViewById<TextView>(R.id.actMemberCenterTvUserState).apply {
                    text = resources.getString(R.string.app_member_center_is_past_due)
                }
                findViewById<Button>(R.id.actMemberCenterBtnOpenMember).apply {
                    text = resources.getString(R.string.app_member_center_open_now)
                }
                findViewById<Button>(R.id.actMemberCenterBtnDredgeMember).apply {
                    text = resources.getString(R.string.app_member_center_open_now)
                }
            }
        }

        // Every successful price response ends here, so each refresh replaces customPopupWindow
        // with a new instance and re-attaches the listeners.
        initPopupWindow(userVipCard)

    }

    /**
     * 初始化 PopupWindow
     * */
    private fun initPopupWindow(memberCenterPriceVipCard: MemberCenterSingleDataX) {
        // Checked before element 0 is read; on an empty list, the popup and listeners stay unset.
        if (memberCenterPriceVipCard.vipCard.vipDuration.isEmpty()) {
            showToast(R.string.app_toast_member_get_member_information_error)
            return
        }

        // 包月数据类
        memberCenterPriceVipCard.vipCard.vipDuration[0].let {
            // The first duration becomes the default product handed to the popup, pairing its
            // price and IDs with the card title.
            val singleEntity = ProductInformationEntity(
                productTitle = memberCenterPriceVipCard.vipCard.title,
                productRealPrice = it.price,
                vipCardId = it.vipCardId,
                vipCardDurationId = it.vipDurationId
            )
            // 实例化 PopupWindow
            customPopupWindow = CustomMemberPopupWindow(this, "MemberCenterActivity", singleEntity)
            // 初始化 PopupWindow 控件的监听
            initOnClick()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // After this, refresh events no longer reach the destroyed activity.
        EventBus.getDefault().unregister(this)
    }
}
