/*
 * Shows a paged, pull-to-refresh list of recruitment articles for one category and opens an
 * article's details when it is tapped. The category comes from the fragment arguments or, when
 * absent, from a saved preference. initData posts a request for the current page, and
 * setNetWorkData merges the reply into the list backing UserDatumAdapter. The page and isRefresh
 * fields carry state between the refresh listener and the response: refresh resets to page 1 and
 * replaces the list, load more advances the page and appends, and failures roll the page back.
 */
package com.taldera.xiao_yunxue_formal.business.study.ui.datum

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.taldera.base_common.mvp.view.BaseFragment
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.found.ui.details.FoundDetailsActivity
import com.taldera.xiao_yunxue_formal.business.study.adapter.UserDatumAdapter
import com.taldera.xiao_yunxue_formal.entity.user.UserDatumArticle
import com.taldera.xiao_yunxue_formal.entity.user.UserDatumEntity
import com.taldera.xiao_yunxue_formal.network.OkGoUtils
import com.taldera.xiao_yunxue_formal.widget.uits.DarkStringCallBack
import com.taldera.xiao_yunxue_formal.widget.uits.SPUtils
import com.taldera.xiao_yunxue_formal.widget.uits.captureTransitionError
import com.taldera.xiao_yunxue_formal.widget.uits.judgeUserIsNeedLogin
import com.lzy.okgo.model.Response
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.tendcloud.tenddata.TCAgent
import org.json.JSONObject

/**
 * description：工作动态-招聘信息
 */
class StudyRecruitmentFragment : BaseFragment() {
    /**
     * Stays 0 when no argument is given, which makes initData fall back to the saved category id.
     */
    private var parentCateId = 0

    private var foundRecruitmentRvAdapter: UserDatumAdapter? = null // rv adapter

    /**
     * Handed to the adapter in initRv and afterwards only changed in place with clear and addAll,
     * never reassigned.
     */
    private var foundRecruitmentList: MutableList<UserDatumArticle> = mutableListOf() // rv list

    private var page = 1 // 页码 默认为首页

    private var isRefresh = true // 是否刷新 默认为刷新

    override fun bindLayout(): Int = R.layout.fragment_found_recruitment_layout

    override fun initView() {
        // initArgument must run before initData so the category is known, and initRv before
        // initOnClick, otherwise the null-safe listener assignment would do nothing.
        initArgument()
        initRv()
        initRefresh()
        initData()
        initOnClick()
    }

    // 接收 fragment 传递过来的数据
    private fun initArgument() {
        arguments?.let {
            parentCateId = it.getInt("parentCateId")
        }
    }

    // 初始化 Rv
    private fun initRv() {
        foundRecruitmentRvAdapter = UserDatumAdapter(R.layout.item_user_datum_layout, foundRecruitmentList)
        val foundTradeRv = requireView().findViewById<RecyclerView>(R.id.fraFoundRecruitmentRv)
        foundTradeRv.setHasFixedSize(true)
        foundTradeRv.adapter = foundRecruitmentRvAdapter
        foundTradeRv.layoutManager = LinearLayoutManager(foundTradeRv.context)
        val dividerItemDecoration = DividerItemDecoration(foundTradeRv.context, DividerItemDecoration.VERTICAL)
        foundTradeRv.addItemDecoration(dividerItemDecoration)
    }

