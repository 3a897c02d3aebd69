/*
 * Shows a paged list of courses from the "course/getBestCourse" endpoint, filtered by the exam
 * category id stored in SPUtils. initView must run first, because it creates the adapter and wires
 * the refresh layout that every later step reaches through view!!. lazyInit loads the first page
 * once. Pull-to-refresh resets the page, load-more moves to the next one, and an EventBus string
 * event can start a refresh. Each response passes through setNetWorkAnalysis, which edits the
 * shared list behind the adapter, switches the loading and hint views, and closes both refresh
 * indicators.
 */
package com.taldera.xiao_yunxue_formal.business.course.ui

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.taldera.base_common.mvp.view.BaseLazyFragment
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.course.adapter.ShopCourseRvAdapter
import com.taldera.xiao_yunxue_formal.entity.course.ShopCourseEntity
import com.taldera.xiao_yunxue_formal.entity.course.ShopCourseProduct
import com.taldera.xiao_yunxue_formal.network.OkGoUtils
import com.taldera.xiao_yunxue_formal.widget.uits.DarkStringCallBack
import com.taldera.xiao_yunxue_formal.widget.uits.captureTransitionError
import com.taldera.xiao_yunxue_formal.widget.uits.intoCourseDetailsPage
import com.taldera.xiao_yunxue_formal.widget.uits.SPUtils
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
 * 课程 -- 严选
 */
class CourseSiftFragment : BaseLazyFragment() {

    private lateinit var courseRvAdapter: ShopCourseRvAdapter

    /**
     * Guards lazyInit so that only its first call fetches data, even if it is called again.
     */
    private var isInited = false //是否初始化过了

    /**
     * Starts at 1 and is raised by load-more. If a load-more request fails, it is lowered again,
     * so the next load-more asks for the same page.
     */
    private var page = 1          //请求数据的页码
    private var pageItems = 10    //获取多少条

    /**
     * When true, a successful result replaces the list and an empty result shows the hint view.
     * When false, results are appended and an empty result keeps the current items.
     */
    private var isRefresh = true  //是否是刷新
    private var courseIntroUrl = ""

    /**
     * This same instance is handed to the adapter and indexed by the click handler, so it is only
     * changed in place and then followed by notifyDataSetChanged.
     */
    private val courseChildDataXList: MutableList<ShopCourseProduct> = mutableListOf()


    /**
     * The first load uses the default state (page 1, isRefresh true), so its result replaces the
     * list.
     */
    override fun lazyInit() {
        if (!isInited) {
            pageItems = 10
            initData()
            isInited = true
        }
    }

    override fun bindLayout(): Int {
        return R.layout.fragment_course_child_layout
    }

    override fun initView() {
        initRv()
        initRefresh()
        // The check stops a second register call when the view is created again, because EventBus
        // rejects registering a subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroyView() {
        // Unregisters while the view still exists, since receiveListRefresh reaches the refresh
        // layout through view!!.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroyView()
    }


    /**
     * Builds the body {"lastTwoLevelCateId": id, "page": {"pageIndex": page, "pageItems":
     * pageItems}}; for the second page that is pageIndex 2 with pageItems 10.
     */
    private fun initData() {
        //获取考试二级分类id
        val last_two_level_cate_id = SPUtils.getInt("CHOSE_EXAM_SECOND_CATE_ID")

        var pageObject = JSONObject()
        var postData = JSONObject()
        pageObject.put("pageIndex",page)
        pageObject.put("pageItems",pageItems)
        postData.put("lastTwoLevelCateId",last_two_level_cate_id)
        postData.put("page",pageObject)

        OkGoUtils.postLmCommonData("course/getBestCourse",object : DarkStringCallBack() {
            override fun onSuccess(response: Response<String>?) {
                // A missing body gives null here, which setNetWorkAnalysis treats as a parse
                // error.
                val captureTransitionError = response?.body()?.let { captureTransitionError(it,ShopCourseEntity::class.java) }
                setNetWorkAnalysis(captureTransitionError)
            }
        },postData)
    }

