/*
 * Shows a paged list of practice history for exam papers, fetched ten items at a time. initView
 * reads the parent category from the arguments, builds the list and refresh layout, and then
 * requests page 1. Pull-to-refresh and load-more share initData: the page and isRefresh fields
 * tell the response handler whether to replace or append items, and whether a failure must step
 * the page back. Tapping an item opens the report screen for that paper.
 */
package com.taldera.xiao_yunxue_formal.business.study.ui.question.pratice

import android.view.View
import androidx.core.os.bundleOf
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

class StudyPracticeExamFragment : BaseFragment() {
    private lateinit var practiceAdapter: PracticeAdapter
    /**
     * Backing list owned by this fragment and handed to PracticeAdapter; initData mutates it in
     * place and then notifies the adapter.
     */
    private val practiceList = mutableListOf<PracticeHistoryData>()
    private var isFirstLoad = true
    /**
     * True when the pending request reloads from page 1, false when it appends the next page;
     * success and failure handling both branch on it.
     */
    private var isRefresh = true
    private var page = 1
    /**
     * Read from SPUtils in initRv and sent as subjectId only when no parent category was passed.
     */
    private var subId = 0
    /**
     * Stays 0 when the arguments are missing or lack the key, which selects the subject-based
     * endpoint in initData.
     */
    private var mParentCateId = 0

    override fun initView() {
        analysisData()
        initRv()
        initRefresh()
        initData()
        initOnClick()
    }

    private fun analysisData() {
        arguments?.let {
            mParentCateId = it.getInt("parentCateId", 0)
        }
    }

    private fun initRv() {
        // This must run before initData, which is called after initRv in initView and sends subId
        // in the request.
        subId = SPUtils.getInt("CHOSE_EXAM_CATE_ID")
        practiceAdapter = PracticeAdapter(R.layout.item_practice_layout, practiceList)
        requireView().findViewById<RecyclerView>(R.id.fraStudyPracticeTestPaperRv).let { rv ->
            rv.setHasFixedSize(true)
            rv.adapter = practiceAdapter
            rv.layoutManager = LinearLayoutManager(rv.context)
        }
    }

    private fun initRefresh() {
        requireView().findViewById<SmartRefreshLayout>(R.id.fraStudyPracticeTestPaperRefresh).let {
            it.setRefreshHeader(ClassicsHeader(requireContext()))
            it.setRefreshFooter(ClassicsFooter(requireContext()))
            it.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // A further page is only requested once the list holds at least a full page of
                    // 10; with 7 items, load-more just stops its indicator without a request.
                    if (practiceList.size >= 10) {
                        page++
                        isRefresh = false
                        initData()
                    }
                    else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.fraStudyPracticeTestPaperRefresh).finishLoadMore()
                    }
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    page = 1
                    isRefresh = true
                    initData()
                }
            })
        }
    }

    private fun initOnClick() {
        // The position indexes practiceList directly, which stays in step with the adapter because
        // both share the same list.
        practiceAdapter.setOnItemClickListener { _, _, position ->
            bundleOf(
                "isTestPaper" to true,
                "commonPaperId" to practiceList[position].id,
                "fromWhere" to "ExamPaperActivity",
                "fromExamPagerType" to 2
            ).let { bundle ->
                tStartActivity(ExamPagerReportActivity::class.java, bundle)
                TCAgent.onEvent(context,"app_kxb_ExamPaper_${practiceList[position].id}")
            }
        }
    }

    private fun pageOnError() {
        requireView().findViewById<SmartRefreshLayout>(R.id.fraStudyPracticeTestPaperRefresh).visibility = View.GONE
        requireView().findViewById<View>(R.id.fraStudyPracticeTestPagerErrorHint).visibility = View.VISIBLE
    }

    /**
     * Picks one of two endpoints from mParentCateId and always sends type 2, a limit of 10 and the
     * current page; for example, page 3 with no parent category posts subjectId, type 2, limit 10
     * and page 3 to the history list endpoint.
     */
    private fun initData() {
        val url: String
        val params = JSONObject()
        if (mParentCateId == 0) {
            url = "api/question/getHistoryList"
            params.put("subjectId", subId)
        }
        else {
            url = "api/question/getUserHistoryList"
            params.put("id", mParentCateId)
        }
        params.put("type",2)
        params.put("limit", 10)
        params.put("page", page)
        OkGoUtils.postSlCommonData(url, object : DarkStringCallBack() {
            override fun onSuccess(response: Response<String>?) {
                // The response can arrive after the fragment's view is gone, so it returns before
                // any requireView call.
                if (view == null) return
                val entity = response?.body()?.captureTransitionError(PracticeHistoryEntity::class.java)
                entity?.let {
                    if (entity.status == 200) {
                        if (entity.data.isNotEmpty()) {
                            // Old items are cleared only on a refresh that returned data, so a
                            // load-more appends and an empty refresh leaves the earlier items in
                            // place.
                            if (isRefresh) {
                                if (practiceList.isNotEmpty()) {
                                    practiceList.clear()
                                }
                            }
                            practiceList.addAll(entity.data)
                            practiceAdapter.notifyDataSetChanged()
                            isFirstLoad = false
                        } else {
                            // An empty first page counts as a failed load, so the list is hidden
                            // behind the error hint.
                            if (isRefresh) {
                                pageOnError()
                            }
                        }
                    } else {
                        // A rejected load-more steps the page back so the same page is asked for
                        // next time.
                        if (!isRefresh) page--
                        showToast(entity.msg)
                    }
                } ?: run {
                    if (!isRefresh) page--
                    showToast("网络请求：解析错误")
                }
                // Both indicators are stopped on every path because the handler does not track
                // which one started the request.
                requireView().findViewById<SmartRefreshLayout>(R.id.fraStudyPracticeTestPaperRefresh).finishRefresh()
                requireView().findViewById<SmartRefreshLayout>(R.id.fraStudyPracticeTestPaperRefresh).finishLoadMore()
            }

            override fun onError(response: Response<String>?) {
                super.onError(response)
                // A failed load-more steps the page back so it can be requested again.
                if (!isRefresh) {
                    page--
                }
                if (view == null) return
                // A failed refresh hides the whole list and shows the error hint.
                if (isRefresh) {
                    pageOnError()
                }
                requireView().findViewById<SmartRefreshLayout>(R.id.fraStudyPracticeTestPaperRefresh).finishRefresh()
                requireView().findViewById<SmartRefreshLayout>(R.id.fraStudyPracticeTestPaperRefresh).finishLoadMore()
            }
        }, params)
    }

    override fun bindLayout(): Int {
        return R.layout.fragment_practice_test_paper_layout
    }
}
