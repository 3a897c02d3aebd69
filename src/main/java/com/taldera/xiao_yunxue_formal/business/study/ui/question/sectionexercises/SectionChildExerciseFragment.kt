/*
 * Shows a three-level exercise catalogue and opens a practice paper from it. The top level is
 * loaded page by page from "api/question/getQuestionType", using the subject id stored in SPUtils.
 * Tapping a parent row expands a nested second-level list inside that row. Tapping a second-level
 * row's left area expands a third level, while its right area or any third-level item creates a
 * paper through "api/question/createPaper" and opens PunchCardExerciseActivity. The refresh
 * listener sets page and isRefresh before each initData call, and the response handler reads them
 * to decide between replacing and appending rows.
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
import com.taldera.xiao_yunxue_formal.business.study.ui.question.punchcard.PunchCardExerciseActivity
import com.taldera.xiao_yunxue_formal.entity.question.SectionExercisesChild
import com.taldera.xiao_yunxue_formal.entity.question.SectionExercisesChildX
import com.taldera.xiao_yunxue_formal.entity.question.SectionExercisesData
import com.taldera.xiao_yunxue_formal.entity.question.SectionExercisesEntity
import com.taldera.xiao_yunxue_formal.network.DarkCommonNetWork
import com.taldera.xiao_yunxue_formal.network.DarkCommonResultInterface
import com.taldera.xiao_yunxue_formal.network.OkGoUtils
import com.taldera.xiao_yunxue_formal.widget.uits.DarkStringCallBack
import com.taldera.xiao_yunxue_formal.widget.uits.SPUtils
import com.taldera.xiao_yunxue_formal.widget.uits.captureTransitionError
import com.taldera.xiao_yunxue_formal.widget.uits.judgeUserIsLogin
import com.lzy.okgo.model.Response
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.tendcloud.tenddata.TCAgent
import kotlinx.android.synthetic.main.fragment_section_child_exercise_layout.*
import org.json.JSONObject
import java.util.concurrent.ScheduledThreadPoolExecutor

/**
 * initView builds the list, attaches the refresh listener and starts the first load, in that
 * order, and only then marks the view as created. onResume reloads the list only after a first
 * response has arrived.
 */
class SectionChildExerciseFragment : BaseFragment() {

    /** 对应的adapter */
    var studyExercisesAdapter: StudyExercisesRvAdapter? = null
    /**
     * Rebuilt on every expand or collapse of a parent row, so it holds the adapter of the most
     * recently toggled row.
     */
    private var studyExercisesChildAdapter: StudyExercisesRvChildAdapter? = null
    /**
     * Also rebuilt on every third-level toggle, so it holds the adapter of the last toggled
     * second-level row.
     */
    private var studyExercisesChildChildrenAdapter: StudyExercisesRvChildChildrenAdapter? = null

    /** 全局数据对象 */
    val exercisesParentList = mutableListOf<SectionExercisesData>()
    /**
     * Three threads, created on first use. They only hand parsed results back to the UI thread.
     */
    private val scheduledThreadPoolExecutor by lazy {
        ScheduledThreadPoolExecutor(3)
    }

    /** 当前页码和每页行数 */
    private var page = 1
    /**
     * Sent as the page size and also compared with the number of loaded parent rows to decide
     * whether load-more should request another page.
     */
    private var limit = 10

    /** 是否为刷新（否则为加载更多），默认为true */
    var isRefresh = true

    /**
     * Keeps onResume from touching the refresh layout before initView has set it up.
     */
    private var isViewCreated = false

    /** 控制再次回到当前页面时是否刷新页面 */
    private var isFirstInTo = true

    /**
     * The adapter must exist before initData runs, because the response handler notifies it when
     * data arrives.
     */
    override fun initView() {
        initRv()
        initRefresh()
        initData()
        isViewCreated = true
    }

