/*
 * Builds the study tab for one exam category, which holds a clock-in summary, a two-page ViewPager
 * with dot indicators, a hot-course list, a study-material list and the most recently studied
 * course. initData, run from lazyInit, reads the category ID from SPUtils and starts four
 * requests. Each callback parses the body into an entity. A status of 200 hands the data to an
 * init method that fills views and fields, and any other result goes through judgeCanShowToast.
 * Click handlers later read the fields these callbacks set: isTodayClock, punchCardDidPaperId,
 * learnedCourseId and the two backing lists. onResume and pull-to-refresh re-request only the
 * clock-in data.
 */
package com.taldera.xiao_yunxue_formal.business.study.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import com.taldera.base_common.mvp.view.BaseLazyFragment
import com.taldera.xiao_yunxue_formal.App
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.MainActivity
import com.taldera.xiao_yunxue_formal.business.course.ui.details.CourseDetailH5Activity
import com.taldera.xiao_yunxue_formal.business.found.ui.details.FoundDetailsActivity
import com.taldera.xiao_yunxue_formal.business.study.adapter.ChildStudyDataRvAdapter
import com.taldera.xiao_yunxue_formal.business.study.adapter.ChildStudyHotRvAdapter
import com.taldera.xiao_yunxue_formal.business.study.adapter.StudyKongKimVpAdapter
import com.taldera.xiao_yunxue_formal.business.study.ui.question.punchcard.PunchCardCalendarActivity
import com.taldera.xiao_yunxue_formal.business.study.ui.question.punchcard.PunchCardExerciseActivity
import com.taldera.xiao_yunxue_formal.business.study.ui.question.punchcard.PunchCardReportActivity
import com.taldera.xiao_yunxue_formal.entity.course.ShopCourseData
import com.taldera.xiao_yunxue_formal.entity.course.ShopCourseEntity
import com.taldera.xiao_yunxue_formal.entity.course.ShopCourseProduct
import com.taldera.xiao_yunxue_formal.entity.course.StudySingleCourseData
import com.taldera.xiao_yunxue_formal.entity.course.StudySingleCourseEntity
import com.taldera.xiao_yunxue_formal.entity.user.UserDatumArticle
import com.taldera.xiao_yunxue_formal.entity.user.UserDatumEntity
import com.taldera.xiao_yunxue_formal.entity.user.sign.StudySignInData
import com.taldera.xiao_yunxue_formal.entity.user.sign.StudySignInEntity
import com.taldera.xiao_yunxue_formal.network.OkGoUtils
import com.taldera.xiao_yunxue_formal.widget.uits.DarkStringCallBack
import com.taldera.xiao_yunxue_formal.widget.uits.SPUtils
import com.taldera.xiao_yunxue_formal.widget.uits.captureTransitionError
import com.taldera.xiao_yunxue_formal.widget.uits.intoCourseDetailsPage
import com.taldera.xiao_yunxue_formal.widget.uits.judgeUserIsLogin
import com.taldera.xiao_yunxue_formal.widget.uits.judgeUserIsNeedLogin
import com.lzy.okgo.model.Response
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.tendcloud.tenddata.TCAgent
import kotlinx.android.synthetic.main.fragment_study_child_layout.*
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * 学习页面的 学习子页面
 */
class ChildStudyFragment : BaseLazyFragment() {

    // 最后一次打卡的试卷ID
    private var punchCardDidPaperId = 0

    // 科目id
    private var cateId = 0

    // 是不是初始化完成了
    private var isInited = false

    // 热门科目的数据
    private val childStudyHotList: MutableList<ShopCourseProduct> = mutableListOf()

    // 最近学习的单科课程ID
    private var learnedCourseId = 0

    // 今日是不是打过卡了
    private var isTodayClock = false

    // 热门科目的适配器
    private var childStudyHotSubjectAdapter: ChildStudyHotRvAdapter? = null

    // 科目资料的列表
    private val childStudyDatumList: MutableList<UserDatumArticle> = mutableListOf()

    // 科目资料的适配器
    private var childStudyDatumAdapter: ChildStudyDataRvAdapter? = null
    // 课程详情页面介绍的 url
    private var mCourseIntroUrl = ""

    override fun onResume() {
        super.onResume()

        // Both guards are needed. isInited is set only at the end of initView, so the clock-in
        // views and listeners exist. cateId stays 0 until initData has run, which would otherwise
        // make requestSignInData show its zero-ID toast instead of requesting.
        if (isInited && cateId != 0) {
            // 页面回到前台时，重新请求打卡数据
            requestSignInData(cateId)
        }
    }

