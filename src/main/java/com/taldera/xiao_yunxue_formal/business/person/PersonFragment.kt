/*
 * Shows the user's profile header, a grid of up to four purchased courses and a menu of account
 * pages. Each resume, once the view exists, reads the cached nickname, photo and token from
 * SPUtils. If the name and photo are not both cached and a token exists, it fetches the user via
 * user/getUser. It then fetches the course list, which fills the userCourseList shared with the
 * grid adapter. Menu clicks open their pages and log a TCAgent event, and the header click opens
 * details or login depending on isUserLogin.
 */
package com.taldera.xiao_yunxue_formal.business.person

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.taldera.base_common.mvp.view.BaseFragment
import com.taldera.base_common.widget.utils.GlideUtil
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.login.LoginActivity
import com.taldera.xiao_yunxue_formal.business.person.adapter.PersonUserCourseCoverAdapter
import com.taldera.xiao_yunxue_formal.business.person.ui.member.PersonMineMemberActivity
import com.taldera.xiao_yunxue_formal.business.person.ui.order.PersonMineOrderActivity
import com.taldera.xiao_yunxue_formal.business.person.ui.system.PersonAboutUsActivity
import com.taldera.xiao_yunxue_formal.business.person.ui.system.PersonFeedbackActivity
import com.taldera.xiao_yunxue_formal.business.person.ui.system.PersonWebViewActivity
import com.taldera.xiao_yunxue_formal.business.person.ui.user.course.PersonMineCourseActivity
import com.taldera.xiao_yunxue_formal.business.person.ui.user.datum.PersonMineDatumActivity
import com.taldera.xiao_yunxue_formal.business.person.ui.user.information.PersonPersonalDetailsActivity
import com.taldera.xiao_yunxue_formal.business.person.ui.user.question.PersonCommonSubjectActivity
import com.taldera.xiao_yunxue_formal.entity.login.UserEntity
import com.taldera.xiao_yunxue_formal.entity.login.UserInfo
import com.taldera.xiao_yunxue_formal.entity.user.UserBuyCourseEntity
import com.taldera.xiao_yunxue_formal.entity.user.UserBuyCourseMyProduct
import com.taldera.xiao_yunxue_formal.network.OkGoUtils
import com.taldera.xiao_yunxue_formal.widget.uits.DarkStringCallBack
import com.taldera.xiao_yunxue_formal.widget.uits.SPUtils
import com.taldera.xiao_yunxue_formal.widget.uits.captureTransitionError
import com.taldera.xiao_yunxue_formal.widget.uits.intoCourseDetailsPage
import com.taldera.xiao_yunxue_formal.widget.uits.judgeUserIsNeedLogin
import com.lzy.okgo.model.Response
import com.tendcloud.tenddata.TCAgent