    /**
     * The first resume does nothing, because isFirstInTo stays true until a response arrives.
     * Later resumes call autoRefresh, which fires onRefresh and reloads page 1.
     */
    override fun onResume() {
        super.onResume()
        if (isViewCreated && !isFirstInTo) {
            fraSectionChildExerciseRefresh.autoRefresh()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // After shutdown, analysisParentList sees isShutdown and drops any late result instead of
        // submitting it.
        scheduledThreadPoolExecutor.shutdown()
    }

    /**
     * 初始化刷新状态
     */
    private fun initRefresh() {
        fraSectionChildExerciseRefresh.setRefreshHeader(ClassicsHeader(context))
        fraSectionChildExerciseRefresh.setRefreshFooter(ClassicsFooter(context))
        fraSectionChildExerciseRefresh.setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // With limit 10 and ten rows loaded, page becomes 2 and the next page is
                // requested. With seven rows, load-more simply ends.
                if (exercisesParentList.size >= limit) {
                    page += 1
                    isRefresh = false
                    initData()
                } else {
                    fraSectionChildExerciseRefresh.finishLoadMore()
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resetting both values makes the next successful result replace the list instead
                // of extending it.
                page = 1
                isRefresh = true
                initData()
            }
        })
    }

    /**
     * 初始化列表
     */
    private fun initRv() {

        studyExercisesAdapter =
            StudyExercisesRvAdapter(R.layout.item_exercises_parent_layout, exercisesParentList)

        fraSectionChildExerciseRv.setHasFixedSize(true)
        fraSectionChildExerciseRv.adapter = studyExercisesAdapter
        fraSectionChildExerciseRv.layoutManager = LinearLayoutManager(fraSectionChildExerciseRv.context)

        // A parent row expands only for a logged-in user and only when it has children.
        studyExercisesAdapter?.setOnItemClickListener { _, view, position ->
            val isLogin = if (context != null) judgeUserIsLogin(context!!) else null
            if (isLogin != null && isLogin) {
                if (exercisesParentList[position].child != null && exercisesParentList[position].child!!.isNotEmpty()) {

                    // The analytics event name carries the parent id, one event per chapter.
                    TCAgent.onEvent(context, "app_kxb_Chapter_${exercisesParentList[position].id}")

                    changeSecondViewState(view, exercisesParentList[position].child!!)
                }
            }
        }

    }

    /**
     * The success message is read as the integer paper id and passed to the practice screen,
     * together with a marker naming this fragment as the caller.
     */
    private fun generatePaperId(paperId: Int) {
        DarkCommonNetWork.generatePaperId(paperId,"api/question/createPaper", object :
            DarkCommonResultInterface {
            override fun onSuccess(message: String) {
                val bundle = Bundle()
                bundle.putInt("commonPaperId", message.toInt())
                bundle.putString("fromWhere","SectionChildExerciseFragment")
                tStartActivity(PunchCardExerciseActivity::class.java, bundle)
            }

        })
    }

    /**
     * Toggles the third level nested inside a second-level row. The adapter is rebuilt even when
     * collapsing, but it is attached only when opening.
     */
    private fun changeThirdViewState(itemView: View, list: List<SectionExercisesChildX>) {
        initThirdLevelAdapter(list)
        val arrowImage: ImageView = itemView.findViewById(R.id.item_exercise_child_iv_arrow)
        val recyclerView: RecyclerView = itemView.findViewById(R.id.item_exercise_child_rv)
        // A GONE list counts as collapsed, so it is opened. Any other state is collapsed.
        if (recyclerView.visibility == View.GONE) {
            recyclerView.setHasFixedSize(true)
            recyclerView.adapter = studyExercisesChildChildrenAdapter
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
            arrowImage.setImageResource(R.mipmap.item_exercises_arrow_top)
            recyclerView.visibility = View.VISIBLE
        } else {
            arrowImage.setImageResource(R.mipmap.item_exercises_arrow_bottom)
            recyclerView.visibility = View.GONE
        }
    }

    /**
     * 初始化三级目录
     */
    private fun initThirdLevelAdapter(list: List<SectionExercisesChildX>) {

        // A copy, so the adapter and the click handler below index the same list whatever the
        // caller does to its own list afterwards.
        val exercisesChildXList = mutableListOf<SectionExercisesChildX>()
        exercisesChildXList.addAll(list)
        studyExercisesChildChildrenAdapter = StudyExercisesRvChildChildrenAdapter(
            R.layout.item_exercises_child_children_layout,
            exercisesChildXList
        )

        // Each third-level tap logs the item id, then requests a paper for it.
        studyExercisesChildChildrenAdapter?.setOnItemClickListener { _, _, position ->
            TCAgent.onEvent(context, "app_kxb_ExamSite_${exercisesChildXList[position].id}")

            generatePaperId(exercisesChildXList[position].id)
        }
    }

    /**
     * 改变item的显示隐藏状态
     */
    private fun changeSecondViewState(itemView: View, list: List<SectionExercisesChild>) {
        // Both views are looked up inside the tapped parent row, not in the fragment.
        val recyclerView: RecyclerView = itemView.findViewById(R.id.item_exercise_rv)
        val arrowImage: ImageView = itemView.findViewById(R.id.item_exercise_iv_arrow)
        // The new adapter must exist before the list is opened, because it is attached below.
        initSecondLevelAdapter(list, recyclerView)
        if (recyclerView.visibility == View.GONE) {
            recyclerView.setHasFixedSize(true)
            recyclerView.adapter = studyExercisesChildAdapter
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
            arrowImage.setImageResource(R.mipmap.section_exercise_top_arrow)
            recyclerView.visibility = View.VISIBLE
        } else {
            arrowImage.setImageResource(R.mipmap.section_exercise_down_arrow)
            recyclerView.visibility = View.GONE
        }
    }

    /**
     * 初始化二级目录
     */
    private fun initSecondLevelAdapter(
        list: List<SectionExercisesChild>,
        secondRecyclerView: RecyclerView
    ) {
        val exercisesChildList = mutableListOf<SectionExercisesChild>()
        exercisesChildList.addAll(list)
        studyExercisesChildAdapter = StudyExercisesRvChildAdapter(
            R.layout.item_exercises_child_layout,
            exercisesChildList
        )
        // Child clicks are split by view id: the left area expands the row and the right area
        // starts a paper.
        studyExercisesChildAdapter?.setOnItemChildClickListener { _, view, position ->

            val data = exercisesChildList[position]
            TCAgent.onEvent(context, "app_kxb_ExamSite_${data.id}")

            when (view.id) {
                R.id.item_exercise_child_left_layout -> {
                    if (data.child != null && data.child!!.isNotEmpty()) {
                        val itemView =
                            secondRecyclerView.layoutManager?.findViewByPosition(position)
                        if (itemView != null) {
                            changeThirdViewState(itemView, data.child!!)
                        } else {
                            showToast("获取当前控件失败：${itemView}")
                        }
                    }
                }
                R.id.item_exercise_child_right_layout -> {

                    generatePaperId(data.id)
                }
            }
        }
    }

    private fun initData() {

        // The subject id chosen elsewhere is read from SharedPreferences under this key.
        val examCateId = SPUtils.getInt("CHOSE_EXAM_CATE_ID")

        val jsonObject = JSONObject()
        jsonObject.put("subjectId", examCateId)
        jsonObject.put("page", page)
        jsonObject.put("limit", limit)

        // The page, the limit and the subject go in the JSON body of the POST.
        OkGoUtils.postSlCommonData("api/question/getQuestionType", object : DarkStringCallBack() {
            override fun onSuccess(response: Response<String>?) {
                val registerEntity: SectionExercisesEntity? =
                    response?.body()?.let {
                        captureTransitionError<SectionExercisesEntity>(
                            it,
                            SectionExercisesEntity::class.java
                        )
                    }
                // The entity is null when the body is missing or fails to parse. Either case shows
                // the hint view.
                if (registerEntity != null) {
                    analysisParentList(registerEntity)
                } else {
                    pageOnError()
                    showToast("网络请求：解析错误")
                }

                // Cleared after any successful response, even a parse failure, which enables
                // reloading on later resumes.
                isFirstInTo = false

            }

            // Ends both the refresh and the load-more indicators whichever one started the
            // request. Safe calls allow for the view being gone by then.
            override fun onFinish() {
                super.onFinish()
                fraSectionChildExerciseRefresh?.finishRefresh()
                fraSectionChildExerciseRefresh?.finishLoadMore()
            }
        }, jsonObject)
    }

    /**
     * 解析主数据
     */
    private fun analysisParentList(sectionExercisesEntity: SectionExercisesEntity) {
        // Only status 200 is treated as success. Any other status shows the server's msg.
        if (sectionExercisesEntity.status == 200) {
            if (sectionExercisesEntity.data.isNotEmpty()) {
                // A pool thread posts the clearing, appending and adapter notification to the UI
                // thread, and if the fragment has no activity by then, nothing is changed.
                if (!scheduledThreadPoolExecutor.isShutdown) scheduledThreadPoolExecutor.execute {
                    activity?.runOnUiThread {
                        // A refresh clears the old rows before appending, and load-more only
                        // appends. For example, page 2 with ten items grows a list of 10 to 20.
                        if (isRefresh && exercisesParentList.isNotEmpty()) {
                            exercisesParentList.clear()
                        }
                        exercisesParentList.addAll(sectionExercisesEntity.data)
                        fraSectionChildExerciseRefresh?.visibility = View.VISIBLE
                        fraSectionChildExercisesHint?.visibility = View.GONE
                        studyExercisesAdapter?.notifyDataSetChanged()
                    }
                }
            } else {
                // An empty first page swaps the list for the hint view. An empty later page leaves
                // the loaded rows in place.
                if (isRefresh) {
                    pageOnError()
                } else {
                    studyExercisesAdapter?.notifyDataSetChanged()
                }
            }
        } else {
            // The server's message is shown before the hint view replaces the list.
            showToast(sectionExercisesEntity.msg)
            pageOnError()
        }
    }

    /**
     * 设置页面失败数据
     */
    private fun pageOnError() {
        // The hint and the refresh layout are shown in turn, never together.
        fraSectionChildExerciseRefresh.visibility = View.GONE
        fraSectionChildExercisesHint.visibility = View.VISIBLE
    }

    /**
     * The layout whose views the synthetic fraSectionChildExercise* references resolve to.
     */
    override fun bindLayout(): Int {
        return R.layout.fragment_section_child_exercise_layout
    }
}
