/*
 * Shows a three-level expandable list of exercise sections, loaded page by page from the server,
 * and opens an analysis screen for a chosen node. initView sets up the top list and
 * pull-to-refresh, then sends the first request. Each response goes to setNetWorkData, which
 * either replaces or appends the rows of exercisesParentList. Tapping a top row builds a
 * second-level adapter and toggles its nested list; a second-level row can toggle a third level or
 * open PunchCardAnaActivity. The refresh listener sets page and isRefresh before each request, and
 * setNetWorkData reads them back.
 */
package com.taldera.xiao_yunxue_formal.business.study.ui.question.sectionexercises

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.taldera.base_common.mvp.view.BaseFragment
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.study.adapter.StudyExercisesRvAdapter
import com.taldera.xiao_yunxue_formal.business.study.adapter.StudyExercisesRvChildAdapter
import com.taldera.xiao_yunxue_formal.business.study.adapter.StudyExercisesRvChildChildrenAdapter
import com.taldera.xiao_yunxue_formal.business.study.ui.question.punchcard.PunchCardAnaActivity
import com.taldera.xiao_yunxue_formal.entity.question.SectionExercisesChild
import com.taldera.xiao_yunxue_formal.entity.question.SectionExercisesChildX
import com.taldera.xiao_yunxue_formal.entity.question.SectionExercisesData
import com.taldera.xiao_yunxue_formal.entity.question.SectionExercisesEntity
import com.taldera.xiao_yunxue_formal.network.OkGoUtils
import com.taldera.xiao_yunxue_formal.widget.uits.DarkStringCallBack
import com.taldera.xiao_yunxue_formal.widget.uits.captureTransitionError
import com.taldera.xiao_yunxue_formal.widget.uits.judgeUserIsLogin
import com.taldera.xiao_yunxue_formal.widget.uits.SPUtils
import com.lzy.okgo.model.Response
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.tendcloud.tenddata.TCAgent

import org.json.JSONObject

class SectionChildBottomTitleFragment : BaseFragment() {

    /**
     * Rebuilt each time a top row is tapped, so it only holds the adapter of the most recently
     * tapped row.
     */
    private var studyExercisesChildAdapter: StudyExercisesRvChildAdapter? = null
    /**
     * Rebuilt on every third-level toggle; only the latest adapter is kept here.
     */
    private var studyExercisesChildChildrenAdapter: StudyExercisesRvChildChildrenAdapter? = null
    private var studyExercisesAdapter: StudyExercisesRvAdapter? = null
    /**
     * Backing list of the top adapter; it is changed in place and the adapter is told with
     * notifyDataSetChanged.
     */
    private val exercisesParentList: ArrayList<SectionExercisesData> = ArrayList()
    /**
     * One-based page number; onRefresh resets it to 1 and onLoadMore increases it before the
     * request.
     */
    private var page = 1
    private var limit = 10

    /**
     * Tells setNetWorkData whether to clear the list before adding; true at start, so the first
     * load replaces.
     */
    private var isRefresh: Boolean = true

    /**
     * initRv runs first so the top adapter exists before initData's response notifies it; every
     * step uses requireView, so the fragment's view must already exist.
     */
    override fun initView() {
        initRv()
        initRefresh()
        initData()
    }

    private fun initRv() {
        studyExercisesAdapter =
                StudyExercisesRvAdapter(R.layout.item_exercises_parent_layout, exercisesParentList)
        val parentRecyclerView = this@SectionChildBottomTitleFragment.requireView()
                .findViewById<RecyclerView>(R.id.fraSectionChildBottomTitleRv)
        parentRecyclerView.setHasFixedSize(true)
        parentRecyclerView.adapter = studyExercisesAdapter
        parentRecyclerView.layoutManager = LinearLayoutManager(parentRecyclerView.context)
        // Expands only when judgeUserIsLogin returns true; a null context counts as not logged in,
        // and rows with a null or empty child list do nothing.
        studyExercisesAdapter?.setOnItemClickListener { _, view, position ->
            val isLogin: Boolean? = context?.let { judgeUserIsLogin(it) }
            if (isLogin != null && isLogin) {
                val children = exercisesParentList[position].child
                if (children != null && children.isNotEmpty()) {
                    changeSecondViewState(view, children)
                }
            }
        }
    }

