/*
 * Shows a paged list of exam outline articles for the exam category stored in preferences, backed
 * by one list that the adapter and click handler share. initView builds the list, the
 * pull-to-refresh layout and item clicks, then loads page 1. Pulling down resets page to 1 and
 * pulling up advances it. requestExamOutlineData hands a parsed response to setNetWorkData, or
 * rolls the page back on failure. page and isRefresh must be set before initData runs, since the
 * callbacks read them to decide between replacing and appending rows and whether to undo the page
 * step.
 */
package com.taldera.xiao_yunxue_formal.business.found.ui.child

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.taldera.base_common.mvp.view.BaseFragment
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.found.adapter.FoundExamOutLineAdapter
import com.taldera.xiao_yunxue_formal.business.found.ui.details.FoundDetailsActivity
import com.taldera.xiao_yunxue_formal.entity.datum.FoundOutLineArticle
import com.taldera.xiao_yunxue_formal.entity.datum.FoundOutLineEntity
import com.taldera.xiao_yunxue_formal.network.DarkCommonNetWork
import com.taldera.xiao_yunxue_formal.network.DarkCommonResultInterface
import com.taldera.xiao_yunxue_formal.widget.uits.captureTransitionError
import com.taldera.xiao_yunxue_formal.widget.uits.judgeUserIsNeedLogin
import com.taldera.xiao_yunxue_formal.widget.uits.SPUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.tendcloud.tenddata.TCAgent
import kotlinx.android.synthetic.main.fragment_found_exam_outline_layout.*

/**
 * 发现-考试大纲
 * */
class FoundExamOutlineFragment : BaseFragment() {

    private var foundExamOutLineAdapter: FoundExamOutLineAdapter? = null
    private var parentCateId: Int = 0
    // Page number sent with each request, starting at 1; it is advanced before a load-more and
    // stepped back when that load fails.
    private var page = 1
    // True for the first load and pull-to-refresh, false for load-more; it decides whether new
    // rows replace or extend the list and whether a failure undoes page.
    private var isRefresh = true
    // Passed to the adapter in initRv and indexed by position in the click handler; setNetWorkData
    // changes it in place and then calls notifyDataSetChanged.
    private val foundExamOutLineList = arrayListOf<FoundOutLineArticle>()

    override fun bindLayout(): Int = R.layout.fragment_found_exam_outline_layout

    // initRv must run before initOnClick, whose !! on the adapter would throw otherwise; initData
    // comes last, so the first request goes out with page 1 and isRefresh true.
    override fun initView() {
        analysisData()
        initRv()
        initRefresh()
        initOnClick()
        initData()
    }

    private fun analysisData() {
        val bundle = arguments
        if (bundle != null) {
            parentCateId = bundle.getInt("parentCateId", 0)
        }
    }

    private fun initRv() {
        foundExamOutLineAdapter = FoundExamOutLineAdapter(R.layout.item_found_dry_cargo_layout, foundExamOutLineList)
        fraFoundExamOutLineRv.let {
            it.setHasFixedSize(true)
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = foundExamOutLineAdapter
            it.addItemDecoration(DividerItemDecoration(it.context, DividerItemDecoration.VERTICAL))
        }
    }

    private fun initRefresh() {
        fraFoundExamOutLineRefresh.setRefreshHeader(ClassicsHeader(context))
        fraFoundExamOutLineRefresh.setRefreshFooter(ClassicsFooter(context))
        fraFoundExamOutLineRefresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                //列表不足10条时不再加载下一页
                if (foundExamOutLineList.size >= 10) {
                    // Example: with 10 rows shown, page goes from 1 to 2 and isRefresh becomes
                    // false, so the reply is appended rather than replacing the rows.
                    page += 1
                    isRefresh = false
                    initData()
                } else {
                    // No request starts here, so the footer spinner has to be stopped directly.
                    fraFoundExamOutLineRefresh.finishLoadMore()
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                isRefresh = true
                initData()
            }
        })
    }

    private fun initOnClick() {
        // position indexes the shared list, so the tapped row's syllabusId and title go into the
        // details bundle.
        foundExamOutLineAdapter!!.setOnItemClickListener { _, _, position ->
            val mBundle = Bundle()
            mBundle.putString("fromWhere", "考试大纲")
            //帖子-002表示考试大纲,003表示招考信息
            mBundle.putString("foundDetailsUrl", "002")
            mBundle.putInt("foundDetailsId", foundExamOutLineList[position].syllabusId)
            mBundle.putString("mArticleTitle", foundExamOutLineList[position].title)
            if (context != null) {
                context?.judgeUserIsNeedLogin(FoundDetailsActivity::class.java, mBundle)
            }
            TCAgent.onEvent(context, "app_kxb_ExamOutlineEssay_")
        }
    }

    private fun initData() {
        // The category is read again on every call, so a refresh uses whatever exam choice is
        // stored at that moment.
        val secondCateType = SPUtils.getInt("CHOSE_EXAM_SECOND_CATE_ID")
        requestExamOutlineData(secondCateType)
    }

    private fun requestExamOutlineData(categoryId: Int) {
        DarkCommonNetWork.requestFoundInformationList(context, "article/getSyllabusList", categoryId, page, object : DarkCommonResultInterface {

            override fun onSuccess(message: String) {
                val parsed = message.captureTransitionError(FoundOutLineEntity::class.java)
                if (parsed != null) {
                    setNetWorkData(parsed)
                } else {
                    showToast("网络请求：解析错误")
                    // A failed parse reuses onError so the page step is undone and both spinners
                    // stop.
                    onError(null)
                }
            }

            override fun onError(msg: String?) {
                // Undoes the increment from onLoadMore so the next pull-up asks for the same page
                // again.
                if (!isRefresh) page -= 1
                fraFoundExamOutLineRefresh?.finishRefresh()
                fraFoundExamOutLineRefresh?.finishLoadMore()
            }
        })
    }

    private fun setNetWorkData(parsed: Any?) {
        val foundOutLineEntity = parsed as FoundOutLineEntity
        if (foundOutLineEntity.status == 200) {
            if (foundOutLineEntity.data.articleList.isNotEmpty()) {
                // Only a refresh discards the old rows. Example: a refresh returning 10 rows while
                // 20 are shown leaves 10, while a load-more of 10 makes 30.
                if (foundExamOutLineList.isNotEmpty() && this.isRefresh) {
                    foundExamOutLineList.clear()
                }
                foundExamOutLineList.addAll(foundOutLineEntity.data.articleList)
                foundExamOutLineAdapter?.run { notifyDataSetChanged() }
            } else {
                // An empty reply on the first load or a refresh swaps the list for the hint text;
                // an empty later page leaves the current rows as they are.
                if (this.isRefresh) {
                    dataIsEmpty()
                } else {
                    foundExamOutLineAdapter?.run { notifyDataSetChanged() }
                }
            }
        } else {
            showToast(foundOutLineEntity.msg)
            if (!this.isRefresh) page -= 1
        }
        // Both spinners are stopped after every parsed reply, since either gesture may have
        // started this request.
        fraFoundExamOutLineRefresh.finishRefresh()
        fraFoundExamOutLineRefresh.finishLoadMore()
    }

    private fun dataIsEmpty() {
        fraFoundExamOutLineRefresh.visibility = View.GONE
        fraFoundExamOutLineTvHint.visibility = View.VISIBLE
    }

}