import kotlinx.android.synthetic.main.fragment_main_person.*

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class PersonFragment : BaseFragment() {

    /**
     * These keys are used only for the Bundle sent to PersonPersonalDetailsActivity; the SPUtils
     * cache uses separate literal keys.
     */
    companion object {
        const val USER_NICK_NAME = "userNickName"
        const val USER_PHOTO = "userPhoto"
    }

    /**
     * initPageState does nothing until this flag and isUserResumePage are both true, so it runs
     * only after initView and onResume have each happened.
     */
    private var isViewCreated = false
    private var isUserResumePage = false
    /**
     * Read when the header is clicked. It is set true when the cache holds both name and photo, or
     * from the fetched user's token.
     */
    private var isUserLogin = false
    private var userToken = ""
    private var userNickName = ""
    private var userPhoto = ""
    private var mIntroduceUrl = ""

    // 课程
    private var personUserCourseCoverAdapter: PersonUserCourseCoverAdapter? = null
    /**
     * The adapter holds this same list instance, so it is changed in place and followed by
     * notifyDataSetChanged rather than reassigned; click positions index into it.
     */
    private val userCourseList = mutableListOf<UserBuyCourseMyProduct>()

    override fun bindLayout(): Int {
        return R.layout.fragment_main_person
    }

    override fun onResume() {
        super.onResume()
        TCAgent.onPageStart(context, "app_kxb_MinePage")
        isUserResumePage = true
        initPageState()
    }

    override fun initView() {
        isViewCreated = true
        initCourseRv()
        initOnClick()
    }

    private fun initCourseRv() {
        personUserCourseCoverAdapter =
            PersonUserCourseCoverAdapter(R.layout.item_user_course_cover_layout, userCourseList)
        fraMainPersonCourseRv.setHasFixedSize(true)
        fraMainPersonCourseRv.adapter = personUserCourseCoverAdapter
        // Four columns with scrolling turned off in both directions lay the grid out as a fixed
        // block inside the page; with pageItems 4 that is one row.
        fraMainPersonCourseRv.layoutManager = object : GridLayoutManager(fraMainPersonCourseRv.context, 4) {
            override fun canScrollVertically(): Boolean {
                return false
            }

            override fun canScrollHorizontally(): Boolean {
                return false
            }
        }

        personUserCourseCoverAdapter?.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { _, _, position ->
                intoCourseDetailsPage(userCourseList[position].id, context)
            }
    }

    private fun initPageState() {
        if (isUserResumePage && isViewCreated) {
            // Profile values cached by initUserData are read back here.
            userNickName = SPUtils.getString("USER_NICK_NAME")
            userPhoto = SPUtils.getString("USER_PHOTO")
            userToken = SPUtils.getString("userToken")

            // Cached values are used only when both are present. If either is missing and a token
            // exists, the user is fetched; with no token the header is left unchanged.
            if (userNickName.isNotEmpty() && userPhoto.isNotEmpty()) {
                fraMainPersonTvUserName.text = userNickName
                fraMainPersonIvNickNameArrow.visibility = View.VISIBLE
                GlideUtil.getInstance().showRoundImg(context!!, userPhoto, fraMainPersonIvPhoto)

                isUserLogin = true

            } else {
                if (userToken.isNotEmpty()) {
                    requestUserData()
                }
            }
            // Courses are requested even without a token; judgeCanShowToast keeps error toasts
            // quiet in that case.
            requestUserCourseData()
        }

        // Set on every call, even when the gate above fails.
        fraMainPersonAppVersionStatus.text = "考小帮-test-1.0.0"
    }

    /**
     * 我的页面 课程数据
     */
    private fun requestUserCourseData() {
        val mUserParam = JSONObject()
        val mUserParam2 = JSONObject().apply {
            put("pageIndex", 1)
            put("pageItems", 4)
        }
        // The request body is {"page":{"pageIndex":1,"pageItems":4}}: the first page with four
        // items.
        mUserParam.put("page", mUserParam2)
        OkGoUtils.postLmCommonData("course/getMyCourse", object : DarkStringCallBack() {
            override fun onSuccess(mUserInfoS: Response<String>?) {
                val dataResult = mUserInfoS?.body()?.captureTransitionError(UserBuyCourseEntity::class.java)
                // A null result is handled as a parse error in setUserCourseNetWorkData.
                setUserCourseNetWorkData(dataResult)
            }
        }, mUserParam)
    }

    /**
     * 课程网络数据处理
     * @param dataResult Any?
     */
    private fun setUserCourseNetWorkData(dataResult: Any?) {
        // The reply can arrive after the view is gone, and the synthetic view lookups below need a
        // live view.
        if (context == null || view == null) return
        when (dataResult) {
            null -> {
                courseDataIsEmpty()
                judgeCanShowToast("网络请求：解析错误")
            }
            else -> {
                dataResult as UserBuyCourseEntity
                when {
                    // Only status 200 with a data object counts as success. Any other status hides
                    // the grid and toasts the server's msg.
                    dataResult.status == 200 && dataResult.data != null -> {
                        // An absent URL keeps the previously stored one.
                        if (dataResult.data.courseIntroUrl != null) {
                            mIntroduceUrl = dataResult.data.courseIntroUrl
                        }

                        // The list is cleared only when new items arrive. If a later reply is
                        // empty, the grid is hidden but the old items stay in userCourseList.
                        if (dataResult.data.myProduct != null && dataResult.data.myProduct.isNotEmpty()) {
                            if (userCourseList.isNotEmpty()) {
                                userCourseList.clear()
                            }
                            userCourseList.addAll(dataResult.data.myProduct)
                            personUserCourseCoverAdapter?.notifyDataSetChanged()
                            fraMainPersonCourseRv.visibility = View.VISIBLE
                            fraPersonMineCourseErrorHint.visibility = View.GONE
                        } else {
                            courseDataIsEmpty()
                        }
                    }
                    else -> {
                        courseDataIsEmpty()
                        judgeCanShowToast(dataResult.msg)
                    }
                }
            }
        }
    }

    private fun courseDataIsEmpty() {
        fraMainPersonCourseRv.visibility = View.GONE
        fraPersonMineCourseErrorHint.visibility = View.VISIBLE
    }

    private fun requestUserData() {
        OkGoUtils.postZqCommonData("user/getUser", object : DarkStringCallBack() {
            override fun onSuccess(mUserInfoS: Response<String>?) {
                val dataResult = mUserInfoS?.body()?.captureTransitionError(UserEntity::class.java)
                when (dataResult) {
                    null -> {
                        judgeCanShowToast("网络请求：解析错误")
                    }
                    else -> {
                        when {
                            // Status 200 with a user fills the header. Status 410 posts the string
                            // "USER_IS_NEED_LOGOUT" on the default EventBus. Any other status, or
                            // 200 without a user, is ignored without a toast.
                            dataResult.status == 200 && dataResult.data.user != null -> {
                                initUserData(dataResult.data.user)
                            }
                            dataResult.status == 410 -> {
                                EventBus.getDefault().post("USER_IS_NEED_LOGOUT")
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Error toasts appear only when some token exists: OkGoUtils' token first, then the cached
     * one. A user with neither sees no toast.
     */
    private fun judgeCanShowToast(value: String) {
        val mUserToken = when (OkGoUtils.getUserToken().isNotEmpty()) {
            true -> OkGoUtils.getUserToken()
            else -> {
                SPUtils.getString("userToken")
            }
        }
        if (mUserToken.isNotEmpty()) {
            showToast(value)
        }
    }

    private fun initUserData(user: UserInfo) {
        // Same guard as for the course reply, because this also runs from a network callback.
        if (context == null || view == null) return
        when {
            // The name comes from the nickname first, then a masked 11-character mobile, then the
            // app name. Only the nickname is cached, so a user shown by mobile leaves the cache
            // incomplete and is fetched again on the next resume.
            user.nickName.isNotEmpty() -> {
                fraMainPersonTvUserName.text = user.nickName
                userNickName = user.nickName

                fraMainPersonIvNickNameArrow.visibility = View.VISIBLE

                SPUtils.save("USER_NICK_NAME", user.nickName)
            }
            user.mobile.isNotEmpty() && user.mobile.length == 11 -> {
                // mask the middle four digits of the phone number
                val elMobile: String = user.mobile.replaceRange(3, 7, "****")

                fraMainPersonTvUserName.text = elMobile

                fraMainPersonIvNickNameArrow.visibility = View.VISIBLE
            }
            else -> {
                fraMainPersonTvUserName.text = resources.getString(R.string.app_name)
            }
        }

        // The avatar is cached for the next resume's check; an empty avatar leaves the current
        // image and cache alone.
        if (user.avatar.isNotEmpty()) {
            userPhoto = user.avatar

            GlideUtil.getInstance().showRoundImg(context!!, user.avatar, fraMainPersonIvPhoto)

            SPUtils.save("USER_PHOTO", user.avatar)
        }
        // A user without a token is treated as logged out. The header listener is then set again.
        isUserLogin = user.token.isNotEmpty()
        judgeUserLoginState()
    }

    private fun initOnClick() {
        // Binds the header listener for the first time; initUserData sets it again after a fetch.
        judgeUserLoginState()

        // Most entries go through the judgeUserIsNeedLogin extension with a target class and
        // optional Bundle. About Us calls tStartActivity directly.
        fraMainPersonLlGetFreeMember.setOnClickListener {
            context?.judgeUserIsNeedLogin(PersonMineMemberActivity::class.java, null)
            TCAgent.onEvent(context, "app_kxb_MyMembership") // 我的会员
        }
        fraMainPersonLlMineDatum.setOnClickListener {
            context?.judgeUserIsNeedLogin(PersonMineDatumActivity::class.java, null)
            TCAgent.onEvent(context, "app_kxb_Tools_NewsCenter") // 资料下载
        }
        fraMainPersonRlAboutUs.setOnClickListener {
            tStartActivity(PersonAboutUsActivity::class.java, null)
            TCAgent.onEvent(context, "app_kxb_AboutUs") // 关于我们
        }
        fraMainPersonRlFeedback.setOnClickListener {
            context?.judgeUserIsNeedLogin(PersonFeedbackActivity::class.java, null)
            TCAgent.onEvent(context, "app_kxb_FeedBack") // 意见反馈
        }
        fraMainPersonRlMineService.setOnClickListener {
            val bundle = Bundle().apply {
                putString("fromWhere", "我的客服")
            }
            context?.judgeUserIsNeedLogin(PersonWebViewActivity::class.java, bundle)
            TCAgent.onEvent(context, "app_kxb_Support") // 客服
        }
        fraMainPersonLlAllCourse.setOnClickListener {
            context?.judgeUserIsNeedLogin(PersonMineCourseActivity::class.java, null)
            TCAgent.onEvent(context, "app_kxb_AllMyCourses") // 我的课程
        }
        // Practice history, collection and wrong topics share PersonCommonSubjectActivity and
        // differ only in the NOW_INTO_NAME value.
        fraMainPersonLlPraticeHistory.setOnClickListener {
            val bundle = Bundle().apply {
                putString("NOW_INTO_NAME", "练习历史")
            }
            context?.judgeUserIsNeedLogin(PersonCommonSubjectActivity::class.java, bundle)
            TCAgent.onEvent(context, "app_kxb_Tools_PracticeHistory") // 练习历史
        }
        fraMainPersonLlMineCollect.setOnClickListener {
            val bundle = Bundle().apply {
                putString("NOW_INTO_NAME", "我的收藏")
            }
            context?.judgeUserIsNeedLogin(PersonCommonSubjectActivity::class.java, bundle)
            TCAgent.onEvent(context, "app_kxb_Tools_MyCollection") // 我的收藏
        }
        fraMainPersonLlWrongTopic.setOnClickListener {
            val bundle = Bundle().apply {
                putString("NOW_INTO_NAME", "我的错题")
            }
            context?.judgeUserIsNeedLogin(PersonCommonSubjectActivity::class.java, bundle)
            TCAgent.onEvent(context, "app_kxb_Tools_WrongTopic") // 我的错题
        }
        // 我的订单
        fraMainPersonRlMineOrder.setOnClickListener {
            context?.judgeUserIsNeedLogin(PersonMineOrderActivity::class.java, null)
            TCAgent.onEvent(context, "app_kxb_MyOrder") // 我的订单
        }
    }

    /**
     * The lambda reads isUserLogin, userPhoto and userNickName at click time, so it uses their
     * current values, not those from when it was bound.
     */
    private fun judgeUserLoginState() {
        fraMainPersonLlUserState.setOnClickListener {
            when {
                isUserLogin -> {
                    val bundle = Bundle().apply {
                        putString(USER_PHOTO, userPhoto)
                        putString(USER_NICK_NAME, userNickName)
                    }
                    // Passes the current photo and nickname under the companion keys.
                    tStartActivity(PersonPersonalDetailsActivity::class.java, bundle)
                    TCAgent.onEvent(context, "app_kxb_Mine") // 我的
                }
                else -> {
                    val bundle = Bundle().apply {
                        // Opens LoginActivity with USER_IS_FROM_HOME set to true.
                        putBoolean("USER_IS_FROM_HOME", true)
                    }
                    tStartActivity(LoginActivity::class.java, bundle)
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Pairs with onPageStart in onResume, using the same page name.
        TCAgent.onPageEnd(context, "app_kxb_MinePage")
    }
}
