/*
 * Shows courses in a RecyclerView with pull-to-refresh and load-more. It requests either the
 * user's courses for a category passed in arguments or home courses for the cate id saved in
 * SPUtils. initView reads the arguments, builds the adapter over courseList, wires the refresh
 * listeners and sends the first request. initData builds the JSON body from parentCateId, page and
 * isRefresh, and its callback passes the parsed entity to setNetWorkData, which replaces or
 * extends courseList. Because the listeners and the response handler share page and isRefresh,
 * both must be set before initData runs.
 */
package com.taldera.xiao_yunxue_formal.business.study.ui.course

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.taldera.base_common.mvp.view.BaseFragment
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.study.adapter.StudyMineCourseAdapter
import com.taldera.xiao_yunxue_formal.entity.user.UserBuyCourseEntity
import com.taldera.xiao_yunxue_formal.entity.user.UserBuyCourseMyProduct
import com.taldera.xiao_yunxue_formal.network.OkGoUtils
import com.taldera.xiao_yunxue_formal.widget.uits.DarkStringCallBack
import com.taldera.xiao_yunxue_formal.widget.uits.SPUtils
import com.taldera.xiao_yunxue_formal.widget.uits.intoCourseDetailsPage
import com.taldera.xiao_yunxue_formal.widget.uits.captureTransitionError
import com.taldera.xiao_yunxue_formal.widget.uits.pageIsEmpty
import com.lzy.okgo.model.Response
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.tendcloud.tenddata.TCAgent
import kotlinx.android.synthetic.main.fragment_mine_course_layout.*
import org.json.JSONObject

/**
 * 描述 我的课程
 */
class MineCourseFragment : BaseFragment() {

    /**
     * Read from the "parentCateId" argument; 0, also used when the argument is missing, selects
     * the home-course request and is passed to the adapter as false.
     */
    private var parentCateId = 0
    private var studyMineCourseAdapter: StudyMineCourseAdapter? = null
    /**
     * 1-based index of the last loaded page, reset to 1 on refresh. Load-more sends the next one
     * as pageIndex.
     */
    private var page = 1
    /**
     * Tells setNetWorkData whether a response replaces the list (true) or is appended as the next
     * page (false).
     */
    private var isRefresh = true  //是否是刷新  默认是刷新
    /**
     * Keeps the last non-null courseIntroUrl from a successful response.
     */
    private var mIntroduceUrl = ""

    /**
     * Passed to the adapter when it is built and only changed in place here, each change followed
     * by notifyDataSetChanged.
     */
    private val courseList = mutableListOf<UserBuyCourseMyProduct>()

    override fun bindLayout(): Int {
        return R.layout.fragment_mine_course_layout
    }

    override fun onResume() {
        super.onResume()
        TCAgent.onPageStart(context, "app_kxb_MyCoursePage")
    }

    override fun onPause() {
        super.onPause()
        TCAgent.onPageEnd(context, "app_kxb_MyCoursePage")
    }

    /**
     * The order matters: parentCateId must be read before the adapter and the request use it, and
     * the views must be wired before the first response arrives.
     */
    override fun initView() {
        analysisData()
        initRv()
        initRefresh()
        initData()
    }

    private fun analysisData() {
        arguments?.let {
            parentCateId = it.getInt("parentCateId", 0)
        }
    }

    private fun initRv() {
        studyMineCourseAdapter = StudyMineCourseAdapter(
            R.layout.item_study_mine_course_layout,
            courseList,
            parentCateId != 0
        )
        fraStudyMineCourseRv.setHasFixedSize(true)
        fraStudyMineCourseRv.overScrollMode = View.OVER_SCROLL_NEVER
        fraStudyMineCourseRv.adapter = studyMineCourseAdapter
        fraStudyMineCourseRv.layoutManager = LinearLayoutManager(fraStudyMineCourseRv.context)
        // The clicked position indexes courseList directly, since the adapter's rows come from
        // this list.
        studyMineCourseAdapter?.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { _, _, position ->
                TCAgent.onEvent(
                    context,
                    "app_kxb_Course_${courseList[position].id}"
                )
                intoCourseDetailsPage(courseList[position].id, context)
            }
    }

