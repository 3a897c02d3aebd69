/*
 * Shows a paged, pull-to-refresh list of the courses tied to one VIP card, whose id comes from the
 * launching intent's bundle. initView reads that id, sets up the refresh layout and the
 * RecyclerView adapter over memberAloneList, then requests the first page. Each request posts the
 * card id, the current page number and a page size of 10 to course/getVipCourse.
 * setUserVipCourseNetWorkAnalysis then either replaces the list (refresh) or appends to it (load
 * more). The refresh listener sets page and isRefresh before each request, and the response
 * handlers read them to decide whether to clear the list and whether to roll page back after a
 * failure.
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
import com.tendcloud.tenddata.TCAgent
import kotlinx.android.synthetic.main.activity_person_member_alone_course.*

import org.json.JSONObject

/**
 * 会员指定的专享课
 */
class PersonMemberAloneCourseActivity:BaseActivity(){
    /**
     * Must be assigned in initMemberAloneRv before initData runs, because every response handler
     * calls notifyDataSetChanged on it.
     */
    private lateinit var personMemberAloneAdapter: PersonMemberBuyCourseAdapter
    /**
     * Shared with the adapter and changed in place, so clearing or appending here and then
     * notifying is enough to redraw.
     */
    private val memberAloneList = mutableListOf<MemberAloneCourseProduct>()
    /**
     * Stays 0 when the intent carries no bundle; it is sent as vipCardId.
     */
    private var parentCateId = 0
    private var mIntroduceUrl = ""
    /**
     * One-based page index; load more raises it and failures roll it back.
     */
    private var page = 1
    /**
     * True while the pending request should replace the list rather than extend it.
     */
    private var isRefresh = true

    override fun bindLayout(): Int = R.layout.activity_person_member_alone_course

    override fun initView() {
        initTopBar(R.string.app_top_title_member_alone_course,this,window,Color.WHITE, actPersonMemberAloneCourseTopBar)
        // The card id has to be read before initData builds the first request, and the adapter
        // must exist before any response can arrive.
        analysisData()
        initRefresh()
        initMemberAloneRv()
        initData()
    }

    private fun analysisData(){
        intent?.getBundleExtra("acenBundle")?.let {
            parentCateId = it.getInt("parentCateId",0)
        }
    }

    private fun initMemberAloneRv(){
        personMemberAloneAdapter = PersonMemberBuyCourseAdapter(R.layout.item_person_member_buy_course_rv_layout, memberAloneList,true)
        actPersonMemberAloneCourseRv.run {
            setHasFixedSize(true)
            adapter = personMemberAloneAdapter
            layoutManager = LinearLayoutManager(this.context)
        }
        // position indexes memberAloneList directly, which matches the adapter because both use
        // the same list.
        personMemberAloneAdapter.setOnItemClickListener { _, _, position ->
            intoCourseDetailsPage(memberAloneList[position].id,this)
            TCAgent.onEvent(this,"app_kxb_Course_" + memberAloneList[position].id)
        }
    }

    private fun initRefresh(){

        actPersonMemberAloneCourseRefresh.setRefreshHeader(ClassicsHeader(this))
        actPersonMemberAloneCourseRefresh.setRefreshFooter(ClassicsFooter(this))

        actPersonMemberAloneCourseRefresh.setOnRefreshLoadMoreListener(object:OnRefreshLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // A list shorter than one full page of 10 means there is nothing more to fetch, so
                // 7 items end the load-more spinner at once.
                if (memberAloneList.size >= 10){
                    page++
                    isRefresh = false
                    initData()
                }else{
                    actPersonMemberAloneCourseRefresh.finishLoadMore()
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A refresh always restarts from the first page.
                page = 1
                isRefresh = true
                initData()
            }
        })
    }

    private fun initData(){

        val jsonObject = JSONObject()
        val pageJson = JSONObject().apply {
            this.put("pageIndex",page)
            this.put("pageItems",10)
        }
        jsonObject.run {
            this.put("vipCardId",parentCateId)
            this.put("page",pageJson)
        }
        OkGoUtils.postLmCommonData("course/getVipCourse",object : DarkStringCallBack(){
            override fun onSuccess(response: Response<String>?) {
                val userVipCourse =
                    response?.body()?.captureTransitionError(MemberAloneCourseEntity::class.java)
                // captureTransitionError can yield null for an unparsable body; the handler treats
                // null as a parse error.
                setUserVipCourseNetWorkAnalysis(userVipCourse)
            }

            override fun onError(response: Response<String>?) {
                super.onError(response)
                // A failed load more rolls page back so the next attempt asks for the same page,
                // e.g. a failed page 3 leaves page at 2; the page > 1 guard keeps it at 1 or
                // above.
                if (!isRefresh && page > 1) page--
            }
        },jsonObject)
    }

    private fun setUserVipCourseNetWorkAnalysis(result:Any?){
        if (result != null){
            result as MemberAloneCourseEntity
            if (result.status == 200 && result.data != null){

                result.data.courseIntroUrl?.let {
                    mIntroduceUrl = it
                }

                val list = result.data.productList
                if (!list.isNullOrEmpty()){
                    // Only a refresh that brought new items clears old ones; a load-more page is
                    // appended after the items already shown.
                    if (memberAloneList.isNotEmpty()){
                        if (isRefresh){
                            memberAloneList.clear()
                        }
                    }
                    memberAloneList.addAll(list)
                    personMemberAloneAdapter.notifyDataSetChanged()
                }else{
                    // An empty refresh shows the empty-list hint, while an empty load more only
                    // redraws and keeps page advanced.
                    if (isRefresh){
                        pageOnError(R.string.app_course_course_list_is_empty)
                    }else{
                        personMemberAloneAdapter.notifyDataSetChanged()
                    }
                }
            }else{
                // A non-200 status or missing data rolls the page back the same way onError does.
                if (!isRefresh && page > 1) page--
                pageOnError(R.string.app_toast_network_request_error)
            }
        }else{
            if (!isRefresh && page > 1) page--
            pageOnError(R.string.app_toast_network_transition_error)
        }
        // Both spinners are closed because the handler does not track whether a refresh or a load
        // more started the request.
        actPersonMemberAloneCourseRefresh.finishRefresh()
        actPersonMemberAloneCourseRefresh.finishLoadMore()
    }

    /**
     * Shows the given message in the error-hint view via pageIsEmpty, together with the refresh
     * layout.
     */
    private fun pageOnError(resId:Int = 0){
        pageIsEmpty(resId,actPersonMemberAloneCourseErrorHint,actPersonMemberAloneCourseRefresh)
    }
}
