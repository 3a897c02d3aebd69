/*
 * Shows a paged list of recruitment articles for the exam category held in preferences, using one
 * list that both the adapter and the click handler read. Setup in initView wires the list view,
 * the refresh and load-more gestures and row clicks, then requests page 1. Each gesture sets page
 * and isRefresh first and then calls initData, and the network callback reads those two fields.
 * setNetWorkData uses them to replace or append rows, and onError uses them to undo a load-more
 * page step.
 */
package com.taldera.xiao_yunxue_formal.business.found.ui.child

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.taldera.base_common.mvp.view.BaseFragment
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.found.adapter.FoundRecruitmentRvAdapter
import com.taldera.xiao_yunxue_formal.business.found.ui.details.FoundDetailsActivity
import com.taldera.xiao_yunxue_formal.entity.datum.FoundRecruitmentArticle
import com.taldera.xiao_yunxue_formal.entity.datum.FoundRecruitmentEntity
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
import kotlinx.android.synthetic.main.fragment_found_recruitment_layout.*

/**
 * 发现-招考信息
 * */
class FoundRecruitmentFragment : BaseFragment() {
    private var foundRecruitmentRvAdapter: FoundRecruitmentRvAdapter? = null
    private var parentCateId: Int = 0
    // Page requested next, starting at 1; onLoadMore raises it and a failed load-more lowers it
    // back.
    private var page = 1
    // Distinguishes a refresh or first load (true) from a load-more (false), which controls
    // clearing the list and undoing page on failure.
    private var isRefresh = true
    // Mutated in place by setNetWorkData, then shown through the adapter; the click handler looks
    // rows up here by position.
    private var foundRecruitmentList = mutableListOf<FoundRecruitmentArticle>()

    override fun bindLayout(): Int = R.layout.fragment_found_recruitment_layout

    // The adapter must exist before initOnClick dereferences it with !!, so initRv comes first;
    // the request starts only after the listeners are in place.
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
        foundRecruitmentRvAdapter = FoundRecruitmentRvAdapter(R.layout.item_found_recruitment_layout, foundRecruitmentList)
        fraFoundRecruitmentRv.let {
            it.setHasFixedSize(true)
            it.adapter = foundRecruitmentRvAdapter
            it.layoutManager = LinearLayoutManager(it.context)
            it.addItemDecoration(DividerItemDecoration(it.context, DividerItemDecoration.VERTICAL))
        }

    }

    private fun initRefresh() {
        fraFoundRecruitmentRefresh.setRefreshHeader(ClassicsHeader(context))
        fraFoundRecruitmentRefresh.setRefreshFooter(ClassicsFooter(context))
        fraFoundRecruitmentRefresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                //列表不足10条时不再加载下一页
                if (foundRecruitmentList.size >= 10) {
                    // Example: 10 rows shown means page 1 becomes 2 and isRefresh false, so the
                    // new rows are added after the existing ones.
                    page += 1
                    isRefresh = false
                    initData()
                } else {
                    // Nothing is requested, so the load-more footer would keep spinning unless
                    // finished here.
                    fraFoundRecruitmentRefresh.finishLoadMore()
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
        // The tapped row's recruitmentId and title are taken from the shared list and passed on in
        // the bundle.
        foundRecruitmentRvAdapter!!.setOnItemClickListener { _, _, position ->
            val mBundle = Bundle()
            mBundle.putString("fromWhere", "招考信息")
            //帖子-002表示考试大纲,003表示招考信息
            mBundle.putString("foundDetailsUrl", "003")
            mBundle.putInt("foundDetailsId", foundRecruitmentList[position].recruitmentId)
            mBundle.putString("mArticleTitle", foundRecruitmentList[position].title)
            if (context != null) {
                context?.judgeUserIsNeedLogin(FoundDetailsActivity::class.java, mBundle)
            }
            TCAgent.onEvent(context, "app_kxb_ExamInformationEssay_")
        }
    }

    private fun initData() {
        // Read on each request, so paging and refresh follow the currently stored exam category.
        val secondCateType = SPUtils.getInt("CHOSE_EXAM_SECOND_CATE_ID")
        requestRecruitmentData(secondCateType)

    }

    private fun requestRecruitmentData(categoryId: Int) {
        DarkCommonNetWork.requestFoundInformationList(context, "article/getRecruitmentList", categoryId, page, object : DarkCommonResultInterface {
            override fun onSuccess(message: String) {
                val parsed = message.captureTransitionError(FoundRecruitmentEntity::class.java)
                if (parsed != null) {
                    setNetWorkData(parsed)
                } else {
                    showToast("网络请求：解析错误")
                    // Parse failures fall through to onError, which rolls back page and stops both
                    // spinners.
                    onError(null)
                }
            }

            override fun onError(msg: String?) {
                // Reverts the page raised in onLoadMore, so retrying loads the same page instead
                // of skipping it.
                if (!isRefresh) page -= 1
                fraFoundRecruitmentRefresh?.finishRefresh()
                fraFoundRecruitmentRefresh?.finishLoadMore()
            }
        })
    }

    private fun setNetWorkData(parsed: Any?) {
        val foundRecruitmentEntity = parsed as FoundRecruitmentEntity
        if (foundRecruitmentEntity.status == 200) {
            if (foundRecruitmentEntity.data.articleList.isNotEmpty()) {
                // The list is cleared only for a refresh; a refresh with 10 rows over 20 shown
                // leaves 10, a load-more of 10 gives 30.
                if (foundRecruitmentList.isNotEmpty() && this.isRefresh) {
                    foundRecruitmentList.clear()
                }
                foundRecruitmentList.addAll(foundRecruitmentEntity.data.articleList)
                foundRecruitmentRvAdapter?.run { notifyDataSetChanged() }
            } else {
                // An empty refresh hides the list and shows the hint; an empty later page just
                // redraws the rows already held.
                if (this.isRefresh) {
                    dataIsEmpty()
                } else {
                    foundRecruitmentRvAdapter?.run { notifyDataSetChanged() }
                }
            }
        } else {
            showToast(foundRecruitmentEntity.msg)
            // A non-200 reply on a load-more also rolls back page.
            if (!this.isRefresh) page -= 1
        }
        // Finished after every parsed reply, since it can answer either a refresh or a load-more.
        fraFoundRecruitmentRefresh.finishRefresh()
        fraFoundRecruitmentRefresh.finishLoadMore()
    }

    private fun dataIsEmpty() {
        fraFoundRecruitmentRefresh.visibility = View.GONE
        fraRecruitmentTvHint.visibility = View.VISIBLE
    }
}
