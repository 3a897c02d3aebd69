/*
 * Shows a paged, pull-to-refresh list of free member articles for the category id passed in the
 * launch bundle, and opens an article's detail screen when one is tapped. initView reads the id,
 * sets up the list and refresh layout, then asks for page 1. Each refresh or load-more sets page
 * and isRefresh before calling requestDryCargoData, and its callback hands the parsed entity to
 * setNetWorkData. That method uses isRefresh to choose between replacing and appending
 * memberDatumList, and rolls page back when a load-more fails.
 */
package com.taldera.xiao_yunxue_formal.business.person.ui.member

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.base.BaseActivity
import com.taldera.xiao_yunxue_formal.business.found.ui.details.FoundDetailsActivity
import com.taldera.xiao_yunxue_formal.business.person.adapter.PersonMemberDryCargoAdapter
import com.taldera.xiao_yunxue_formal.entity.datum.MemberDatumArticle
import com.taldera.xiao_yunxue_formal.entity.datum.MemberDatumEntity
import com.taldera.xiao_yunxue_formal.network.OkGoUtils
import com.taldera.xiao_yunxue_formal.widget.uits.DarkStringCallBack
import com.taldera.xiao_yunxue_formal.widget.uits.captureTransitionError
import com.taldera.xiao_yunxue_formal.widget.uits.initTopBar
import com.taldera.xiao_yunxue_formal.widget.uits.judgeUserIsNeedLogin
import com.lzy.okgo.model.Response
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.tendcloud.tenddata.TCAgent
import kotlinx.android.synthetic.main.activity_person_member_dry_cargo.*
import org.json.JSONObject

/**
 * 会员干货免费
 */
class PersonMemberDryCargoActivity : BaseActivity() {

    /**
     * Stays 0 when the bundle or key is absent, and a 0 id makes every request stop at the error
     * view.
     */
    private var parentCateId = 0
    private var personMemberDryCargoAdapter: PersonMemberDryCargoAdapter? = null
    /**
     * 1-based index sent as pageIndex; it is raised before a load-more and lowered again if that
     * load fails, so the next attempt asks for the same page.
     */
    private var page = 1
    /**
     * True for the first load and for pull-to-refresh, which tells setNetWorkData to replace the
     * list rather than append to it, and marks failures that need no page rollback.
     */
    private var isRefresh = true
    /**
     * The same instance is handed to the adapter, so changing it and calling notifyDataSetChanged
     * is how rows update; reassigning it would cut the adapter off.
     */
    private val memberDatumList: ArrayList<MemberDatumArticle> = ArrayList()

    override fun bindLayout(): Int {
        return R.layout.activity_person_member_dry_cargo
    }

    override fun initView() {
        initTopBar("干货全免费", this, window, -1, actPersonMemberDryCargoTopBar)
        analysisData()
        initRv()
        initRefresh()
        // First request runs with page 1 and isRefresh true, so its result fills the empty list.
        requestDryCargoData()
    }

    private fun initRv() {
        personMemberDryCargoAdapter = PersonMemberDryCargoAdapter(R.layout.item_user_datum_layout, memberDatumList)
        actPersonMemberDryCargoRv.setHasFixedSize(true)
        actPersonMemberDryCargoRv.adapter = personMemberDryCargoAdapter
        actPersonMemberDryCargoRv.layoutManager = LinearLayoutManager(this)
        // position indexes memberDatumList directly because the adapter is built on that list.
        personMemberDryCargoAdapter?.setOnItemClickListener { _, _, position ->
            val articleSelf = memberDatumList[position]
            val bundle = Bundle()
            bundle.putString("fromWhere", "干货分享")
            bundle.putString("foundDetailsUrl", "001")
            bundle.putInt("foundDetailsId", articleSelf.goldId)
            bundle.putString("mArticleTitle", articleSelf.title)
            judgeUserIsNeedLogin(this@PersonMemberDryCargoActivity, FoundDetailsActivity::class.java, bundle)
            // The event name carries the article id, e.g. goldId 42 gives
            // "app_kxb_FreeInformation_42".
            TCAgent.onEvent(this@PersonMemberDryCargoActivity, "app_kxb_FreeInformation_" + articleSelf.goldId)
        }
    }

