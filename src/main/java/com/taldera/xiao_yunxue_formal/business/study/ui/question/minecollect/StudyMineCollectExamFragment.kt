/*
 * Shows the user's collected exam papers for the subject id saved in SPUtils, ten per page, in a
 * list with pull-to-refresh and load-more. Each gesture sets page and isRefresh and then calls
 * initData, whose callback either replaces or extends examPagerList and redraws the adapter. On an
 * error or an empty first page it hides the list and shows an error hint. Tapping an item logs a
 * TCAgent event and opens PunchCardExerciseActivity for that paper.
 */
package com.taldera.xiao_yunxue_formal.business.study.ui.question.minecollect

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.taldera.base_common.mvp.view.BaseFragment
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.study.adapter.ExamPaperAdapter
import com.taldera.xiao_yunxue_formal.business.study.ui.question.punchcard.PunchCardExerciseActivity
import com.taldera.xiao_yunxue_formal.entity.question.ExamPagerData
import com.taldera.xiao_yunxue_formal.entity.question.ExamPagerEntity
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

class StudyMineCollectExamFragment : BaseFragment() {

    private var subjectId :Int = 0
    /**
     * One-based page number sent to the server; it only moves forward or back by one on load-more.
     */
    private var page = 1
    /**
     * True while the pending request came from a refresh, so its result replaces the list instead
     * of being appended.
     */
    private var isRefresh = true
    private var examPaperAdapter :ExamPaperAdapter? = null
    /**
     * Handed to the adapter in initRv and changed in place, followed by notifyDataSetChanged.
     */
    private val examPagerList :MutableList<ExamPagerData> = arrayListOf()

    override fun bindLayout() :Int {
        return R.layout.fragment_study_mine_collect_test_layout
    }

    override fun initView() {
        subjectId = SPUtils.getInt("CHOSE_EXAM_CATE_ID")
        initRv()
        initRefresh()
        initOnClick()
        initData()
    }

    private fun initOnClick() {
        examPaperAdapter?.setOnItemClickListener { _, _, position ->
            TCAgent.onEvent(context, "app_kxb_ExamPaper_${examPagerList[position].id}")
            intoExercisesPage(examPagerList[position].id)
        }
    }

    private fun intoExercisesPage(typeId: Int) {
        val intent = Bundle()
        intent.putInt("commonPaperId", typeId)
        intent.putString("fromWhere", "ExamPaperActivity")
        intent.putString("examTitle", "收藏练习")
        intent.putBoolean("isTestPaper", true)
        tStartActivity(PunchCardExerciseActivity::class.java, intent)
    }

    private fun initData() {
        val requestData = JSONObject()
        requestData.put("type", 2)
        requestData.put("subjectId", subjectId)
        requestData.put("page", page)
        requestData.put("limit", 10)
        // The body asks for collections of type 2 for the chosen subject, with page and a limit of
        // 10 that matches the size check in onLoadMore.
        OkGoUtils.postSlCommonData("api/question/getCollectionList", object : DarkStringCallBack() {
            override fun onSuccess(response: Response<String>?) {
                // The reply can arrive after the fragment's view is gone; returning here keeps
                // pageOnError's requireView from throwing.
                if (view == null) return
                val data = response?.body()?.captureTransitionError(ExamPagerEntity::class.java)
                if (data != null) {
                    if (data.status == 200) {
                        if (data.data.isNotEmpty()) {
                            if (isRefresh && examPagerList.isNotEmpty()) {
                                examPagerList.clear()
                            }
                            examPagerList.addAll(data.data)
                            examPaperAdapter?.notifyDataSetChanged()
                        } else {
                            // An empty first page counts as "nothing collected" and shows the
                            // error hint. An empty later page keeps page advanced, so the next
                            // load-more asks for the page after it.
                            if (isRefresh) {
                                pageOnError()
                            } else {
                                examPaperAdapter?.notifyDataSetChanged()
                            }
                        }
                    } else {
                        // A non-200 status hides the list on refresh; on load-more the loaded items stay.
                        if (isRefresh) {
                            pageOnError()
                        } else {
                            // Rolling back means the next load-more asks for the same page again.
                            page--
                        }
                        showToast(data.msg)
                    }
                } else {
                    // A body that cannot be parsed is treated like a failed load-more and rolls
                    // the page back.
                    if (!isRefresh) page--
                    showToast("网络请求：解析错误")
                }
            }

            // Runs after success or failure, so both the refresh and load-more spinners stop
            // whichever gesture started the request.
            override fun onFinish() {
                super.onFinish()
                view?.findViewById<SmartRefreshLayout>(R.id.fraStudyMineCollectTestRefresh)?.finishRefresh()
                view?.findViewById<SmartRefreshLayout>(R.id.fraStudyMineCollectTestRefresh)?.finishLoadMore()
            }
        }, requestData)
    }

    private fun initRv() {
        examPaperAdapter = ExamPaperAdapter(R.layout.item_exam_paper_layout, examPagerList)
        val rv = requireView().findViewById<RecyclerView>(R.id.fraStudyMineCollectTestRv)
        rv.setHasFixedSize(true)
        rv.adapter = examPaperAdapter
        rv.layoutManager = LinearLayoutManager(rv.context)
        examPaperAdapter?.setOnItemClickListener { _, _, position ->
            TCAgent.onEvent(context, "app_kxb_ExamPaper_${examPagerList[position].id}")
        }
    }

    private fun initRefresh() {
        requireView().findViewById<SmartRefreshLayout>(R.id.fraStudyMineCollectTestRefresh).setRefreshHeader(ClassicsHeader(context))
        requireView().findViewById<SmartRefreshLayout>(R.id.fraStudyMineCollectTestRefresh).setRefreshFooter(ClassicsFooter(context))
        requireView().findViewById<SmartRefreshLayout>(R.id.fraStudyMineCollectTestRefresh).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resetting to page 1 together with isRefresh makes the reply replace whatever
                // pages were loaded.
                page = 1
                isRefresh = true
                initData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Fewer than ten items means page 1 was not full, so there is nothing more to
                // fetch. For example, 7 items just stops the spinner, while 25 items moves page to
                // the next number and requests it.
                if (examPagerList.size >=10){
                    ++page
                    isRefresh = false
                    initData()
                }else {
                    requireView().findViewById<SmartRefreshLayout>(R.id.fraStudyMineCollectTestRefresh).finishLoadMore()
                }
            }
        })
    }

    private fun pageOnError() {
        // Hiding the refresh layout also removes the pull gesture, and this class never shows the
        // list again afterwards.
        requireView().findViewById<SmartRefreshLayout>(R.id.fraStudyMineCollectTestRefresh).visibility = View.GONE
        requireView().findViewById<View>(R.id.fraStudyMineCollectTestErrorHint).visibility = View.VISIBLE
    }
}
