/*
 * Shows one paged list of shop courses for the category id stored under CHOSE_EXAM_COURSE_CATE_ID.
 * The list is filled on the first lazy load and on pull-to-refresh, and extended on load-more.
 * page and isRefresh are shared state: each trigger sets them before calling initData, and
 * setNetWorkAnalysis reads isRefresh to choose between replacing and appending. It also uses
 * isRefresh to step page back when a load-more fails. An EventBus string event can start a
 * refresh; the subscription opened in initView is closed in onDestroyView.
 */
package com.taldera.xiao_yunxue_formal.business.course.ui

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.taldera.base_common.mvp.view.BaseLazyFragment
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.course.adapter.ShopCourseRvAdapter
import com.taldera.xiao_yunxue_formal.entity.course.ShopCourseEntity
import com.taldera.xiao_yunxue_formal.entity.course.ShopCourseProduct
import com.taldera.xiao_yunxue_formal.network.OkGoUtils
import com.taldera.xiao_yunxue_formal.widget.uits.DarkStringCallBack
import com.taldera.xiao_yunxue_formal.widget.uits.SPUtils
import com.taldera.xiao_yunxue_formal.widget.uits.captureTransitionError
import com.taldera.xiao_yunxue_formal.widget.uits.intoCourseDetailsPage
import com.lzy.okgo.model.Response
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.tendcloud.tenddata.TCAgent

import kotlinx.android.synthetic.main.fragment_course_child_layout.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

class CourseChildFragment : BaseLazyFragment() {
    private lateinit var courseRvAdapter: ShopCourseRvAdapter
    private var isInited = false
    /**
     * page is a 1-based index sent as pageIndex. It is raised on load-more and lowered by one
     * again when that load fails.
     */
    private var page = 1
    /**
     * isRefresh is true for a first load or a pull-to-refresh and false for load-more. It decides
     * whether a response replaces or extends the list.
     */
    private var isRefresh = true
    private var courseIntroUrl = ""
    /**
     * The adapter holds this same list. It is only cleared and appended to, never replaced, so the
     * adapter keeps seeing its contents.
     */
    private val courseChildDataXList: MutableList<ShopCourseProduct> = ArrayList()

    override fun initView() {
        // The subscription is registered here and removed in onDestroyView, giving each created
        // view one subscription.
        EventBus.getDefault().register(this)
        initRv()
        initRefresh()
    }

    override fun bindLayout(): Int = R.layout.fragment_course_child_layout

    override fun lazyInit() {
        if (!isInited) {
            // A view made again starts over from the first page, so pages already loaded are not
            // appended a second time.
            page = 1
            isRefresh = true
            initData()
        }
    }

    @Subscribe
    fun receiveListRefresh(key: String) {
        // A refresh starts only when rows already exist; while the list is empty, the event is
        // ignored.
        if ("EVENT_BUS_COURSE_LIST_REFRESH" == key && !courseChildDataXList.isNullOrEmpty()) {
            fraCourseChildRefresh.autoRefresh()
        }
    }

    private fun initData() {
        val chosenCourseCateId: Int = SPUtils.getInt("CHOSE_EXAM_COURSE_CATE_ID")
        val laJson = JSONObject()
        val laPage = JSONObject()
        laPage.put("pageIndex", page)
        // Each page asks for 10 items, and onLoadMore compares the list size to the same 10 to
        // decide whether more may exist.
        laPage.put("pageItems", 10)
        laJson.put("cateId", chosenCourseCateId)
        laJson.put("page", laPage)
        // The response body is parsed into ShopCourseEntity through captureTransitionError. A
        // missing body passes null on, which setNetWorkAnalysis handles as the network error case.
        OkGoUtils.postLmCommonData("course/getProductList", object: DarkStringCallBack() {
            override fun onSuccess(response: Response<String>?) {
                val body = if (response?.body() != null){
                    captureTransitionError<ShopCourseEntity>(response.body(),ShopCourseEntity::class.java)
                }else{
                    null
                }
                setNetWorkAnalysis(body)
            }
        },laJson)
    }

