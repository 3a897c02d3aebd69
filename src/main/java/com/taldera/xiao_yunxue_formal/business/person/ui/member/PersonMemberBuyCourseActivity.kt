/*
 * Shows a paged, pull-to-refresh list of courses that a VIP card lets the user buy at a discount,
 * keyed by a card id taken from the intent bundle. initView reads the id, binds the adapter to
 * memberBuyCourseList, attaches refresh and load-more handling, then fetches page 1. Each request
 * posts the card id and a page of 10 to course/getDiscountCourse. setNetWorkAnalysis replaces the
 * list on refresh and appends it on load more. Failures show a toast. A failed refresh also shows
 * the empty-list hint, while a failed load more moves page back one. page and isRefresh are set by
 * the listener before each request and read by that handler.
 */
package com.taldera.xiao_yunxue_formal.business.person.ui.member

import android.graphics.Color

import androidx.recyclerview.widget.LinearLayoutManager

import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.base.BaseActivity
import com.taldera.xiao_yunxue_formal.business.person.adapter.PersonMemberBuyCourseAdapter
import com.taldera.xiao_yunxue_formal.entity.course.MemberAloneCourseEntity
import com.taldera.xiao_yunxue_formal.entity.course.MemberAloneCourseProduct
import com.taldera.xiao_yunxue_formal.network.OkGoUtils
import com.taldera.xiao_yunxue_formal.widget.uits.DarkStringCallBack
import com.taldera.xiao_yunxue_formal.widget.uits.captureTransitionError
import com.taldera.xiao_yunxue_formal.widget.uits.initTopBar
import com.taldera.xiao_yunxue_formal.widget.uits.intoCourseDetailsPage
import com.taldera.xiao_yunxue_formal.widget.uits.pageIsEmpty
import com.lzy.okgo.model.Response
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_person_member_buy_course.*

import org.json.JSONObject

/**
 * 购课优惠（会员指定的课，可以折扣购买）
 */
class PersonMemberBuyCourseActivity : BaseActivity() {
    /**
     * Nullable, so every use goes through a safe call.
     */
    private var personMemberBuyCourseAdapter: PersonMemberBuyCourseAdapter? = null
    private val memberBuyCourseList = mutableListOf<MemberAloneCourseProduct>()
    /**
     * Stays 0 when the intent has no bundle; it is sent as vipCardId.
     */
    private var parentCateId = 0
    private var mIntroduceUrl = ""
    /**
     * One-based page index; raised by load more and lowered when a load more fails.
     */
    private var page = 1
    /**
     * Tells setNetWorkAnalysis whether to clear the list and how to handle a failure.
     */
    private var isRefresh = true

    override fun bindLayout(): Int = R.layout.activity_person_member_buy_course

    override fun initView() {
        initTopBar("购课优惠", this, window, Color.WHITE, actPersonMemberBuyCourseTopBar)
        analysisData()
        initMemberBuyCourseRv()
        initRefresh()
        // Runs last, so the card id and the adapter are ready before the first response is
        // handled.
        initData()
    }

    private fun analysisData() {
        intent?.getBundleExtra("acenBundle")?.let {
            parentCateId = it.getInt("parentCateId", 0)
        }
    }

    private fun initMemberBuyCourseRv() {
        personMemberBuyCourseAdapter = PersonMemberBuyCourseAdapter(
            R.layout.item_person_member_buy_course_rv_layout,
            memberBuyCourseList
        )
        actPersonMemberBuyCourseRv.run {
            setHasFixedSize(true)
            adapter = personMemberBuyCourseAdapter
            layoutManager = LinearLayoutManager(this.context)
        }

        // position indexes memberBuyCourseList directly, since the adapter was built over that
        // same list.
        personMemberBuyCourseAdapter?.setOnItemClickListener { _, _, position ->
            intoCourseDetailsPage(memberBuyCourseList[position].id, this)
        }
    }

    private fun initRefresh() {

        actPersonMemberBuyCourseRefresh.setRefreshHeader(ClassicsHeader(this))
        actPersonMemberBuyCourseRefresh.setRefreshFooter(ClassicsFooter(this))

        actPersonMemberBuyCourseRefresh.setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Fewer than 10 items means the first page was already short, so no further page
                // is requested.
                if (memberBuyCourseList.size >= 10) {
                    page++
                    isRefresh = false
                    initData()
                } else {
                    actPersonMemberBuyCourseRefresh.finishLoadMore()
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A refresh always restarts from the first page and replaces the list.
                page = 1
                isRefresh = true
                initData()
            }
        })
    }

    private fun initData() {

        val jsonObject = JSONObject()
        val pageJson = JSONObject().apply {
            this.put("pageIndex", page)
            this.put("pageItems", 10)
        }
        jsonObject.run {
            this.put("vipCardId", parentCateId)
            this.put("page", pageJson)
        }
        OkGoUtils.postLmCommonData(
            "course/getDiscountCourse",
            object : DarkStringCallBack() {
                override fun onSuccess(response: Response<String>?) {
                    val userVipCourse =
                        response?.body()
                            ?.captureTransitionError(MemberAloneCourseEntity::class.java)
                    // A null result from captureTransitionError is passed on and shown as a parse
                    // error.
                    setNetWorkAnalysis(userVipCourse)
                }
            }, jsonObject
        )
    }

    /**
     * Handles a parsed response or null. A status of 200 with data fills the list, any other
     * result is reported, and both spinners are finished at the end.
     */
    private fun setNetWorkAnalysis(result: Any?) {
        if (result != null) {
            result as MemberAloneCourseEntity
            if (result.status == 200 && result.data != null) {

                result.data.courseIntroUrl?.let {
                    mIntroduceUrl = it
                }

                val list = result.data.productList
                if (!list.isNullOrEmpty()) {
                    // Old items are cleared only when a refresh returns new items; on load more
                    // the new page is appended.
                    if (memberBuyCourseList.isNotEmpty()) {
                        if (isRefresh) {
                            memberBuyCourseList.clear()
                        }
                    }
                    memberBuyCourseList.addAll(list)
                    personMemberBuyCourseAdapter?.notifyDataSetChanged()
                } else {
                    // An empty refresh shows the empty hint; an empty load more only redraws.
                    if (isRefresh) {
                        pageOnError()
                    } else {
                        personMemberBuyCourseAdapter?.notifyDataSetChanged()
                    }
                }
            } else {
                // Shows the server's own message before handling the failure.
                showToast(result.msg)
                if (isRefresh) {
                    pageOnError()
                } else {
                    // Reached only on load more, where page was raised from at least 1, so going
                    // back one leaves it at 1 or above and the next attempt repeats the same page.
                    page--
                }
            }
        } else {
            showToast("网络请求：解析错误")
            if (isRefresh) {
                pageOnError()
            } else {
                page--
            }
        }
        // Both are finished, since the handler does not know which gesture triggered the request.
        actPersonMemberBuyCourseRefresh.finishLoadMore()
        actPersonMemberBuyCourseRefresh.finishRefresh()
    }

    /**
     * Every failed refresh shows the same empty-list hint; the specific cause reaches the user only
     * through the toast.
     */
    private fun pageOnError() {
        pageIsEmpty(
            R.string.app_course_course_list_is_empty,
            actPersonMemberBuyCourseErrorHint,
            actPersonMemberBuyCourseRefresh
        )
    }
}
