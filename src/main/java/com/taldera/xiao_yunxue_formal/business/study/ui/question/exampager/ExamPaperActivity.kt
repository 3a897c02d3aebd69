/*
 * Shows a paged list of past exam papers for the stored exam category, with pull-to-refresh and
 * load-more. Items come from the examination list endpoint in pages of 10 and go into one mutable
 * list that the adapter shows. initView sets up the top bar, list, refresh layout and click
 * handler, then starts the first load. Refresh and load-more each set page and isRefresh, then
 * call initData. Its callback either merges the parsed entity into the list or rolls page back
 * through pageOnLoadError. Tapping a row opens the exercise screen for that paper, but only for a
 * logged-in user.
 */
package com.taldera.xiao_yunxue_formal.business.study.ui.question.exampager

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.base.BaseActivity
import com.taldera.xiao_yunxue_formal.business.study.adapter.ExamPaperAdapter
import com.taldera.xiao_yunxue_formal.business.study.ui.question.punchcard.PunchCardExerciseActivity
import com.taldera.xiao_yunxue_formal.entity.question.ExamPagerData
import com.taldera.xiao_yunxue_formal.entity.question.ExamPagerEntity
import com.taldera.xiao_yunxue_formal.network.OkGoUtils
import com.taldera.xiao_yunxue_formal.widget.uits.DarkStringCallBack
import com.taldera.xiao_yunxue_formal.widget.uits.SPUtils
import com.taldera.xiao_yunxue_formal.widget.uits.captureTransitionError
import com.taldera.xiao_yunxue_formal.widget.uits.initTopBar
import com.taldera.xiao_yunxue_formal.widget.uits.judgeUserIsLogin
import com.lzy.okgo.model.Response
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.tendcloud.tenddata.TCAgent
import kotlinx.android.synthetic.main.activity_exam_paper.*
import org.json.JSONObject

//历年真题
class ExamPaperActivity : BaseActivity() {

    /**
     * The adapter holds this same list; setNetWorkData clears and appends it in place, then calls
     * notifyDataSetChanged.
     */
    private val examPagerList = mutableListOf<ExamPagerData>()
    private lateinit var examPaperAdapter: ExamPaperAdapter

    /**
     * 1-based page sent to the server: onRefresh resets it to 1, onLoadMore adds one, and
     * pageOnLoadError takes one away when a load-more fails.
     */
    private var page = 1
    private var limit = 10

    /**
     * Decides whether a response replaces or extends the list, and whether a failure shows the
     * error hint or only rolls page back.
     */
    private var isRefresh = true //true:刷新  false:加载更多

    override fun onResume() {
        super.onResume()
        // Skipped until initView has run and a first response has arrived, so the load started by
        // initView is not repeated; after that, each return to the screen reloads page 1.
        if (isViewCreated && !isFirstInto) {
            isRefresh = true
            page = 1
            actExamPagerRefresh.autoRefresh()
        }

        TCAgent.onPageStart(this, "app_kxb_PastExamPage")
    }

    override fun onPause() {
        super.onPause()
        TCAgent.onPageEnd(this, "app_kxb_PastExamPage")
    }

    private var isViewCreated = false

    override fun bindLayout(): Int = R.layout.activity_exam_paper

    override fun initView() {
        initTopBar("历年真题", this@ExamPaperActivity, window, -1, actExamPaperTopBar)

        initRv()

        initRefresh()

        initOnClick()

        initData()

        isViewCreated = true
    }

