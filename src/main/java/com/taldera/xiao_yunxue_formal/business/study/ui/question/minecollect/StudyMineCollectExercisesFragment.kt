/*
 * Loads the user's collected questions for the chosen subject as a three-level tree of chapters,
 * sections and exam sites, and shows it in nested RecyclerViews. Tapping a row expands or
 * collapses the level below it. initView reads the subject id, wires the top adapter and the
 * refresh layout, then posts the first request, whose result fills exercisesParentList in place. A
 * leaf or a section's right-hand area asks createPaperCollection for a paper id and opens
 * PunchCardExerciseActivity with it. The second- and third-level adapters are rebuilt on every
 * tap.
 */
package com.taldera.xiao_yunxue_formal.business.study.ui.question.minecollect

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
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
import com.taldera.xiao_yunxue_formal.widget.uits.captureTransitionError
import com.taldera.xiao_yunxue_formal.widget.uits.SPUtils
import com.lzy.okgo.model.Response
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.tendcloud.tenddata.TCAgent

import org.json.JSONObject

// 学习模块中的题库 我的收藏题库class
class StudyMineCollectExercisesFragment : BaseFragment() {
    // 二级列表的adpater
    private var studyExercisesChildAdapter: StudyExercisesRvChildAdapter? = null
    // 一级列表的adpater
    private var studyExercisesAdapter: StudyExercisesRvAdapter? = null
    // 三级列表的adpater
    private var studyExercisesChildChildrenAdapter: StudyExercisesRvChildChildrenAdapter? = null

    // 科目id
    private var subjectId = 0 // 科目id
    // 页码
    private var page = 1
    // 每页请求的条数
    private var limit = 10
    // 是否刷新标记
    private var isRefresh = true

    // 一级列表数据
    private val exercisesParentList: MutableList<SectionExercisesData> = ArrayList()

    override fun bindLayout(): Int {
        return R.layout.fragment_section_child_exercise_layout
    }

    override fun initView() {
        // Must be read before initData runs, because the request body copies subjectId at the
        // moment the request is built.
        subjectId = SPUtils.getInt("CHOSE_EXAM_CATE_ID")
        initRv()
        initRefresh()
        initData()
    }