    /**
     * Supplies the layout resource inflated for this fragment; the synthetic view references used
     * throughout come from this layout.
     */
    override fun bindLayout(): Int {
        return R.layout.fragment_study_child_layout
    }

    override fun lazyInit() {
        initData()
    }

    override fun initView() {
        initKongKim()
        initOnClick()
        initRefresh()
        // Set last, after every view has its adapter and listeners, so onResume never refreshes a
        // half-initialised page.
        isInited = true
    }

    /**
     * 初始化刷新控件
     */
    private fun initRefresh() {
        fraChildStudyRefresh.setRefreshHeader(ClassicsHeader(context))
        // Pull-to-refresh reloads only the clock-in summary. The hot courses, materials and recent
        // course keep whatever the first load produced.
        fraChildStudyRefresh.setOnRefreshListener {
            // 顶部刷新控件 刷新监听

            if (cateId == 0) {
                // Covers a refresh pulled before initData has stored the category ID, by reading
                // it straight from preferences.
                cateId = SPUtils.getInt("CHOSE_EXAM_CATE_ID")
            }
            // 刷新打卡数据
            requestSignInData(cateId)

            // 结束刷新
            fraChildStudyRefresh.finishRefresh()
        }
    }

    /**
     * 初始化中间的 ViewPager 及其指示点
     */
    private fun initKongKim() {

        // The adapter uses childFragmentManager, so the pages' fragments are owned by this
        // fragment rather than by the activity.
        fraStudyChildMiddleVp.adapter = StudyKongKimVpAdapter(childFragmentManager)

        fraStudyChildMiddleVp.addOnPageChangeListener(
            object :
                ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {}

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                // Only positions 0 and 1 are handled. The selected page's dot gets the big
                // selected shape and the other gets the small unselected one. Any further page
                // would leave both dots as they were.
                override fun onPageSelected(position: Int) {
                    if (position == 0) {
                        fraStudyChildIvFirstPoints.setImageDrawable(
                            context?.resources?.getDrawable(R.drawable.shape_fra_study_child_big_select_points))
                        fraStudyChildIvSecondPoints.setImageDrawable(
                            context?.resources?.getDrawable(R.drawable.shape_fra_study_child_small_unselect_points))
                    } else if (position == 1) {
                        fraStudyChildIvSecondPoints.setImageDrawable(
                            context?.resources?.getDrawable(R.drawable.shape_fra_study_child_big_select_points))
                        fraStudyChildIvFirstPoints.setImageDrawable(
                            context?.resources?.getDrawable(R.drawable.shape_fra_study_child_small_unselect_points))
                    }
                }

            })
    }

    /**
     * 初始化界面上的 点击事件
     */
    private fun initOnClick() {

        // 用户打卡信息
        fraMainStudyPaunchCardDays.setOnClickListener {

            /**
             * 统计用户点击用户打卡信息
             */
            TCAgent.onEvent(context, "app_kxb_ContinuousClockIn")

            // 连续打卡页面
            context?.judgeUserIsNeedLogin(PunchCardCalendarActivity::class.java)
        }

        // 用户今日答题信息
        fraStudyChildLlTodayDoTopicNum.setOnClickListener {
            /**
             * 统计用户今日答题信息
             */
            TCAgent.onEvent(context, "app_kxb_TodayClockIn")

            // The row and the tvTodayDoWork button below send the same event and share
            // intoExercisesPage, so both follow the same clock-in state.
            intoExercisesPage()
        }

        tvTodayDoWork.setOnClickListener {
            /**
             * 统计用户今日答题信息
             */
            TCAgent.onEvent(context, "app_kxb_TodayClockIn")

            intoExercisesPage()
        }

        // 用户最近学习的课程
        fraStudyChildUserLearnedCourseModule.setOnClickListener {
            // The whole recent-course module and the continue button share one handler, so both
            // depend on learnedCourseId being set.
            singleCourseIntoDetails()
        }

        fraStudyChildBtnContinueLearn.setOnClickListener {
            singleCourseIntoDetails()
        }

        // 获取主页面上的引用
        val activity = App.prepareRecycleActivityMap["MainActivity"] as MainActivity

        // 更多学习科目点击
        fraMainStudyHotSubjectLlMore.setOnClickListener {
            // Switches the main activity to page index 1. The activity reference comes from the
            // map lookup made once when initOnClick ran, not at click time.
            activity.setCurrentPage(1)

            /**
             * 统计更多课程的点击次数
             */
            TCAgent.onEvent(context, "app_kxb_MoreCourse")
        }

        // 更多科目资料
        fraMainStudyDatumLlMore.setOnClickListener {
            // Same main activity reference as above, switching to page index 2 for the material
            // listing.
            activity.setCurrentPage(2)

            /**
             * 统计有关科目资料的次数
             */
            TCAgent.onEvent(context, "app_kxb_MoreMaterial")
        }
    }

    /**
     * 跳转到单科课程详情
     */
    private fun singleCourseIntoDetails() {
        // When judgeUserIsLogin returns false, nothing happens at all. A learnedCourseId of 0
        // means initSingleCourse has not yet stored a course from the server.
        if (context?.judgeUserIsLogin() == true) {
            // 用户已登录，但是 Id 还是 0
            if (learnedCourseId == 0) {
                showToast("获取课程ID失败")
            } else {
                // 跳转页面课程详情
                val bundle = Bundle()
                // CourseDetailH5Activity receives the recently studied course's ID under this key.
                bundle.putInt("COURSE_DETAILS_SHOP_ID", learnedCourseId)
                tStartActivity(CourseDetailH5Activity::class.java, bundle)

                /**
                 * 统计课程详情
                 */
                TCAgent.onEvent(context, "app_kxb_continuelearn")
            }
        }
    }

    /**
     * isTodayClock picks the target. False opens the exercise page marked as coming from
     * "PunchCard". True opens the report page for punchCardDidPaperId. Both go through
     * judgeUserIsNeedLogin.
     */
    private fun intoExercisesPage() {
        if (!isTodayClock) {
            // 没打卡，进入今日打卡 页面
            val bundle = Bundle()
            bundle.putString("fromWhere", "PunchCard")
            context?.judgeUserIsNeedLogin(PunchCardExerciseActivity::class.java, bundle)
        } else {
            // 打过卡了，查看报告

            val bundle = Bundle()
            bundle.putInt("commonPaperId", punchCardDidPaperId)
            context?.judgeUserIsNeedLogin(PunchCardReportActivity::class.java, bundle)
        }
    }

    /**
     * The four requests are independent and their callbacks may return in any order. Each one
     * writes only its own views and fields.
     */
    private fun initData() {
        // Of the four requests, only requestSignInData and requestSingleCourse reject a category
        // ID of 0. The material and hot-course requests send it as it is.
        cateId = SPUtils.getInt("CHOSE_EXAM_CATE_ID")

        // 请求 最新用户打卡信息
        requestSignInData(cateId)

        // 请求 热门学习列表信息
        requestHotSubjectData(cateId)

        // 请求 资料列表的数据
        requestDatumData(cateId)

        // 请求 最近学习的课程
        requestSingleCourse(cateId)
    }

    /**
     * 请求最近用户最近学习课程的信息
     */
    private fun requestSingleCourse(cateId: Int) {
        // A zero ID shows a resource-string toast and skips the request, so the recent-course
        // module keeps its layout defaults.
        if (cateId == 0) {
            // 没有传过来分类ID，就不请求网络接口
            showToast(R.string.app_toast_subject_get_category_id_error)
        } else {
            val json = JSONObject()
            json.put("cateId", cateId)

            // Sends {"cateId": id} to course/getStudyCourse through postLmCommonData. The
            // anonymous callback parses the reply into a StudySingleCourseEntity.
            OkGoUtils.postLmCommonData("course/getStudyCourse",
                    object : DarkStringCallBack() {
                        override fun onSuccess(response: Response<String>?) {
                            val body = response?.body()
                            if (body != null) {
                                val entity =
                                        captureTransitionError(body, StudySingleCourseEntity::class.java)
                                if (entity != null) {
                                    // Data is used only for a 200 status with non-null data.
                                    // Otherwise the server's msg is shown, and only to users with
                                    // a token.
                                    if (entity.status == 200 && entity.data != null) {
                                        initSingleCourse(entity.data)
                                    } else {
                                        judgeCanShowToast(entity.msg)
                                    }
                                } else {
                                    judgeCanShowToast("网络请求：解析错误")
                                }
                            } else {
                                judgeCanShowToast("网络请求：解析错误")
                            }
                        }
                    }, json)
        }
    }

    /**
     * 请求 个人打卡数据
     */
    private fun requestSignInData(subjectId: Int) {
        // Unlike requestSingleCourse, this toast shows a fixed debug-style message even when the
        // user is not logged in.
        if (subjectId == 0) {
            showToast("requestSignInData：获取分类ID失败")
        } else {
            val json = JSONObject()
            json.put("subjectId", subjectId)
            // Sends {"subjectId": id} to api/question/clockIndex through postSlCommonData; a
            // different service helper from the course requests.
            OkGoUtils.postSlCommonData(
                "api/question/clockIndex",
                object : DarkStringCallBack() {
                    override fun onSuccess(response: Response<String>?) {
                        val body = response?.body()
                        if (body != null) {
                            val entity =
                                captureTransitionError(body, StudySignInEntity::class.java)
                            if (entity != null) {

                                // A 200 with null data changes nothing. Status 410 posts the
                                // "USER_IS_NEED_LOGOUT" string on the default EventBus for
                                // whichever subscriber handles logout. Every other status is
                                // ignored without a toast.
                                if (entity.status == 200) {
                                    if (entity.data != null) {
                                        initSignInPage(entity.data)
                                    }
                                } else if (entity.status == 410) {
                                    EventBus.getDefault().post("USER_IS_NEED_LOGOUT")
                                }
                            } else {
                                // Parse failures here still go through judgeCanShowToast, so
                                // logged-out users never see them.
                                judgeCanShowToast("网络请求：解析错误")
                            }
                        } else {
                            judgeCanShowToast("网络请求：解析错误")
                        }
                    }
                },
                json
            )
        }
    }

    /**
     * 用户已登录（有 token）时才提示
     */
    private fun judgeCanShowToast(message: String?) {
        // The in-memory token from OkGoUtils is preferred and the stored "userToken" preference is
        // the fallback. The toast shows only when one of them is non-empty, which keeps error
        // toasts from reaching logged-out users.
        val value = if (OkGoUtils.getUserToken().isNotEmpty()) {
            OkGoUtils.getUserToken()
        } else {
            SPUtils.getString("userToken")
        }

        if (value.isNotEmpty()) {
            showToast(message)
        }
    }

    private fun initSignInPage(data: StudySignInData) {
        // The module needs at least 5 questions in the category. For example, questionCount 4
        // hides it. questionCount 5 with doCount 2 shows "2/5" plus the continuity day count.
        if (data.questionCount >= 5) {
            fraStudyChildUserPunchCardModule?.visibility = View.VISIBLE
            // 今日答题 i/n
            fraStudyChildTvDoWorkNum?.text = "${data.doCount}/${data.questionCount}"
            // 打卡天数
            fraStudyChildTvPunchDays?.text = "${data.continuity}"

            // isTodayClock is cleared first, so it only stays true while each response still
            // reports today's clock-in.
            isTodayClock = false
            // A todayClock of true with paperId 0 still leaves isTodayClock false, so a tap opens
            // the exercise page rather than a report for a missing paper. punchCardDidPaperId
            // keeps its previous value whenever this branch is not taken.
            if (data.todayClock) {
                if (data.paperId != 0) {
                    isTodayClock = true
                    punchCardDidPaperId = data.paperId
                }
            }
        } else {
            // 后台返回当前分类（科目）未满足最低题量的系统要求
            fraStudyChildUserPunchCardModule?.visibility = View.GONE
        }
    }

    /**
     * 请求 资料列表数据
     */
    private fun requestDatumData(cateId: Int) {
        // Asks for the first page of 6 articles in the category with an empty mode string, through
        // postZqCommonData.
        val json = JSONObject()
        val page = JSONObject()
        page.put("pageIndex", 1)
        page.put("pageItems", 6)
        json.put("categoryId", cateId)
        json.put("page", page)
        json.put("mode", "")
        OkGoUtils.postZqCommonData("article/getIndexArticleList", object : DarkStringCallBack() {
            override fun onSuccess(response: Response<String>?) {
                val body = response?.body()
                if (body != null) {
                    val entity = captureTransitionError(body, UserDatumEntity::class.java)
                    if (entity != null) {
                        if (entity.status == 200 && entity.data != null) {
                            // Only the articleList of the response data is passed on. Its
                            // emptiness is checked in initDatumData.
                            initDatumData(entity.data.articleList)
                        } else {

                            judgeCanShowToast(entity.msg)
                        }
                    } else {

                        judgeCanShowToast("网络请求：解析错误")
                    }
                } else {

                    judgeCanShowToast("网络请求：解析错误")
                }
            }
        }, json)
    }

    /**
     * 请求 热门科目数据
     */
    private fun requestHotSubjectData(cateId: Int) {
        // Asks for the first page of 3 hot products (isHot = 1) in the category.
        val json = JSONObject()
        val page = JSONObject()
        page.put("pageIndex", 1)
        page.put("pageItems", 3)
        json.put("cateId", cateId)
        json.put("isHot", 1)
        json.put("page", page)
        OkGoUtils.postLmCommonData(
            "course/getProductList",
            object : DarkStringCallBack() {
                override fun onSuccess(response: Response<String>?) {
                    // 请求最新科目数据成功，刷新
                    val body = response?.body()
                    // Stays null when the body is null, so setHotSubjectNetWorkAnalysis treats a
                    // missing body and a failed parse the same way.
                    var entity: Any? = null
                    if (body != null) {
                        entity = captureTransitionError(body, ShopCourseEntity::class.java)
                    }
                    setHotSubjectNetWorkAnalysis(entity)
                }
            },
            json
        )
    }

    /**
     * 热门课程网络请求，解析
     */
    private fun setHotSubjectNetWorkAnalysis(entity: Any?) {
        // Null means either no body or a failed parse, and both produce the parse-error toast. A
        // non-null value here was produced from ShopCourseEntity, so the cast matches.
        if (entity != null) {
            val shopCourseEntity = entity as ShopCourseEntity
            if (shopCourseEntity.status == 200 && shopCourseEntity.data != null) {
                initHotSubjectData(shopCourseEntity.data)
            } else {
                judgeCanShowToast(shopCourseEntity.msg)
            }
        } else {
            judgeCanShowToast("网络请求：解析错误")
        }
    }

    /**
     * 赋值热门课程内容
     *
     * @param data 课程数据
     */
    private fun initHotSubjectData(data: ShopCourseData) {
        // The intro URL replaces the stored one only when the server sends it; a null leaves the
        // previous value.
        if (data.courseIntroUrl != null) {
            mCourseIntroUrl = data.courseIntroUrl!!
        }

        // A null or empty product list leaves the hint text visible and the previous list
        // unchanged.
        if (data.productList != null) {
            if (data.productList!!.isNotEmpty()) {
                fraMainStudyHotSubjectTvHint.visibility = View.GONE
                fraStudyChildHotRv.visibility = View.VISIBLE

                // The list is refilled in place because the adapter was built around this same
                // list instance. Replacing the list object would detach it from the adapter.
                if (childStudyHotList.isNotEmpty()) {
                    childStudyHotList.clear()
                }
                childStudyHotList.addAll(data.productList!!)
                // The adapter and RecyclerView are set up on the first non-empty response. Later
                // responses only notify the existing adapter.
                if (childStudyHotSubjectAdapter == null) {
                    childStudyHotSubjectAdapter = ChildStudyHotRvAdapter(
                        R.layout.item_child_study_hot_layout, childStudyHotList
                    )

                    fraStudyChildHotRv.setHasFixedSize(true)
                    fraStudyChildHotRv.overScrollMode = View.OVER_SCROLL_NEVER
                    fraStudyChildHotRv.adapter = childStudyHotSubjectAdapter
                    // The vertical-scroll override keeps the short list from scrolling by itself,
                    // so the surrounding page handles the scroll.
                    fraStudyChildHotRv.layoutManager =
                            object : LinearLayoutManager(fraStudyChildHotRv.context) {
                                override fun canScrollVertically(): Boolean {
                                    // 禁止 Recycler 竖 上下滚动
                                    return false
                                }
                            }
                } else {
                    childStudyHotSubjectAdapter?.notifyDataSetChanged()
                }

                // Re-registered on every response. The click position indexes childStudyHotList,
                // which is current because it was just refilled.
                childStudyHotSubjectAdapter?.setOnItemClickListener { _, _, position ->
                    intoCourseDetailsPage(position)

                    /**
                     * 统计用户点击哪门课程
                     */
                    TCAgent.onEvent(context, "app_kxb_Course_${childStudyHotList[position].id}")
                }
            }
        }
    }

    /**
     * 跳转课程详情页面
     *
     * @param position 课程的下标
     */
    private fun intoCourseDetailsPage(position: Int) {

        /**
         * 跳转课程详情页面的公共方法
         */
        val courseId = childStudyHotList[position].id
        // Resolves to the two-argument intoCourseDetailsPage from widget.uits, taking the course
        // ID and context, not to this private single-argument member.
        intoCourseDetailsPage(courseId, context)
    }

    /**
     * 初始化 科目资料列表
     *
     * @param articleList 资料文章列表
     */
    private fun initDatumData(articleList: List<UserDatumArticle>) {
        // Follows the same pattern as the hot list. An empty list keeps the hint, and the first
        // non-empty list builds the adapter around childStudyDatumList.
        if (articleList.isNotEmpty()) {
            fraMainStudyExamDatumTvHint.visibility = View.GONE
            fraStudyChildDataRv.visibility = View.VISIBLE

            if (childStudyDatumList.isNotEmpty()) {
                childStudyDatumList.clear()
            }
            childStudyDatumList.addAll(articleList)
            if (childStudyDatumAdapter == null) {
                childStudyDatumAdapter = ChildStudyDataRvAdapter(
                    R.layout.item_found_dry_cargo_layout, childStudyDatumList
                )

                fraStudyChildDataRv.setHasFixedSize(true)
                fraStudyChildDataRv.overScrollMode = View.OVER_SCROLL_NEVER
                fraStudyChildDataRv.adapter = childStudyDatumAdapter
                fraStudyChildDataRv.layoutManager =
                        object : LinearLayoutManager(fraStudyChildDataRv.context) {
                            override fun canScrollVertically(): Boolean {
                                // 禁止 Recycler 竖 上下滚动
                                return false
                            }
                        }
            } else {
                childStudyDatumAdapter?.notifyDataSetChanged()
            }

            // Set again on each response. The position indexes childStudyDatumList for mode, id
            // and title.
            childStudyDatumAdapter?.setOnItemClickListener { _, _, position ->

                /**
                 * 页面来源
                 */
                var fromWhere = ""

                /**
                 * 请求数据的 URL 后缀
                 */
                var foundDetailsUrl = ""

                // Each known mode maps to a URL suffix and a source label. An unknown mode leaves
                // both strings empty and shows a toast to logged-in users, and the bundle is still
                // built and the page still opened.
                when (childStudyDatumList[position].mode) {
                    // 干货分享
                    "gold" -> {
                        foundDetailsUrl = "001"
                        fromWhere = "干货分享"
                    }
                    // 考试大纲
                    "syllabus" -> {
                        foundDetailsUrl = "002"
                        fromWhere = "考试大纲"
                    }
                    // 招考信息
                    "recruitment" -> {
                        foundDetailsUrl = "003"
                        fromWhere = "招考信息"
                    }
                    else -> {
                        judgeCanShowToast("获取资料来源失败")
                    }
                }
                // FoundDetailsActivity reads these keys: source label, URL suffix, article ID and
                // title.
                val bundle = Bundle()
                bundle.putString("fromWhere", fromWhere)
                bundle.putString("foundDetailsUrl", foundDetailsUrl)
                bundle.putInt("foundDetailsId", childStudyDatumList[position].id)
                bundle.putString("mArticleTitle", childStudyDatumList[position].title)

                // Login is checked before opening; the analytics event below fires whether or not
                // the page opens.
                context?.judgeUserIsNeedLogin(FoundDetailsActivity::class.java, bundle)

                /**
                 * 统计有关科目资料的次数
                 */
                TCAgent.onEvent(
                    context,
                    "app_kxb_MaterialEssay_${childStudyDatumList[position].id}"
                )
            }
        }

    }

    /**
     * 展示最近学习的课程
     *
     * @param studySingleCourseInfo 最近学习的单科课程数据
     */
    @SuppressLint("SetTextI18n")
    fun initSingleCourse(studySingleCourseInfo: StudySingleCourseData?) {

        /**
         * 课程名称
         */
        val name = studySingleCourseInfo?.name
        // A null course or a null/empty name hides the whole module. Otherwise a name over 10
        // characters is cut to its first 10 plus "...". For example, a 12-character name shows 10
        // characters and the dots.
        if (studySingleCourseInfo != null && !name.isNullOrEmpty()) {
            val courseName = if (name.length > 10) name.substring(0, 10) + "..."
            else {
                name
            }

            // 课程名称 txt
            fraStudyChildTvLearnedCourse.text = "《$courseName》"

            // 课程Id
            learnedCourseId = studySingleCourseInfo.id

            // 课程进度
            val percent = studySingleCourseInfo.percent
            // The percent value is appended as sent, after the "已学" prefix, without any formatting
            // here.
            fraStudyChildTvLearnedProgress.text = "已学$percent"
        } else {
            //隐藏整个模块
            fraStudyChildUserLearnedCourseModule.visibility = View.GONE
        }
    }
}