    private fun setNetWorkAnalysis(httpRequestEntity: Any?) {
        if (httpRequestEntity != null){
            val child = httpRequestEntity as ShopCourseEntity
            if (child.status == 200 && child.data != null){
                if (!child.data.productList.isNullOrEmpty()){
                    // On refresh the old rows are dropped before the new page is added; on
                    // load-more the page is appended. For example, 10 rows plus a load-more of 10
                    // gives 20.
                    if (!courseChildDataXList.isNullOrEmpty() && isRefresh){
                        courseChildDataXList.clear()
                    }
                    courseChildDataXList.addAll(child.data.productList)
                    courseRvAdapter.notifyDataSetChanged()
                    loadingSuccess()
                }else{
                    // An empty first page hides the list and shows the hint view. An empty
                    // load-more leaves the list as it is.
                    if (isRefresh){
                        loadingFailed()
                    }else{/*加载更多*/ courseRvAdapter.notifyDataSetChanged() }
                }
                // courseIntroUrl keeps its last non-null value, so a response without one leaves
                // it unchanged.
                if (child.data.courseIntroUrl != null) {
                    courseIntroUrl = child.data.courseIntroUrl
                }
            }else{
                // This undoes the step made in onLoadMore, so the next load-more asks for the same
                // page again. A refresh is already on page 1.
                if (!isRefresh) page -= 1
                judgeCanShowToast(child.msg)
            }
        }else{
            if (!isRefresh) page -= 1
            judgeCanShowToast(context?.resources?.getString(R.string.app_toast_network_transition_error))
        }
        // Both are finished whatever the outcome, so neither the header nor the footer is left
        // running.
        fraCourseChildRefresh.finishRefresh()
        fraCourseChildRefresh.finishLoadMore()
    }

    private fun judgeCanShowToast(networkHint: String?) {
        // The token is read from OkGoUtils first, and the stored userToken is used when that is
        // empty.
        val userToken = if (OkGoUtils.getUserToken().isNotEmpty()){
            OkGoUtils.getUserToken()
        }else{
            SPUtils.getString("userToken")
        }
        // Errors become a toast only when some token exists. With both lookups empty, the error
        // stays silent.
        if (userToken.isNotEmpty()){
            showToast(networkHint)
        }
    }

    private fun loadingSuccess() {
        fraCourseTvLoading?.visibility = View.GONE
        fraCourseTvHint?.visibility = View.GONE
        fraCourseChildRefresh?.visibility = View.VISIBLE
    }

    private fun loadingFailed() {
        fraCourseTvLoading?.visibility = View.GONE
        fraCourseChildRefresh?.visibility = View.GONE
        fraCourseTvHint?.visibility = View.VISIBLE
    }

    private fun initRefresh() {
        fraCourseChildRefresh.setRefreshHeader(ClassicsHeader(context))
        fraCourseChildRefresh.setRefreshFooter(ClassicsFooter(context))
        fraCourseChildRefresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // A list of fewer than 10 rows is taken to have no further page. For example, 7
                // rows ends load-more at once, while 10 rows from page 1 asks for page 2.
                val isPlenty = courseChildDataXList.size >= 10
                if (isPlenty) {
                    page += 1
                    isRefresh = false
                    initData()
                } else {
                    //没有更多不刷新
                    fraCourseChildRefresh.finishLoadMore()
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Refresh always restarts at page 1 and replaces the list.
                page = 1
                isRefresh = true
                initData()
            }
        })
    }

    private fun initRv() {
        // The adapter is given courseChildDataXList itself, which is why setNetWorkAnalysis edits
        // that list in place.
        courseRvAdapter = ShopCourseRvAdapter(R.layout.item_course_course_rv_layout, courseChildDataXList)

        val inflate = View.inflate(context, R.layout.empty_grey_placeholder_layout, null)
        courseRvAdapter.addFooterView(inflate)

        fraCourseChildRv.setHasFixedSize(true)
        fraCourseChildRv.adapter = courseRvAdapter
        fraCourseChildRv.layoutManager = LinearLayoutManager(fraCourseChildRv.context)
        // position is used directly as an index into courseChildDataXList to open the course, and
        // the analytics event is sent afterwards.
        courseRvAdapter.setOnItemClickListener { _, _, position ->
            intoCourseDetailsPage(courseChildDataXList[position].id,context)
            TCAgent.onEvent(context, "app_kxb_Course_")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }
}
