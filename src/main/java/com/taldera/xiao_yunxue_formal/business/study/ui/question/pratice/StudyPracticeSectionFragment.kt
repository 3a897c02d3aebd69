/*
 * Loads a paged list of practice-history records from a POST endpoint into a RecyclerView, with
 * pull-to-refresh and load-more handled by a SmartRefreshLayout. initView reads arguments, builds
 * the adapter, wires the refresh listener and item clicks, then issues the first request. The page
 * and isRefresh fields carry state from the refresh listener into the network callback. A refresh
 * resets to page 1 and replaces the rows, while a load-more advances the page and appends. Tapping
 * a row opens ExamPagerReportActivity for that record's id.
 */
package com.taldera.xiao_yunxue_formal.business.study.ui.question.pratice

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.taldera.base_common.mvp.view.BaseFragment
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.study.adapter.PracticeAdapter
import com.taldera.xiao_yunxue_formal.business.study.ui.question.exampager.ExamPagerReportActivity
import com.taldera.xiao_yunxue_formal.entity.question.PracticeHistoryData
import com.taldera.xiao_yunxue_formal.entity.question.PracticeHistoryEntity
import com.taldera.xiao_yunxue_formal.network.OkGoUtils
import com.taldera.xiao_yunxue_formal.widget.uits.DarkStringCallBack
import com.taldera.xiao_yunxue_formal.widget.uits.captureTransitionError
import com.taldera.xiao_yunxue_formal.widget.uits.SPUtils
import com.lzy.okgo.model.Response
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.tendcloud.tenddata.TCAgent

import org.json.JSONObject

class StudyPracticeSectionFragment : BaseFragment() {

    /**
     * 1-based page number sent with each request; it is incremented before a load-more and stepped
     * back when that load-more fails.
     */
    private var page = 1
    /**
     * True for the first load and for pull-to-refresh, false for load-more; it decides whether
     * results replace or append and whether a failure rolls the page back.
     */
    private var isRefresh = true
    /**
     * The adapter is given this same list, so the rows are updated by mutating it and calling
     * notifyDataSetChanged.
     */
    private val practiceList by lazy {
        mutableListOf<PracticeHistoryData>()
    }
    private lateinit var practiceAdapter: PracticeAdapter
    /**
     * A nonzero value switches initData to the per-user endpoint keyed by id; zero means the
     * request is keyed by subId instead.
     */
    private var mParentCateId = 0
    private var subId = 0

    private var isFirstLoad = true

    override fun bindLayout(): Int = R.layout.fragment_study_practice_layout

    /**
     * The order matters: initOnClick needs practiceAdapter, which initRv creates, and initData
     * runs last so the callback finds the adapter and refresh layout ready.
     */
    override fun initView() {
        analysisData()
        initRv()
        initRefresh()
        initOnClick()
        initData()
    }

    private fun analysisData() {
        if (arguments != null) {
            // getInt returns 0 when the key is absent, which selects the subjectId form of the
            // request.
            mParentCateId = arguments!!.getInt("parentCateId")
        }
    }

    private fun initRv() {
        // Read once at setup from SPUtils and only sent when mParentCateId is 0.
        subId = SPUtils.getInt("CHOSE_EXAM_CATE_ID")
        practiceAdapter = PracticeAdapter(R.layout.item_practice_layout, practiceList)
        val recyclerview =
            requireView().findViewById<RecyclerView>(R.id.fraStudyPracticeChildHistoryRv)
        recyclerview.setHasFixedSize(true)
        recyclerview.adapter = practiceAdapter
        recyclerview.layoutManager = LinearLayoutManager(recyclerview.context)
    }