    private fun initRefresh() {
        actPersonMemberDryCargoRefresh.setRefreshHeader(ClassicsHeader(this@PersonMemberDryCargoActivity))
        actPersonMemberDryCargoRefresh.setRefreshFooter(ClassicsFooter(this@PersonMemberDryCargoActivity))
        actPersonMemberDryCargoRefresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // With fewer than 10 rows held, e.g. 7, no request is sent and the footer is just
                // closed.
                if (memberDatumList.size >= 10) {
                    page++
                    isRefresh = false
                    requestDryCargoData()
                } else {
                    actPersonMemberDryCargoRefresh.finishLoadMore()
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                isRefresh = true
                requestDryCargoData()
            }
        })
    }

    private fun analysisData() {
        intent.getBundleExtra("acenBundle")?.let {
            parentCateId = it.getInt("parentCateId", 0)
        }
    }

    private fun requestDryCargoData() {
        if (parentCateId == 0) {
            pageOnError()
            showToast("ID获取失败")
            return
        }
        // Request body has the form {"page":{"pageIndex":2},"categoryId":id}.
        val params = JSONObject()
        val pageParamsJSON = JSONObject()
        pageParamsJSON.put("pageIndex", page)
        params.put("page", pageParamsJSON)
        params.put("categoryId", parentCateId)
        OkGoUtils.postZqCommonData("article/getVipGoldList", object : DarkStringCallBack() {
            override fun onSuccess(response: Response<String>?) {
                // A null result, from a missing body or failed conversion, is reported as a parse
                // error.
                val entity = response?.body()?.captureTransitionError(MemberDatumEntity::class.java)
                if (entity != null) {
                    setNetWorkData(entity)
                } else {
                    if (!isRefresh) page--
                    showToast("网络请求：解析错误")
                    // Both finish calls run because either the header or the footer may be the one
                    // spinning.
                    actPersonMemberDryCargoRefresh.finishRefresh()
                    actPersonMemberDryCargoRefresh.finishLoadMore()
                }
            }
        }, params)
    }

    private fun setNetWorkData(result: Any) {
        val valueGetKeCategoryLearnEntity = result as MemberDatumEntity
        val data = valueGetKeCategoryLearnEntity.data
        if (valueGetKeCategoryLearnEntity.status == 200 && data != null) {
            val articleList = data.articleList
            if (articleList.isNotEmpty()) {
                // The old rows are cleared only when a refresh brings a non-empty page; load-more
                // pages are appended.
                if (memberDatumList.isNotEmpty() && isRefresh) memberDatumList.clear()
                memberDatumList.addAll(articleList)
                personMemberDryCargoAdapter?.notifyDataSetChanged()
            } else {
                // An empty first load or refresh shows the error view; an empty load-more keeps
                // the rows and does not lower page.
                if (isRefresh) pageOnError()
                else personMemberDryCargoAdapter?.notifyDataSetChanged()
            }
        } else {
            showToast(valueGetKeCategoryLearnEntity.msg)
            // Non-200 status or missing data shows the server message and, for load-more, undoes
            // the page increment.
            if (!isRefresh) page--
        }
        // Reached on every path of this method, so the spinners stop whether or not rows were
        // added.
        actPersonMemberDryCargoRefresh.finishRefresh()
        actPersonMemberDryCargoRefresh.finishLoadMore()
    }

    private fun pageOnError() {
        actPersonMemberDryCargoRefresh.visibility = View.GONE
        actPersonMemberDryCargoErrorHint.visibility = View.VISIBLE
    }

}
