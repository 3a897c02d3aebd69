/*
 * Shows a paged, pull-to-refresh list of articles fetched with mode "gold" for a category id, and
 * opens a detail screen when a row is tapped. initView reads the category id, wires the refresh
 * layout and the list, then asks for page 1. The refresh and load-more callbacks set page and
 * isRefresh before calling initData again. The response callback reads those same two fields to
 * decide whether to replace or append rows in the shared list, and it rolls page back when a
 * load-more fails. Every response path ends by finishing both the refresh and the load-more
 * animations.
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

import kotlinx.android.synthetic.main.fragment_found_dry_cargo_layout.*

import org.json.JSONObject

class StudyDryCargoFragment : BaseFragment() {

    //二级类目id
    private var parentCateId = 0

    /**
     * Built in initRv around foundDryCargoList, so notifying it after changing that list redraws
     * the rows.
     */
    private var foundDryCargoAdapter: UserDatumAdapter? = null

    /**当前页码*/
    private var page = 1

    /**判断是刷新还是加载*/
    private var isRefresh = true

    /**
     * The adapter and the click listener both read this one instance, so it is cleared and
     * appended in place and never reassigned.
     */
    private val foundDryCargoList = mutableListOf<UserDatumArticle>()

    override fun bindLayout(): Int = R.layout.fragment_found_dry_cargo_layout

    override fun initView() {
        //接参
        arguments?.apply {
            // Bundle.getInt returns 0 when the key is absent, and initData treats 0 as "no id
            // passed".
            parentCateId = getInt("parentCateId")
        }
        initRefresh()
        initRv()
        // The first request goes out only after the refresh layout and the adapter exist, because
        // the response handler uses both.
        initData()
    }

    //初始化RV
    private fun initRv() {
        foundDryCargoAdapter = UserDatumAdapter(R.layout.item_user_datum_layout, foundDryCargoList)
        fraFoundDryCardRv.apply {
            setHasFixedSize(true)
            adapter = foundDryCargoAdapter
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(
                    DividerItemDecoration(
                            context,
                            DividerItemDecoration.VERTICAL
                    )
            )
        }

        // Position indexes straight into foundDryCargoList, which holds the same items the adapter
        // shows.
        foundDryCargoAdapter?.setOnItemClickListener { _, _, position ->
            val gotoNewsDetails = foundDryCargoList[position]
            val bundle = Bundle()
            bundle.putString("fromWhere", "干货分享")
            bundle.putString("foundDetailsUrl", "001")
            // The tapped article's id and title go into the bundle along with fixed fromWhere and
            // foundDetailsUrl values, and the bundle is passed with FoundDetailsActivity to
            // judgeUserIsNeedLogin.
            bundle.putInt("foundDetailsId", gotoNewsDetails.id)
            bundle.putString("mArticleTitle", gotoNewsDetails.title)
            context?.judgeUserIsNeedLogin(FoundDetailsActivity::class.java, bundle)
            TCAgent.onEvent(context, "app_kxb_RealStuffEssay_${gotoNewsDetails.id}")
        }

    }

    //SMAR init
    private fun initRefresh() {
        fraFoundDryCardRefresh.setRefreshHeader(ClassicsHeader(context))
        fraFoundDryCardRefresh.setRefreshFooter(ClassicsFooter(context))
        fraFoundDryCardRefresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Load more is tried only once the list holds at least 10 rows; with 7 rows the
                // footer is closed at once and no request is sent.
                if (foundDryCargoList.size >= 10) {
                    // Page is advanced before the request; a failed response decrements it again,
                    // so a failed load from page 2 goes 2 -> 3 -> 2.
                    page++
                    isRefresh = false
                    initData()
                } else {
                    fraFoundDryCardRefresh.finishLoadMore()
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Refresh restarts at page 1 and sets isRefresh, so a non-empty result replaces
                // the rows instead of being appended to them.
                page = 1
                isRefresh = true
                initData()
            }
        })
    }

    //获取数据
    private fun initData() {
        //是否存储过二级类目id
        val cateId = if (parentCateId == 0) SPUtils.getInt("CHOSE_EXAM_SECOND_CATE_ID") else parentCateId
        // A parentCateId of 0 means no id was passed, so the id stored in SPUtils under
        // CHOSE_EXAM_SECOND_CATE_ID is used instead.
        requestDryCardGoData(cateId)
    }

    //干货分享获取数据
    private fun requestDryCardGoData(cateId: Int) {
        // The body nests the page index, for example
        // {"page":{"pageIndex":2},"categoryId":5,"mode":"gold"}.
        val params = JSONObject()
        val pageParams = JSONObject()
        pageParams.put("pageIndex", page)

        params.put("page", pageParams)
        params.put("categoryId", cateId)
        params.put("mode", "gold")

        OkGoUtils.postZqCommonData("article/getUserArticleList", object : DarkStringCallBack() {
            override fun onSuccess(response: Response<String>?) {
                // A null parse result is handled as a parse error: a load-more page bump is
                // undone, a toast is shown and both animations are stopped; a non-null result goes
                // to setNetWorkData.
                response?.body()?.captureTransitionError(UserDatumEntity::class.java).apply {
                    this?.apply {
                        setNetWorkData(this)
                    } ?: run {
                        if (!isRefresh) page--
                        showToast("网络请求：解析错误")
                        fraFoundDryCardRefresh?.finishLoadMore()
                        fraFoundDryCardRefresh?.finishRefresh()
                    }
                }
            }
        }, params)

    }

    //解析数据
    private fun setNetWorkData(captureTransitionError: Any?) {
        val entity = captureTransitionError as UserDatumEntity
        // Success needs status 200 and non-null data; anything else shows the server's msg and
        // either shows the empty hint (refresh) or rolls page back (load more).
        if (entity.status == 200 && entity.data != null) {
            if (entity.data!!.articleList.isNotEmpty()) {
                // Old rows are dropped only on a refresh that brought new rows; on load more the
                // new page is appended.
                if (foundDryCargoList.isNotEmpty()) {
                    if (isRefresh) {
                        foundDryCargoList.clear()
                    }
                }
                foundDryCargoList.addAll(entity.data!!.articleList)
                foundDryCargoAdapter?.notifyDataSetChanged()
            } else {
                // An empty refresh result swaps the list for the hint view; an empty load-more
                // result keeps the rows and leaves page advanced.
                if (isRefresh) {
                    dataIsEmpty()
                } else {
                    //没有更多数据
                    foundDryCargoAdapter?.notifyDataSetChanged()
                }
            }
        } else {
            //数据异常
            showToast(entity.msg)
            if (isRefresh) dataIsEmpty() else page--
        }
        // Both finish calls run on every path, so whichever animation is active stops.
        fraFoundDryCardRefresh?.finishLoadMore()
        fraFoundDryCardRefresh?.finishRefresh()
    }

    /**
     * Hides the whole refresh layout and shows the hint view in its place.
     */
    private fun dataIsEmpty() {
        //数据为空
        fraFoundDryCardRefresh?.visibility = View.GONE
        fraFoundDryTvHint?.visibility = View.VISIBLE
    }
}