    private fun initRefresh() {
        val smartrefreshlayout =
            requireView().findViewById<SmartRefreshLayout>(R.id.fraStudyPracticeChildHistoryRefreshLayout)

        smartrefreshlayout.setRefreshHeader(ClassicsHeader(context))
        smartrefreshlayout.setRefreshFooter(ClassicsFooter(context))
        smartrefreshlayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // A load-more is only attempted once the list holds at least 10 items, matching
                // the page size of 10; with 7 rows the footer is simply closed.
                if (practiceList.size >= 10) {
                    page++
                    //上拉加载是isRefresh=false了
                    isRefresh = false
                    initData()
                } else {
                    smartrefreshlayout.finishLoadMore()
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                isRefresh = true
                initData()
            }
        })
    }

    /**
     * 初始化点击事件
     */
    private fun initOnClick() {
        practiceAdapter.setOnItemClickListener { _, _, position ->
            val bundle = Bundle()
            // The position indexes practiceList directly because that list is the adapter's data.
            bundle.putInt("commonPaperId", practiceList[position].id)
            bundle.putString("fromWhere", "SectionChildExerciseFragment")
            tStartActivity(ExamPagerReportActivity::class.java, bundle)
            TCAgent.onEvent(context, "app_kxb_ExamSite_" + practiceList[position].id)
        }
    }

    /**
     * 显示报错页面
     */
    private fun pageOnError() {
        val smartrefreshlayout =
            requireView().findViewById<SmartRefreshLayout>(R.id.fraStudyPracticeChildHistoryRefreshLayout)
        // Hides the whole list and reveals the error hint view in its place.
        smartrefreshlayout.visibility = View.GONE
        requireView().findViewById<View>(R.id.fraStudyPracticeChildHistoryErrorHint).visibility =
            View.VISIBLE
    }

    private fun initData() {
        var url = "api/question/getHistoryList"
        val jsonObject = JSONObject()
        // For example, mParentCateId 5 on page 2 posts {"id":5,"type":1,"limit":10,"page":2} to
        // getUserHistoryList.
        if (mParentCateId != 0) {
            jsonObject.put("id", mParentCateId)
            url = "api/question/getUserHistoryList"
        } else {
            jsonObject.put("subjectId", subId)
        }
        jsonObject.put("type", 1)
        jsonObject.put("limit", 10)
        jsonObject.put("page", page)

        OkGoUtils.postSlCommonData(url, object :
            DarkStringCallBack() {
            override fun onSuccess(response: Response<String>?) {
                // The response can arrive after the fragment's view is destroyed; returning here
                // keeps the requireView calls below from throwing.
                if (view == null) return
                val practiceHistoryEntity = response?.body()?.run {
                    captureTransitionError(
                        this,
                        PracticeHistoryEntity::class.java
                    )
                }
                if (practiceHistoryEntity != null) {
                    if (practiceHistoryEntity.status == 200) {
                        // Only a refresh with no data shows the error page; an empty load-more
                        // leaves the list and the incremented page as they are.
                        if (practiceHistoryEntity.data.isNotEmpty()) {
                            // Clearing only after non-empty data arrives keeps the old rows
                            // visible until their replacement is ready.
                            if (isRefresh && practiceList.isNotEmpty()) {
                                practiceList.clear()
                            }
                            practiceList.addAll(practiceHistoryEntity.data)
                            practiceAdapter.notifyDataSetChanged()
                            isFirstLoad = false
                        } else {
                            if (isRefresh) {
                                pageOnError()
                            }
                        }
                    } else {
                        // A non-200 status on a load-more steps the page back, so the next pull
                        // asks for the same page again.
                        if (!isRefresh) page--
                        showToast(practiceHistoryEntity.msg)
                    }
                } else {
                    // The body was missing or could not be parsed into PracticeHistoryEntity.
                    if (!isRefresh) page--
                    showToast("网络请求：解析错误")
                }
                // Both indicators are closed whichever gesture started the request, so neither
                // spinner is left running.
                requireView().findViewById<SmartRefreshLayout>(R.id.fraStudyPracticeChildHistoryRefreshLayout)
                    .finishRefresh()
                requireView().findViewById<SmartRefreshLayout>(R.id.fraStudyPracticeChildHistoryRefreshLayout)
                    .finishLoadMore()
            }

            override fun onError(response: Response<String>?) {
                super.onError(response)
                // A failed load-more steps the page back so it can be requested again.
                if (!isRefresh) page--
                view?.findViewById<SmartRefreshLayout>(R.id.fraStudyPracticeChildHistoryRefreshLayout)?.finishRefresh()
                // Safe calls are used here instead of requireView because the view may already be
                // gone.
                view?.findViewById<SmartRefreshLayout>(R.id.fraStudyPracticeChildHistoryRefreshLayout)?.finishLoadMore()
            }
        }, jsonObject)
    }

}