    //初始化刷新
    private fun initRefresh() {
        requireView().findViewById<SmartRefreshLayout>(R.id.fraFoundRecruitmentRefresh).setRefreshHeader(ClassicsHeader(context))
        requireView().findViewById<SmartRefreshLayout>(R.id.fraFoundRecruitmentRefresh).setRefreshFooter(ClassicsFooter(context))
        requireView().findViewById<SmartRefreshLayout>(R.id.fraFoundRecruitmentRefresh).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Checks the size of the whole list, not of the last page: with 7 items in total
                // load more just stops, with 10 it asks for page 2.
                if (foundRecruitmentList.size >= 10) {
                    page += 1
                    isRefresh = false
                    initData()
                } else {
                    requireView().findViewById<SmartRefreshLayout>(R.id.fraFoundRecruitmentRefresh).finishLoadMore()
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resets paging so the reply replaces the list instead of being appended to it.
                page = 1
                isRefresh = true
                initData()
            }
        })

    }

    // 设置点击事件
    private fun initOnClick() {
        // Opens details through judgeUserIsNeedLogin and logs a per-article event; for example, id
        // 42 logs "app_kxb_ExamOutlineEssay_42".
        foundRecruitmentRvAdapter?.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
            val article = foundRecruitmentList[position]
            val foundDetails = Bundle()
            foundDetails.putString("fromWhere", "招考信息")
            foundDetails.putString("foundDetailsUrl", "003")
            foundDetails.putInt("foundDetailsId", article.id)
            foundDetails.putString("mArticleTitle", article.title)
            context?.judgeUserIsNeedLogin(FoundDetailsActivity::class.java, foundDetails)
            TCAgent.onEvent(context, "app_kxb_ExamOutlineEssay_" + foundRecruitmentList[position].id)

        }
    }

    // 刷新初始化数据
    private fun initData() {
        // 0 means no category was passed in, so the int saved under CHOSE_EXAM_SECOND_CATE_ID is
        // used instead.
        if (parentCateId == 0) {
            requestRecruitmentData(SPUtils.getInt("CHOSE_EXAM_SECOND_CATE_ID"))
        } else {
            requestRecruitmentData(parentCateId)
        }
    }

    // 请求 招聘信息 数据
    private fun requestRecruitmentData(categoryId: Int) {
        // For page 2 of category 5 the body is
        // {"page":{"pageIndex":2},"categoryId":5,"mode":"recruitment"}.
        val jsonObject = JSONObject()
        val pageInfo = JSONObject()
        pageInfo.put("pageIndex", page)
        jsonObject.put("page", pageInfo)
        jsonObject.put("categoryId", categoryId)
        jsonObject.put("mode", "recruitment")
        OkGoUtils.postZqCommonData("article/getUserArticleList", object : DarkStringCallBack() {
            override fun onSuccess(response: Response<String>?) {
                // The reply can arrive after the fragment's view is gone; returning here keeps the
                // requireView calls below from throwing.
                if (view == null) return
                (response?.body())?.captureTransitionError(UserDatumEntity::class.java)?.apply {
                    setNetWorkData(this)
                } ?: run {
                    // A null parse result counts as failure: a load more takes back its page
                    // increment, and both loading indicators are stopped.
                    showToast("网络请求：解析错误")
                    if (!isRefresh) page -= 1
                    requireView().findViewById<SmartRefreshLayout>(R.id.fraFoundRecruitmentRefresh)?.finishLoadMore()
                    requireView().findViewById<SmartRefreshLayout>(R.id.fraFoundRecruitmentRefresh)?.finishRefresh()
                }
            }
        }, jsonObject)
    }

    // 初始化刷新数据
    private fun setNetWorkData(any: Any) {
        any as UserDatumEntity
        // Only status 200 with non-null data counts as success; anything else shows the server's
        // message.
        if (any.status == 200 && any.data != null) {
            if (any.data.articleList.isNotEmpty()) {
                //根据刷新来判断
                if (foundRecruitmentList.isNotEmpty() && isRefresh) {
                    foundRecruitmentList.clear()
                }
                foundRecruitmentList.addAll(any.data.articleList)
                foundRecruitmentRvAdapter?.notifyDataSetChanged()
            } else {
                // An empty first page shows the hint; an empty later page leaves the list and the
                // page number as they are.
                if (isRefresh) {
                    dataIsEmpty()
                } else {
                    foundRecruitmentRvAdapter?.notifyDataSetChanged()
                }
            }
        } else {
            showToast(any.msg)
            // A failed load more decrements page so the same page is requested next time.
            if (isRefresh) dataIsEmpty() else page -= 1
        }

        // Runs after every branch, stopping whichever of refresh or load more started this
        // request.
        requireView().findViewById<SmartRefreshLayout>(R.id.fraFoundRecruitmentRefresh)?.finishLoadMore()
        requireView().findViewById<SmartRefreshLayout>(R.id.fraFoundRecruitmentRefresh)?.finishRefresh()
    }

    // 网络请求 暂无数据时候处理
    private fun dataIsEmpty() {
        // The hint text takes the place of the whole refresh layout, so the list and
        // pull-to-refresh are no longer visible.
        requireView().findViewById<SmartRefreshLayout>(R.id.fraFoundRecruitmentRefresh)?.visibility = View.GONE
        requireView().findViewById<TextView>(R.id.fraRecruitmentTvHint)?.visibility = View.VISIBLE
    }

}
