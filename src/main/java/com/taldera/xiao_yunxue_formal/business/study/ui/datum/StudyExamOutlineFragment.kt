/*
 * Lists paged articles requested with mode "syllabus" for a category id, supports pull-to-refresh
 * and load-more, and opens a detail screen on tap. initView runs a fixed order: read the argument,
 * build the adapter, wire the refresh layout, attach the click listener, then request page 1. The
 * refresh callbacks set page and isRefresh, and the response handler uses them to replace or
 * append rows in the shared list, or to undo a page bump when a load-more fails. Both refresh
 * animations are finished on every response path.
 */
package com.taldera.xiao_yunxue_formal.business.study.ui.datum

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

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
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.tendcloud.tenddata.TCAgent

import kotlinx.android.synthetic.main.fragment_found_exam_outline_layout.*

import org.json.JSONObject

class StudyExamOutlineFragment : BaseFragment() {

    /**传入的二级id*/
    private var parentCateId = 0

    /**
     * Assigned only in initRv; initOnClick and setNetWorkData use it without null checks, so
     * initRv must run before either of them.
     */
    private lateinit var foundExamOutlineRvAdapter: UserDatumAdapter

    private var page = 1
    private var isRefresh = true

    /**
     * Shared by the adapter and the click listener and only changed in place, so adapter positions
     * match indexes here.
     */
    private val foundExamOutLineList = mutableListOf<UserDatumArticle>()

    override fun bindLayout(): Int = R.layout.fragment_found_exam_outline_layout

    override fun initView() {
        // initRv must come before initOnClick, which sets a listener on the lateinit adapter, and
        // before initData, whose response notifies that adapter.
        initArgument()
        initRv()
        initRefresh()
        initOnClick()
        initData()
    }

    //接收二级类目ID
    private fun initArgument() {
        arguments?.apply {
            // A missing key yields 0, which initData reads as "no id passed".
            parentCateId = getInt("parentCateId")
        }
    }

    //RV初始化
    private fun initRv() {
        foundExamOutlineRvAdapter = UserDatumAdapter(R.layout.item_user_datum_layout, foundExamOutLineList)
        fraFoundExamOutLineRv.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            adapter = foundExamOutlineRvAdapter
            addItemDecoration(
                    DividerItemDecoration(
                            context,
                            DividerItemDecoration.VERTICAL
                    )
            )
        }
    }

    //SmartRefreshLayout init 刷新数据初始化
    private fun initRefresh() {
        fraFoundExamOutLineRefresh.setRefreshHeader(ClassicsHeader(context))
        fraFoundExamOutLineRefresh.setRefreshFooter(ClassicsFooter(context))
        fraFoundExamOutLineRefresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // With fewer than 10 rows, for example 4, the footer is closed right away and no
                // request is sent.
                if (foundExamOutLineList.size >= 10) {
                    // If this request fails, the response handler decrements page again, so a
                    // failed load from page 3 goes 3 -> 4 -> 3.
                    page++
                    isRefresh = false
                    initData()
                } else {
                    fraFoundExamOutLineRefresh.finishLoadMore()
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Restarting at page 1 with isRefresh set makes a non-empty result replace the
                // current rows.
                page = 1
                isRefresh = true
                initData()
            }
        })
    }

    //点击事件
    private fun initOnClick() {
        // The position indexes foundExamOutLineList directly; the tapped article's id and title go
        // into the bundle with fixed fromWhere and foundDetailsUrl values, and the bundle is
        // passed with FoundDetailsActivity to judgeUserIsNeedLogin.
        foundExamOutlineRvAdapter.setOnItemClickListener { _, _, position ->
            val gotoNewsDetails = foundExamOutLineList[position]
            val bundle = Bundle()
            bundle.putString("fromWhere", "考试大纲")
            bundle.putString("foundDetailsUrl", "002")
            bundle.putInt("foundDetailsId", gotoNewsDetails.id)
            bundle.putString("mArticleTitle", gotoNewsDetails.title)
            context?.judgeUserIsNeedLogin(FoundDetailsActivity::class.java, bundle)
            // Sends an analytics event whose name ends with the tapped article's id.
            TCAgent.onEvent(context, "app_kxb_ExamInformationEssay_${foundExamOutLineList[position].id}")
        }
    }

    //获取数据
    private fun initData() {
        // Falls back to the id stored in SPUtils under CHOSE_EXAM_SECOND_CATE_ID when no id came
        // in the arguments.
        val cateId = if (parentCateId == 0) SPUtils.getInt("CHOSE_EXAM_SECOND_CATE_ID") else parentCateId
        requestDryCardGoData(cateId)
    }

    //获取考试大纲数据
    private fun requestDryCardGoData(cateId: Int) {
        // Sends the page index nested under "page", for example
        // {"page":{"pageIndex":1},"categoryId":8,"mode":"syllabus"}.
        val params = JSONObject()
        val pageParams = JSONObject()
        pageParams.put("pageIndex", page)

        params.put("page", pageParams)
        params.put("categoryId", cateId)
        params.put("mode", "syllabus")

        OkGoUtils.postZqCommonData("article/getUserArticleList", object : DarkStringCallBack() {
            override fun onSuccess(response: Response<String>?) {
                // A null parse result counts as a parse error: a load-more page bump is rolled
                // back, a toast is shown and both animations are stopped; otherwise the entity
                // goes to setNetWorkData.
                response?.body()?.captureTransitionError(UserDatumEntity::class.java).apply {
                    this?.apply {
                        setNetWorkData(this)
                    } ?: run {
                        if (!isRefresh) page--
                        showToast("网络请求：解析错误")
                        fraFoundExamOutLineRefresh?.finishLoadMore()
                        fraFoundExamOutLineRefresh?.finishRefresh()
                    }
                }
            }
        }, params)
    }

    //解析数据
    private fun setNetWorkData(captureTransitionError: Any?) {
        // The cast relies on the caller passing the parsed UserDatumEntity, as
        // requestDryCardGoData does.
        val entity = captureTransitionError as UserDatumEntity
        // Only status 200 with non-null data counts as success; other responses show the server's
        // msg, then show the empty hint on refresh or roll page back on load more.
        if (entity.status == 200 && entity.data != null) {
            if (entity.data!!.articleList.isNotEmpty()) {
                // Existing rows are cleared only on a refresh that returned new rows; load-more
                // pages are appended after them.
                if (foundExamOutLineList.isNotEmpty()) {
                    if (isRefresh) {
                        foundExamOutLineList.clear()
                    }
                }
                foundExamOutLineList.addAll(entity.data!!.articleList)
                foundExamOutlineRvAdapter.notifyDataSetChanged()
            } else {
                // An empty first page replaces the list with the hint; an empty later page keeps
                // the rows, and page stays advanced.
                if (isRefresh) {
                    dataIsEmpty()
                } else {
                    //没有更多数据了
                    foundExamOutlineRvAdapter.notifyDataSetChanged()
                }
            }
        } else {
            //数据异常
            showToast(entity.msg)
            if (isRefresh) dataIsEmpty() else page--
        }
        // Runs after every branch, so whichever of the two animations is active is stopped.
        fraFoundExamOutLineRefresh?.finishLoadMore()
        fraFoundExamOutLineRefresh?.finishRefresh()
    }

    /**
     * Hides the refresh layout and shows the hint view in its place.
     */
    private fun dataIsEmpty() {
        //数据为空
        fraFoundExamOutLineRefresh?.visibility = View.GONE
        fraFoundExamOutLineTvHint?.visibility = View.VISIBLE
    }

}