    // 初始化列表
    private fun initRv() {
        // The adapter keeps a reference to exercisesParentList itself, so initData has to clear
        // and add to that same list rather than assign a new one, or notifyDataSetChanged would
        // show stale rows.
        studyExercisesAdapter = StudyExercisesRvAdapter(R.layout.item_exercises_parent_layout, exercisesParentList)
        // requireView throws if the fragment has no view yet, so initView can only run after the
        // layout has been inflated.
        val fraSectionChildExerciseRv: RecyclerView = requireView().findViewById(R.id.fraSectionChildExerciseRv)
        fraSectionChildExerciseRv.setHasFixedSize(true)
        fraSectionChildExerciseRv.adapter = studyExercisesAdapter
        fraSectionChildExerciseRv.layoutManager = LinearLayoutManager(fraSectionChildExerciseRv.context)
        // Row positions map straight onto exercisesParentList because the adapter is backed by
        // that list.
        if (studyExercisesAdapter != null) {
            studyExercisesAdapter!!.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                    // 展开二级列表
                    if (exercisesParentList[position].child != null && !(exercisesParentList[position].child!!.isEmpty())) {
                        // The event name is the prefix plus the chapter id, so a chapter with id
                        // 12 sends "app_kxb_Chapter_12".
                        TCAgent.onEvent(context, "app_kxb_Chapter_" + exercisesParentList[position].id)
                        changeSecondViewState(view, exercisesParentList[position].child!!)
                    }
                }
            })
        }
    }

    // 初始化刷新
    private fun initRefresh() {
        requireView().findViewById<SmartRefreshLayout>(R.id.fraSectionChildExerciseRefresh)
            .setRefreshHeader(ClassicsHeader(context))
        requireView().findViewById<SmartRefreshLayout>(R.id.fraSectionChildExerciseRefresh)
            .setRefreshFooter(ClassicsFooter(context))
        requireView().findViewById<SmartRefreshLayout>(R.id.fraSectionChildExerciseRefresh)
            .setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // getCollectionList with type 1 answers with the whole tree, so there is no
                    // further page: another request would only append the same chapters again.
                    requireView().findViewById<SmartRefreshLayout>(R.id.fraSectionChildExerciseRefresh).finishLoadMore()
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // Resetting isRefresh makes the next successful response clear the old
                    // chapters before adding the new ones, instead of appending a duplicate copy.
                    page = 1
                    isRefresh = true
                    initData()
                }
            })
    }

    // 跳到答题界面
    private fun generatePaperId(typeId: Int) {
        // The paper is built on the server from the given section or exam-site id, and the reply
        // body is taken as the new paper's id.
        DarkCommonNetWork.generatePaperId(typeId, "api/question/createPaperCollection", object : DarkCommonResultInterface {
            override fun onSuccess(info: String) {
                val intent = Bundle()
                // 试卷ID
                intent.putInt("commonPaperId", info.toInt())
                // FromMineCollect 我的收藏
                intent.putString("fromWhere", "FromMineCollect")
                tStartActivity(PunchCardExerciseActivity::class.java, intent)
            }
        })
    }

    /**
     * 点击了三级列表状态改变
     *
     * @param itemView 三级view
     * @param list     三级列表数据
     */
    private fun changeThirdViewState(itemView: View, list: List<SectionExercisesChildX>) {
        // The adapter is rebuilt even when the row is collapsing, but it is only attached on the
        // expanding branch.
        initThirdLevelAdapter(list)
        val thirdArrow: ImageView = itemView.findViewById(R.id.item_exercise_child_iv_arrow)
        val thirdRecyclerView: RecyclerView = itemView.findViewById(R.id.item_exercise_child_rv)
        // The nested list's visibility is the only record of whether a row is open: GONE means
        // collapsed, so the first tap attaches the adapter and shows it, and the next tap hides it
        // again.
        if (thirdRecyclerView.visibility == View.GONE) {
            thirdRecyclerView.setHasFixedSize(true)
            thirdRecyclerView.adapter = studyExercisesChildChildrenAdapter
            thirdRecyclerView.layoutManager = LinearLayoutManager(thirdRecyclerView.context)
            thirdArrow.setImageResource(R.mipmap.item_exercises_arrow_top)
            thirdRecyclerView.visibility = View.VISIBLE
        } else {
            thirdArrow.setImageResource(R.mipmap.item_exercises_arrow_bottom)
            thirdRecyclerView.visibility = View.GONE
        }
    }

    // 三级列表Adapter
    private fun initThirdLevelAdapter(list: List<SectionExercisesChildX>) {
        // A private copy is taken so that the adapter and the click listener below index the same
        // list, keeping a click position valid for thirdLevelList.
        val thirdLevelList: MutableList<SectionExercisesChildX> = ArrayList()
        thirdLevelList.addAll(list)
        studyExercisesChildChildrenAdapter = StudyExercisesRvChildChildrenAdapter(R.layout.item_exercises_child_children_layout, thirdLevelList)
        if (studyExercisesChildChildrenAdapter != null) {
            studyExercisesChildChildrenAdapter!!.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                    // The same exam-site id is used for the analytics event and as the typeId that
                    // generatePaperId sends to the server.
                    TCAgent.onEvent(context, "app_kxb_ExamSite_" + thirdLevelList[position].id)
                    generatePaperId(thirdLevelList[position].id)
                }
            })
        }
    }

    /**
     * 二级列表改变状态，需要将二级state改变
     *
     * @param view    二级View
     * @param list    二级列表List<SectionExercisesChild>
     */
    private fun changeSecondViewState(view: View, list: List<SectionExercisesChild>) {
        // Both views are looked up inside the tapped chapter row, so each chapter toggles its own
        // nested list and arrow.
        val itemSecondRv = view.findViewById<RecyclerView>(R.id.item_exercise_rv)
        val exerciseCollectionArrow: ImageView = view.findViewById(R.id.item_exercise_iv_arrow)
        // The nested RecyclerView is passed in so that the child-click handler can later find the
        // tapped section's row view by position.
        initSecondLevelAdapter(list, itemSecondRv)
        if (itemSecondRv.visibility == View.GONE) {
            itemSecondRv.setHasFixedSize(true)
            itemSecondRv.adapter = studyExercisesChildAdapter
            itemSecondRv.layoutManager = LinearLayoutManager(itemSecondRv.context)
            exerciseCollectionArrow.setImageResource(R.mipmap.section_exercise_top_arrow)
            itemSecondRv.visibility = View.VISIBLE
        } else {
            exerciseCollectionArrow.setImageResource(R.mipmap.section_exercise_down_arrow)
            itemSecondRv.visibility = View.GONE
        }
    }

    // 二级列表Adapter
    private fun initSecondLevelAdapter(list: List<SectionExercisesChild>, secondRecyclerView: RecyclerView) {
        val secondLevelList: MutableList<SectionExercisesChild> = ArrayList()
        secondLevelList.addAll(list)
        studyExercisesChildAdapter = StudyExercisesRvChildAdapter(R.layout.item_exercises_child_layout, secondLevelList)
        if (studyExercisesChildAdapter != null) {
            // A child-click listener is used instead of an item click, because the left and right
            // halves of a section row do different things.
            studyExercisesChildAdapter!!.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {


                override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    val entity = secondLevelList[position]
                    // The event is sent for every child click, before the view id is checked,
                    // including clicks on views other than the two handled below.
                    TCAgent.onEvent(context, "app_kxb_ExamSite_" + entity.id)
                    when (view.id) {
                        R.id.item_exercise_child_left_layout -> {
                            //章节列表
                            if (entity.child != null && !entity.child!!.isEmpty()) {
                                // findViewByPosition returns null when the row is not currently
                                // laid out, for example when it has scrolled off screen, and the
                                // toast below covers that case.
                                val firstItemView = secondRecyclerView.layoutManager?.findViewByPosition(position)
                                if (firstItemView != null) {
                                    changeThirdViewState(firstItemView, entity.child!!)
                                } else {
                                    showToast("获取View控件失败")
                                }
                            }
                        }
                        R.id.item_exercise_child_right_layout -> {
                            //直接答题
                            generatePaperId(entity.id)
                        }
                    }
                }
            })
        }
    }

    // 初始化数据
    private fun initData() {
        val objectJson = JSONObject()
        // Type 1 is sent on every call; page and limit are not part of the request body.
        objectJson.put("type", 1)
        // 科目
        objectJson.put("subjectId", subjectId)
        OkGoUtils.postSlCommonData(
            "api/question/getCollectionList",
            object : DarkStringCallBack() {
                override fun onSuccess(response: Response<String>?) {
                    // The response can arrive after the fragment's view is destroyed; returning
                    // here keeps pageOnError's requireView calls from throwing.
                    if (view == null) return
                    val exercisesEntity = response?.body()?.let {
                        captureTransitionError(it, SectionExercisesEntity::class.java)
                    }
                    if (exercisesEntity != null) {
                        if (exercisesEntity.status == 200) {
                            if (!exercisesEntity.data.isEmpty()) {
                                // On a refresh the existing chapters are dropped first; with
                                // isRefresh false the new chapters would be appended after the old
                                // ones.
                                if (isRefresh && !exercisesParentList.isEmpty()) {
                                    exercisesParentList.clear()
                                }
                                exercisesParentList.addAll(exercisesEntity.data)
                                studyExercisesAdapter?.notifyDataSetChanged()
                            } else {
                                // An empty result on refresh replaces the list with the hint view,
                                // while an empty result on a later page only redraws what is
                                // already there.
                                if (isRefresh) {
                                    pageOnError()
                                } else {
                                    studyExercisesAdapter?.notifyDataSetChanged()
                                }
                            }
                        } else {
                            // A status other than 200 shows the hint view together with the
                            // server's own message.
                            pageOnError()
                            showToast(exercisesEntity.msg)
                        }
                    } else {
                        // A null entity means the body was missing or captureTransitionError could
                        // not parse it into SectionExercisesEntity.
                        pageOnError()
                        showToast("网络请求：解析错误")
                    }
                }

                // Runs whatever the outcome, so both the refresh and the load-more spinners always
                // stop; safe calls are used because the view may already be gone.
                override fun onFinish() {
                    super.onFinish()
                    view?.findViewById<SmartRefreshLayout>(R.id.fraSectionChildExerciseRefresh)?.finishRefresh()
                    view?.findViewById<SmartRefreshLayout>(R.id.fraSectionChildExerciseRefresh)?.finishLoadMore()
                }
            },
            objectJson
        )

    }

    /**
     * Hides the whole refresh layout, list included, and shows the hint view in its place.
     */
    private fun pageOnError() {
        val refresh: SmartRefreshLayout = requireView().findViewById(R.id.fraSectionChildExerciseRefresh)
        refresh.visibility = View.GONE
        val hint: View = requireView().findViewById(R.id.fraSectionChildExercisesHint)
        hint.visibility = View.VISIBLE
    }
}