    private fun initRefresh() {
        fraStudyMineCourseRefresh.setRefreshHeader(ClassicsHeader(context))
        fraStudyMineCourseRefresh.setRefreshFooter(ClassicsFooter(context))
        fraStudyMineCourseRefresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Pages hold 10 items, so fewer than 10 loaded items means even the first page was
                // short and there is nothing more to fetch; the footer is closed at once.
                if (courseList.size >= 10) {
                    isRefresh = false
                    initData()
                } else {
                    //网络加载无更多数据
                    fraStudyMineCourseRefresh.finishLoadMore()
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resetting page here makes the request send pageIndex 1.
                page = 1
                isRefresh = true
                initData()
            }
        })
    }

    private fun initData() {
        val mParamsEntity = JSONObject()
        val courseUrl: String
        //判断是点击了课程的的进行不同的请求  我的课程
        if (parentCateId != 0) {
            // The user's courses, filtered by the category passed in.
            courseUrl = "course/getMyCourse"
            mParamsEntity.put("lastTwoLevelCateId", parentCateId)
        } else {
            //首页标签
            courseUrl = "course/getHomeCourse"
            // Reads the cate id saved at request time, so a tab change takes effect on the next
            // refresh.
            mParamsEntity.put("cateId", SPUtils.getInt("CHOSE_EXAM_CATE_ID"))
        }
        //分页参数
        val mModel = JSONObject()
        //页码
        mModel.put("pageIndex", if (isRefresh) page else page + 1)
        // Example: a refresh sends pageIndex 1; with page at 1, a load-more sends 2, and a
        // non-empty reply raises page to 2, so the next load-more asks for 3.
        mModel.put("pageItems", 10)
        mParamsEntity.put("page", mModel)
        //发起网络请求
        OkGoUtils.postLmCommonData(
            courseUrl,
            object : DarkStringCallBack() {
                override fun onSuccess(response: Response<String>?) {
                    // A null response or body gives null, which setNetWorkData reports with the
                    // parse-error toast; otherwise captureTransitionError turns the body into a
                    // UserBuyCourseEntity.
                    val mData =
                        if (response != null && response.body() != null) captureTransitionError(
                            response.body(),
                            UserBuyCourseEntity::class.java
                        ) else null
                    setNetWorkData(mData)
                }
            }, mParamsEntity
        )
    }

    private fun setNetWorkData(captureTransitionError: Any?) {
        //成功获取数据
        if (captureTransitionError != null) {
            // The cast holds because the only caller passes the result of converting the body to
            // UserBuyCourseEntity.
            val entity = captureTransitionError as UserBuyCourseEntity
            // Only status 200 with data counts as success; any other reply shows the server's msg.
            if (entity.status == 200 && entity.data != null) {
                if (entity.data.courseIntroUrl != null) {
                    mIntroduceUrl = entity.data.courseIntroUrl
                }
                if (entity.data.myProduct != null && entity.data.myProduct.isNotEmpty()) {
                    // A refresh that returns items replaces the list, while a load-more keeps the
                    // list and appends.
                    if (isRefresh && courseList.isNotEmpty()) {
                        courseList.clear()
                    }
                    if (!isRefresh) {
                        // page moves forward only when a load-more returns items, so an empty
                        // load-more asks for the same index next time.
                        page++
                    }
                    courseList.addAll(entity.data.myProduct)
                    studyMineCourseAdapter?.notifyDataSetChanged()
                } else {
                    //第一次来的时候也是空的
                    if (isRefresh) {
                        //此处加载成功但是为空
                        dataIsEmpty()
                    }else{
                        // An empty load-more leaves the list as it is.
                        studyMineCourseAdapter?.notifyDataSetChanged()
                    }
                }
            } else {
                showToast(entity.msg)
            }
        } else {
            showToast("网络请求：解析错误")
        }
        // Both indicators are closed on every path, success or failure, so whichever one is
        // spinning stops.
        fraStudyMineCourseRefresh.finishRefresh()
        fraStudyMineCourseRefresh.finishLoadMore()
    }

    /**
     * Passes the empty-course message, the hint view and the refresh layout to pageIsEmpty.
     */
    private fun dataIsEmpty() {
        pageIsEmpty(
            R.string.app_course_user_course_list_is_empty,
            fraStudyMineCourseErrorHint,
            fraStudyMineCourseRefresh
        )
    }
}
