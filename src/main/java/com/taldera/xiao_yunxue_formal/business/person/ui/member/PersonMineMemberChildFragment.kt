/*
 * Shows one membership card's details and a short list of member-only courses, and opens the
 * purchase popup and related member pages. initView reads the card from the fragment arguments,
 * fills the header and builds the popup, then fetches courses and sets up the list and click
 * handlers. The product built from the card's first duration must exist before the popup is
 * created, and the popup must exist before the open button is tapped. The course list is one
 * mutable list shared with the adapter, and each server response replaces its contents.
 */
package com.taldera.xiao_yunxue_formal.business.person.ui.member

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.taldera.base_common.mvp.view.BaseFragment
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.person.adapter.PersonMemberAloneAdapter
import com.taldera.xiao_yunxue_formal.entity.course.MemberAloneCourseEntity
import com.taldera.xiao_yunxue_formal.entity.course.MemberAloneCourseProduct
import com.taldera.xiao_yunxue_formal.entity.course.ProductInformationEntity
import com.taldera.xiao_yunxue_formal.entity.user.member.MemberCenterPriceVipCard
import com.taldera.xiao_yunxue_formal.network.OkGoUtils
import com.taldera.xiao_yunxue_formal.widget.custom.popup.CustomMemberPopupWindow
import com.taldera.xiao_yunxue_formal.widget.uits.DarkStringCallBack
import com.taldera.xiao_yunxue_formal.widget.uits.captureTransitionError
import com.taldera.xiao_yunxue_formal.widget.uits.intoCourseDetailsPage
import com.lzy.okgo.model.Response
import com.tendcloud.tenddata.TCAgent
import com.zhy.autolayout.AutoRelativeLayout

import org.json.JSONObject

class PersonMineMemberChildFragment : BaseFragment(){
    /**
     * Values matched against the card's status in initUserVipState: 0 shows the not-opened text, 1
     * shows the expiry time and a renew label, 2 shows the expired text and a renew label.
     */
    companion object{
        /**
         * 会员用户状态
         */
        const val USER_VIP_IS_NEVER = 0
        const val USER_VIP_IS_PROCESS = 1
        const val USER_VIP_IS_OVERDUE = 2
    }

    /**
     * Built from the first duration of the card and handed to the popup, so it has to be set
     * before initUserVipState runs.
     */
    private lateinit var mProductInformationEntity: ProductInformationEntity
    /**
     * 会员弹出框
     */
    private var customMemberPopupWindow: CustomMemberPopupWindow? = null
    /**
     * rv adapter
     */
    private lateinit var personMemberAloneAdapter: PersonMemberAloneAdapter
    /**
     * This same instance is handed to the adapter, so it is changed in place rather than replaced.
     */
    private val memberAloneList = mutableListOf<MemberAloneCourseProduct>()
    /**
     * 父id
     */
    private var parentCateId = 0
    /**
     * Filled from the course response when the server sends an intro URL.
     */
    private var mIntroduceUrl = ""
    private lateinit var memberCenterPriceVipCard: MemberCenterPriceVipCard
    /**
     * Sent as pageIndex; nothing shown here changes it, so each request asks for the first page.
     */
    private var page = 1

    override fun initView() {
        // Runs first because it sets the product and popup that the click handlers use.
        analysisData()
        initAloneRv()
        initOnClick()
    }

    private fun analysisData() {
        arguments?.let {
            parentCateId = it.getInt("parentCateId",0)
            val json = it.getString("userVipCardJson")
            // The card arrives as JSON under "userVipCardJson". The check below stops here if
            // there is no card or it has no durations, which also keeps the [0] lookup in
            // initProductInformation in range.
            memberCenterPriceVipCard = Gson().fromJson(json,MemberCenterPriceVipCard::class.java)
            if (memberCenterPriceVipCard.vipCard == null || memberCenterPriceVipCard.vipCard!!.vipDuration.isEmpty()){
                showToast(R.string.app_toast_member_get_member_information_error)
                return
            }
            initProductInformation()
            initUserVipState(memberCenterPriceVipCard.status, memberCenterPriceVipCard.expireTime.toString())
            //单独课程
            requestUserVipCourse()
        }?:showToast(R.string.app_toast_get_parent_message_error)
    }