    /**
     * 解析赋值
     */
    private fun setNetWorkAnalysis(captureTransitionError: Any?) {
        if (captureTransitionError != null) {
            val homeData = captureTransitionError as ShopCourseEntity
            if (homeData.status == 200 && homeData.data != null) {
                if (homeData.data.productList != null && homeData.data.productList.isNotEmpty()) {
                    // Clears only on refresh, so a load-more page is added after the items already
                    // shown.
                    if (courseChildDataXList.isNotEmpty() && isRefresh) {
                        courseChildDataXList.clear()
                    }

                    courseChildDataXList.addAll(homeData.data.productList)
                    courseRvAdapter.notifyDataSetChanged()
                    loadingSuccess()
                } else {
                    // An empty first page shows the hint view, while an empty later page leaves
                    // the list as it is.
                    if (isRefresh) {
                        loadingFailed()
                    } else {
                        courseRvAdapter.notifyDataSetChanged()
                    }
                }
                if (homeData.data.courseIntroUrl != null) {
                    courseIntroUrl = homeData.data.courseIntroUrl
                }
            } else {
                // Undoes the increment from onLoadMore: if page 3 fails, page goes back to 2 and
                // the next load-more asks for 3 again.
                if (!isRefresh) page -= 1
                judgeCanShowToast(homeData.msg)
            }
        } else {
            if (!isRefresh) page -= 1
            judgeCanShowToast("网络请求：解析错误")
        }
        // Runs on every path, so neither the refresh spinner nor the load-more spinner stays open
        // after a response.
        view!!.findViewById<SmartRefreshLayout>(R.id.fraCourseChildRefresh).finishRefresh()
        view!!.findViewById<SmartRefreshLayout>(R.id.fraCourseChildRefresh).finishLoadMore()
    }

    /**
     * 判断能不能弹出toast
     */
    private fun judgeCanShowToast(httpRequestTransitionError: String) {
        // Takes the token from OkGoUtils, or from SPUtils if that one is empty. A toast appears
        // only when either token is non-empty.
        var token = if (OkGoUtils.getUserToken().isNotEmpty()) {
            OkGoUtils.getUserToken()
        } else {
            SPUtils.getString("userToken")
        } //是否登录了，看token是不是空，空就是没登录,不为空就登录了
        if (token.isNotEmpty()) {
            showToast(httpRequestTransitionError)
        }
    }

    /**
     * 加载成功
     */
    private fun loadingSuccess() {
        view!!.findViewById<TextView>(R.id.fraCourseTvLoading)?.visibility = View.GONE
        view!!.findViewById<TextView>(R.id.fraCourseTvHint)?.visibility = View.GONE
        view!!.findViewById<SmartRefreshLayout>(R.id.fraCourseChildRefresh)?.visibility = View.VISIBLE
    }

    /**
     * 加载失败
     */
    private fun loadingFailed() {
        view!!.findViewById<TextView>(R.id.fraCourseTvLoading)?.visibility = View.GONE
        view!!.findViewById<SmartRefreshLayout>(R.id.fraCourseChildRefresh)?.visibility = View.GONE
        view!!.findViewById<TextView>(R.id.fraCourseTvHint)?.visibility = View.VISIBLE
    }

    /**
     * 初始化适配器
     */
    private fun initRv() {
        // The adapter receives courseChildDataXList itself, so the changes made in
        // setNetWorkAnalysis show up after the notify call.
        courseRvAdapter = ShopCourseRvAdapter(R.layout.item_course_course_rv_layout, courseChildDataXList)
        val emptyView = View.inflate(context, R.layout.empty_grey_placeholder_layout, null)
        courseRvAdapter.addFooterView(emptyView)

        with(view!!.findViewById<RecyclerView>(R.id.fraCourseChildRv)) {
            setHasFixedSize(true)
            adapter = courseRvAdapter
            layoutManager = LinearLayoutManager(context)
        }

        courseRvAdapter.setOnItemClickListener { _, _, position ->
            intoCourseDetailsPage(courseChildDataXList[position].id, context)
            TCAgent.onEvent(context, "app_kxb_Featured_")
        }
    }

    private fun initRefresh() {
        view!!.findViewById<SmartRefreshLayout>(R.id.fraCourseChildRefresh).setRefreshHeader(ClassicsHeader(context))
        view!!.findViewById<SmartRefreshLayout>(R.id.fraCourseChildRefresh).setRefreshFooter(ClassicsFooter(context))
        //刷新监听
        view!!.findViewById<SmartRefreshLayout>(R.id.fraCourseChildRefresh).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) { //加载更多
                // Asks for the next page only when at least one full page of 10 items is loaded;
                // with 7 items the spinner is closed without a request.
                if (courseChildDataXList.size >= 10) {
                    page += 1
                    pageItems = 10
                    isRefresh = false
                    initData()
                } else {
                    view!!.findViewById<SmartRefreshLayout>(R.id.fraCourseChildRefresh).finishLoadMore()
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) { //刷新
                // Resets the paging state so that the response replaces the whole list from page
                // 1.
                page = 1
                pageItems = 10
                isRefresh = true
                initData()
            }
        })

    }

    /**
     * 刷新课程列表内的数据
     */
    @Subscribe
    fun receiveListRefresh(key: String) {
        if (key == "EVENT_BUS_COURSE_LIST_REFRESH") {
            // Calls autoRefresh, which leads to onRefresh, only when the list already has items.
            if (courseChildDataXList.isNotEmpty()){
                view!!.findViewById<SmartRefreshLayout>(R.id.fraCourseChildRefresh).autoRefresh()
            }
        }
    }
}