    private fun initRefresh() {
        this@SectionChildBottomTitleFragment.requireView()
                .findViewById<SmartRefreshLayout>(R.id.fraSectionChildBottomTitleRefresh)
                .setRefreshHeader(ClassicsHeader(context))
        this@SectionChildBottomTitleFragment.requireView()
                .findViewById<SmartRefreshLayout>(R.id.fraSectionChildBottomTitleRefresh)
                .setRefreshFooter(ClassicsFooter(context))
        this@SectionChildBottomTitleFragment.requireView()
                .findViewById<SmartRefreshLayout>(R.id.fraSectionChildBottomTitleRefresh)
                .setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                    override fun onLoadMore(refreshLayout: RefreshLayout) {
                        // Checks the total row count, not the size of the last page, against 10:
                        // with 7 rows no request is sent and the footer is just closed.
                        if (exercisesParentList.size >= 10) {
                            ++page
                            isRefresh = false
                            initData()
                        } else {
                            this@SectionChildBottomTitleFragment.requireView()
                                    .findViewById<SmartRefreshLayout>(R.id.fraSectionChildBottomTitleRefresh)
                                    .finishLoadMore()
                        }
                    }

                    // A refresh always reloads page 1 and marks the result to replace the current
                    // rows.
                    override fun onRefresh(refreshLayout: RefreshLayout) {
                        page = 1
                        isRefresh = true
                        initData()
                    }
                })
    }

    /**
     * Starts PunchCardAnaActivity with the node id under "commonPaperId" plus fixed extras naming
     * this page as the source.
     */
    private fun generatePaperId(nodeId: Int) {
        val bundle = Bundle()
        bundle.putInt("commonPaperId", nodeId)
        bundle.putString("fromWhere", "SectionChildExerciseFragment")
        bundle.putString("topTitle", "全部解析")
        bundle.putBoolean("isFromBottomTitlePage", true)
        tStartActivity(PunchCardAnaActivity::class.java, bundle)
    }

    /**
     * Collapsed means GONE: the fresh adapter is attached, the arrow points up and the list is
     * shown; otherwise the list is hidden and the arrow points down. The adapter is rebuilt even
     * when collapsing.
     */
    private fun changeThirdViewState(view: View, children: List<SectionExercisesChildX>) {
        initThirdLevelAdapter(children)
        val iv =
                view.findViewById<ImageView>(R.id.item_exercise_child_iv_arrow)
        val childrenRecyclerView =
                view.findViewById<RecyclerView>(R.id.item_exercise_child_rv)
        if (childrenRecyclerView.visibility == View.GONE) {
            childrenRecyclerView.setHasFixedSize(true)
            childrenRecyclerView.adapter = studyExercisesChildChildrenAdapter
            childrenRecyclerView.layoutManager = LinearLayoutManager(childrenRecyclerView.context)
            iv.setImageResource(R.mipmap.item_exercises_arrow_top)
            childrenRecyclerView.visibility = View.VISIBLE
        } else {
            iv.setImageResource(R.mipmap.item_exercises_arrow_bottom)
            childrenRecyclerView.visibility = View.GONE
        }
    }

    /**
     * Copies the children into a new list so the click handler indexes the same list the adapter
     * shows; a tap logs an event with the node id, then opens the analysis screen.
     */
    private fun initThirdLevelAdapter(children: List<SectionExercisesChildX>) {
        val childList: ArrayList<SectionExercisesChildX> = ArrayList()
        childList.addAll(children)
        studyExercisesChildChildrenAdapter =
                StudyExercisesRvChildChildrenAdapter(
                        R.layout.item_exercises_child_children_layout,
                        childList
                )

        studyExercisesChildChildrenAdapter?.setOnItemClickListener { _, _, position ->
            TCAgent.onEvent(context, "app_kxb_ExamSite_" + childList[position].id)
            generatePaperId(childList[position].id)
        }
    }

    /**
     * The adapter is built before the visibility check so the expand branch attaches the adapter
     * for these children.
     */
    private fun changeSecondViewState(view: View, children: List<SectionExercisesChild>) {
        val childrenRecyclerView =
                view.findViewById<RecyclerView>(R.id.item_exercise_rv)

        val iv =
                view.findViewById<ImageView>(R.id.item_exercise_iv_arrow)
        initSecondLevelAdapter(children, childrenRecyclerView)
        if (childrenRecyclerView.visibility == View.GONE) {
            childrenRecyclerView.setHasFixedSize(true)
            childrenRecyclerView.adapter = studyExercisesChildAdapter
            childrenRecyclerView.layoutManager = LinearLayoutManager(childrenRecyclerView.context)
            iv.setImageResource(R.mipmap.section_exercise_top_arrow)
            childrenRecyclerView.visibility = View.VISIBLE
        } else {
            iv.setImageResource(R.mipmap.section_exercise_down_arrow)
            childrenRecyclerView.visibility = View.GONE
        }
    }

    /**
     * The second-level RecyclerView is passed in so the click handler can find the tapped row's
     * view through its layout manager.
     */
    private fun initSecondLevelAdapter(
            children: List<SectionExercisesChild>,
            secondRecyclerView: RecyclerView
    ) {
        val secondLevelList: ArrayList<SectionExercisesChild> = ArrayList()
        secondLevelList.addAll(children)
        studyExercisesChildAdapter =
                StudyExercisesRvChildAdapter(
                        R.layout.item_exercises_child_layout,
                        secondLevelList
                )
        // The event is logged for any child click, even one whose view id matches no branch below.
        studyExercisesChildAdapter?.setOnItemChildClickListener { _, view, position ->
            val childBean = secondLevelList[position]
            TCAgent.onEvent(context, "app_kxb_ExamSite_" + childBean.id)
            when (view.id) {
                // The left area toggles the third level; rows without children ignore the tap.
                R.id.item_exercise_child_left_layout -> {
                    if (childBean.child != null && childBean.child.isNotEmpty()) {
                        // Returns null when the row is not laid out, such as a row scrolled out of
                        // view; a toast is shown then.
                        val findViewByPosition = secondRecyclerView.layoutManager?.findViewByPosition(position)
                        if (findViewByPosition != null) {
                            changeThirdViewState(findViewByPosition, childBean.child)
                        } else {
                            showToast("获取当前控件失败：$findViewByPosition")
                        }
                    }
                }
                // The right area opens the analysis screen for this second-level node.
                R.id.item_exercise_child_right_layout -> {
                    generatePaperId(childBean.id)
                }
                else -> {
                }
            }
        }
    }

    /**
     * Sends the subject id stored under CHOSE_EXAM_CATE_ID with the current page and limit; e.g.
     * after two load-mores the body has page 3 and limit 10.
     */
    private fun initData() {
        val chooseExamId: Int = SPUtils.getInt("CHOSE_EXAM_CATE_ID")
        val hashMap = JSONObject()
        hashMap.put("subjectId", chooseExamId)
        hashMap.put("page", page)
        hashMap.put("limit", limit)
        OkGoUtils.postSlCommonData("api/question/getQuestionTypeRecitation",
                object :
                        DarkStringCallBack() {
                    override fun onSuccess(response: Response<String>?) {
                        // The request is async; if the view is gone, setNetWorkData's requireView
                        // calls would throw, so the response is dropped.
                        if (this@SectionChildBottomTitleFragment.view == null) return
                        // A null body leaves data null, which setNetWorkData reports as a parse
                        // error.
                        val data = response?.body()
                                ?.let {
                                    captureTransitionError(
                                            it,
                                            SectionExercisesEntity::class.java
                                    )
                                }
                        setNetWorkData(data)
                    }

                    // Runs after either outcome and closes both the refresh and load-more
                    // indicators; the safe calls skip this when the view no longer exists.
                    override fun onFinish() {
                        super.onFinish()
                        this@SectionChildBottomTitleFragment.view
                                ?.findViewById<SmartRefreshLayout>(R.id.fraSectionChildBottomTitleRefresh)
                                ?.finishRefresh()
                        this@SectionChildBottomTitleFragment.view
                                ?.findViewById<SmartRefreshLayout>(R.id.fraSectionChildBottomTitleRefresh)
                                ?.finishLoadMore()
                    }
                },
                hashMap
        )
    }

    /**
     * Handles three outcomes: parsed with status 200, parsed with another status, or not parsed at
     * all.
     */
    private fun setNetWorkData(data: Any?) {
        if (data != null) {
            val dataEntity = data as SectionExercisesEntity
            if (dataEntity.status == 200) {
                if (!(dataEntity.data?.isEmpty())!!) {
                    // Refresh replaces and load-more appends: a refresh with 10 rows followed by a
                    // load-more with 10 gives 20 rows.
                    if (isRefresh) {
                        if (exercisesParentList.isNotEmpty()) exercisesParentList.clear()
                    }
                    exercisesParentList.addAll(dataEntity.data)
                    studyExercisesAdapter?.notifyDataSetChanged()
                    // A non-empty page shows the list and hides the hint, undoing an earlier
                    // pageOnError.
                    this@SectionChildBottomTitleFragment.requireView()
                            .findViewById<RecyclerView>(R.id.fraSectionChildBottomTitleRv).visibility =
                            View.VISIBLE
                    this@SectionChildBottomTitleFragment.requireView()
                            .findViewById<View>(R.id.fraSectionChildBottomTitleHint).visibility =
                            View.GONE
                } else {
                    // An empty page on refresh shows the hint; on load-more the existing rows
                    // stay, though page has already been increased.
                    if (isRefresh) {
                        pageOnError()
                    } else {
                        studyExercisesAdapter?.notifyDataSetChanged()
                    }
                }
            } else {
                // A non-200 status shows the server's message and switches to the hint view.
                showToast(dataEntity.msg)
                pageOnError()
            }
        } else {
            // data is null when the body was missing or captureTransitionError returned null.
            pageOnError()
            showToast("网络请求：解析错误")
        }
    }

    /**
     * This hides the list and shows the hint. A later non-empty response shows the list again.
     */
    private fun pageOnError() {
        this@SectionChildBottomTitleFragment.requireView()
                .findViewById<RecyclerView>(R.id.fraSectionChildBottomTitleRv).visibility =
                View.GONE
        this@SectionChildBottomTitleFragment.requireView()
                .findViewById<View>(R.id.fraSectionChildBottomTitleHint).visibility =
                View.VISIBLE
    }

    /**
     * Layout inflated for this fragment; it must contain the refresh layout, list and hint ids
     * used above.
     */
    override fun bindLayout(): Int {
        return R.layout.fragment_section_child_bottom_title_layout
    }
}