    private fun initProductInformation() {
        val memberCenterPriceVipCardDuration =
            memberCenterPriceVipCard.vipCard!!.vipDuration[0]
        val id = memberCenterPriceVipCardDuration.vipCardId
        val duration = memberCenterPriceVipCardDuration.vipDurationId
        val name = memberCenterPriceVipCard.vipCard!!.title + memberCenterPriceVipCardDuration.title
        val price = memberCenterPriceVipCardDuration.price
        mProductInformationEntity = ProductInformationEntity(
            vipCardId = id,
            vipCardDurationId = duration,
            productTitle = name,
            productRealPrice = price
        )
    }

    private fun requestUserVipCourse(){
        // The card id is taken from parentCateId, and pageItems 2 asks for a two-item preview of
        // the card's courses.
        val params = JSONObject().apply {
            put("vipCardId", parentCateId)
            put("page", JSONObject().apply {
                put("pageIndex",page)
                put("pageItems",2)
                put("vipMoney",0)
            })
        }
        OkGoUtils.postLmCommonData("course/getVipCourse",object :DarkStringCallBack(){
            override fun onSuccess(response: Response<String>?) {
                // Drops the response when the fragment no longer has a view, because the handling
                // code below looks up views.
                if (view == null) return
                // A missing body or a failed parse gives null, which the next method reports as a
                // parse error.
                val memberAloneCourseNetWorkAnalysis = response?.body()?.let { captureTransitionError(it, MemberAloneCourseEntity::class.java) }
                setUserVipCourseNetWorkAnalysis(memberAloneCourseNetWorkAnalysis)
            }
        },params)
    }