    private fun initRefresh() {
        actExamPagerRefresh.setRefreshHeader(ClassicsHeader(this))
        actExamPagerRefresh.setRefreshFooter(ClassicsFooter(this))

        actExamPagerRefresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                isRefresh = true
                initData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Load-more only asks the server while the list holds at least one full page; for
                // example, with 7 items from page 1 it only closes the footer.
                if (examPagerList.size >= 10)
                {
                    page += 1
                    isRefresh = false
                    initData()
                } else actExamPagerRefresh.finishLoadMore()
            }
        })
    }

    private fun initRv() {
        examPaperAdapter =
            ExamPaperAdapter(R.layout.item_exam_paper_layout, examPagerList)
        actExamPaperRv.setHasFixedSize(true)
        actExamPaperRv.adapter = examPaperAdapter
        actExamPaperRv.layoutManager = LinearLayoutManager(actExamPaperRv.context)
        actExamPaperRv.overScrollMode = View.OVER_SCROLL_NEVER
    }

    private fun initOnClick() {
        examPaperAdapter.setOnItemClickListener { _, _, position ->
            if (judgeUserIsLogin(this@ExamPaperActivity)) {
                // The paper id is passed to the exercise screen and also appended to the analytics
                // event name.
                val commonPaperId = examPagerList[position].id
                TCAgent.onEvent(this@ExamPaperActivity, "app_kxb_ExamPaper_$commonPaperId")

                val bundle = Bundle()
                bundle.putString("fromWhere", "ExamPaperActivity")
                bundle.putInt("commonPaperId", commonPaperId)//试卷id
                bundle.putInt("fromExamPagerType", 1)//1:历年真题
                bundle.putBoolean("isTestPaper", true)
                tStartActivity(PunchCardExerciseActivity::class.java, bundle)
            }
        }
    }

    private fun initData() {
        // The subject filter is read from the stored category id on every request, so a changed
        // preference takes effect on the next refresh.
        val choseCategory = SPUtils.getInt("CHOSE_EXAM_CATE_ID")

        val bodyParams = JSONObject()
        bodyParams.put("subjectId", choseCategory)
        bodyParams.put("page", page)
        bodyParams.put("limit", limit)

        OkGoUtils.postSlCommonData("api/question/examinationList", object : DarkStringCallBack() {
            override fun onSuccess(response: Response<String>?) {
                val json = response?.body()
                // A null response, a null body or a null parse result all take the parse-error
                // path below.
                val entity =
                    if (response != null && json != null) captureTransitionError(
                        json,
                        ExamPagerEntity::class.java
                    ) else null

                if (entity != null) setNetWorkData(entity)
                else {
                    showToast("网络请求：解析错误")
                    pageOnLoadError()
                }

                // Cleared after the first response whether it parsed or not, which lets onResume
                // refresh from then on.
                isFirstInto = false
                limit = 10

                // Both finish calls run, so whichever indicator the refresh layout started is
                // closed.
                actExamPagerRefresh.finishLoadMore()
                actExamPagerRefresh.finishRefresh()
            }

            override fun onError(response: Response<String>?) {
                super.onError(response)
                pageOnLoadError()
                actExamPagerRefresh.finishLoadMore()
                actExamPagerRefresh.finishRefresh()
            }
        }, bodyParams)
    }

    private fun setNetWorkData(captureTransitionError: Any?) {
        val entity = captureTransitionError as ExamPagerEntity
        // A non-200 status shows the server's message and is handled like a failed load.
        if (entity.status != 200) {
            showToast(entity.msg)
            pageOnLoadError()
            return
        }

        if (entity.data.isNotEmpty()) {

            // Old items are dropped only when a refresh returns data; a load-more appends after
            // them.
            if (examPagerList.isNotEmpty() && isRefresh) {
                examPagerList.clear()
            }

            examPagerList.addAll(entity.data)
            examPaperAdapter.notifyDataSetChanged()
            actExamPagerRefresh.visibility = View.VISIBLE
            actExamPagerErrorHint.visibility = View.GONE

        } else {
            // An empty page on refresh means there are no papers, so the error hint replaces the
            // list; on load-more the list is kept as it is.
            if (isRefresh) pageOnError() else examPaperAdapter.notifyDataSetChanged()
        }

    }

    //出现错误或无数据时显示错误提示
    private fun pageOnError() {
        actExamPagerRefresh.visibility = View.GONE
        actExamPagerErrorHint.visibility = View.VISIBLE
    }

    private fun pageOnLoadError() {
        // On a failed load-more the page steps back, for example from 3 to 2, so the next scroll
        // asks for page 3 again.
        if (isRefresh) pageOnError() else page -= 1
    }

    /**
     * Read by onResume and set to false in onSuccess.
     */
    private var isFirstInto = true

}