    private fun setUserVipCourseNetWorkAnalysis(memberAloneCourseNetWorkAnalysis: Any?) {
        memberAloneCourseNetWorkAnalysis?.let {
            // The result is typed Any?, so it is cast to the entity class that was passed to
            // captureTransitionError.
            it as MemberAloneCourseEntity
            if (it.status == 200 && it.data != null){
                if (it.data.courseIntroUrl != null){
                    mIntroduceUrl = it.data.courseIntroUrl!!
                }
                if (it.data.productList != null && it.data.productList.isNotEmpty()){
                    // Clears and refills the shared list so the adapter shows only the latest
                    // page. The adapter must already exist, which initAloneRv sets up.
                    if (memberAloneList.isNotEmpty()) memberAloneList.clear()
                    memberAloneList.addAll(it.data.productList)
                    personMemberAloneAdapter.notifyDataSetChanged()
                }else{
                    // An empty or missing product list hides the list and the error hint row.
                    requireView().findViewById<RecyclerView>(R.id.fraPersonMineMemberChildAloneRv).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.fraPersonMineMemberChildAloneErrorHint).visibility = View.GONE
                }
            }else{
                showToast(it.msg)
            }
        }?:showToast("网络请求：解析错误")
    }

    /**
     * 初始化会员当前信息
     */
    private fun initUserVipState(userVipState: Int,validTime: String) {
        // Created only once. It needs the host activity and the product from
        // initProductInformation.
        if (customMemberPopupWindow == null) customMemberPopupWindow = CustomMemberPopupWindow(activity!!, "PersonMineMemberChildFragment",mProductInformationEntity)
        memberCenterPriceVipCard.vipCard?.let {
            var vipCardTitle = it.title
            // Shortens long titles for the header. A 10-character title becomes its first 7
            // characters plus "...", while the popup still gets the full title.
            if (it.title.length > 7){
                vipCardTitle = vipCardTitle.substring(0,7) + "..."
            }
            requireView().findViewById<TextView>(R.id.fraPersonMineMemberChildClassifyCard).text = vipCardTitle
            customMemberPopupWindow?.initPriceList(it.vipDuration,it.title)
            requireView().findViewById<TextView>(R.id.fraPersonMineMemberChildTvHaveOpenedNum).text = it.statUserCount.toString()
            // Status values other than the three constants leave the layout's default texts.
            when (userVipState){
                USER_VIP_IS_NEVER -> requireView().findViewById<TextView>(R.id.fraPersonMineMemberChildTvUserState).text = "未开通"
                USER_VIP_IS_PROCESS -> {
                    requireView().findViewById<TextView>(R.id.fraPersonMineMemberChildTvUserState).text = "${validTime}过期"
                    requireView().findViewById<Button>(R.id.fraPersonMineMemberChildBtnOpenMember).text = "立即续费"
                }
                USER_VIP_IS_OVERDUE -> {
                    requireView().findViewById<TextView>(R.id.fraPersonMineMemberChildTvUserState).text = "已过期"
                    requireView().findViewById<Button>(R.id.fraPersonMineMemberChildBtnOpenMember).text = "立即续费"
                }
            }
        }
    }

    /**
     * 初始化单独产品的rv
     */
    private fun initAloneRv() {
        personMemberAloneAdapter = PersonMemberAloneAdapter(R.layout.item_person_member_alone_rv_layout,memberAloneList)
        requireView().findViewById<RecyclerView>(R.id.fraPersonMineMemberChildAloneRv).apply {
            setHasFixedSize(true)
            adapter = personMemberAloneAdapter
            // Vertical scrolling is turned off, so the list does not scroll inside the page.
            layoutManager = object : LinearLayoutManager(context){
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
        }
        // The position indexes the shared list, so the tapped row and the course id match.
        personMemberAloneAdapter.setOnItemClickListener { _, _, position ->
            intoCourseDetailsPage(memberAloneList[position].id,context)
        }
    }

    private fun initOnClick() {
        //开通会员
        requireView().findViewById<Button>(R.id.fraPersonMineMemberChildBtnOpenMember).setOnClickListener {
            // Assumes initUserVipState already created the popup; it is anchored to the parent
            // layout.
            customMemberPopupWindow!!.showPopupWindow(requireView().findViewById<LinearLayout>(R.id.fraPersonMineMemberChildLlParent))
            TCAgent.onEvent(context, "app_kxb_ActivateNow_RenewalsNow")
        }
        //更多
        requireView().findViewById<RelativeLayout>(R.id.fraPersonMineMemberChildAloneLlMore).setOnClickListener {
            // Each of the three entry pages receives only parentCateId.
            val bundle = Bundle().apply {
                putInt("parentCateId",parentCateId)
            }
            tStartActivity(PersonMemberAloneCourseActivity::class.java,bundle)
            TCAgent.onEvent(context, "app_kxb_MoreExclusiveCoursesFor_Members")
        }
        //优惠购课
        requireView().findViewById<AutoRelativeLayout>(R.id.fraPersonMineMemberChildRlBuyCourse).setOnClickListener {
            val bundle = Bundle().apply {
                putInt("parentCateId",parentCateId)
            }
            tStartActivity(PersonMemberBuyCourseActivity::class.java,bundle)
            TCAgent.onEvent(context, "app_kxb_PreferentialPurchase")
            TCAgent.onEvent(context, "app_kxb_PreferentialPurchase")
        }

        //免费资料
        requireView().findViewById<AutoRelativeLayout>(R.id.fraPersonMineMemberChildRlDryCargoFree).setOnClickListener {
            val bundle = Bundle().apply {
                putInt("parentCateId",parentCateId)
            }
            tStartActivity(PersonMemberDryCargoActivity::class.java,bundle)
            TCAgent.onEvent(context, "app_kxb_FreeInformation")
            TCAgent.onEvent(context, "app_kxb_FreeInformation")
        }
    }

    /**
     * The layout that supplies every view id looked up in this class.
     */
    override fun bindLayout(): Int {
        return R.layout.fragment_person_mine_member_child_layout
    }

}
