/*
 * Shows the user's wrong questions for the chosen subject as an expandable tree of three levels
 * and opens a practice paper built from a chosen node. initView sets up the list, the refresh
 * layout and the chapter click handler, then initData posts the stored subject id to getTypeError
 * and setNetWorkData fills wrongTopicList, or swaps the list for an empty-state view. Tapping a
 * chapter's left area builds a fresh second-level adapter over that chapter's children and toggles
 * its inner RecyclerView; second-level rows build the third-level adapter the same way. Tapping an
 * exam site's right area, or any third-level row, sends that node's id to createPaperError and
 * starts PunchCardExerciseActivity with the returned paper id.
 */
package com.taldera.xiao_yunxue_formal.business.study.ui.question.wrongtopic

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.base.BaseActivity
import com.taldera.xiao_yunxue_formal.business.study.adapter.MineWrongTopicAdapter
import com.taldera.xiao_yunxue_formal.business.study.adapter.MineWrongTopicChildAdapter
import com.taldera.xiao_yunxue_formal.business.study.adapter.MineWrongTopicChildChildrenAdapter
import com.taldera.xiao_yunxue_formal.business.study.ui.question.punchcard.PunchCardExerciseActivity
import com.taldera.xiao_yunxue_formal.entity.question.StudyMineWrongTopicData
import com.taldera.xiao_yunxue_formal.entity.question.StudyMineWrongTopicDataX
import com.taldera.xiao_yunxue_formal.entity.question.StudyMineWrongTopicDataXChild
import com.taldera.xiao_yunxue_formal.entity.question.StudyMineWrongTopicEntity
import com.taldera.xiao_yunxue_formal.network.DarkCommonNetWork
import com.taldera.xiao_yunxue_formal.network.DarkCommonResultInterface
import com.taldera.xiao_yunxue_formal.network.OkGoUtils
import com.taldera.xiao_yunxue_formal.widget.uits.DarkStringCallBack
import com.taldera.xiao_yunxue_formal.widget.uits.captureTransitionError
import com.taldera.xiao_yunxue_formal.widget.uits.initTopBar
import com.taldera.xiao_yunxue_formal.widget.uits.SPUtils
import com.lzy.okgo.model.Response
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.tendcloud.tenddata.TCAgent

import kotlinx.android.synthetic.main.activity_mine_wrong_topic.*

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class MineWrongTopicActivity : BaseActivity() {

    private lateinit var mineWrongTopicAdapter: MineWrongTopicAdapter
    /**
     * Reassigned on every chapter tap by initSecondLevelAdapter, so it only ever holds the adapter
     * for the most recently tapped chapter.
     */
    private lateinit var mineWrongTopicChildAdapter: MineWrongTopicChildAdapter
    /**
     * Likewise replaced by initThirdLevelAdapter on every tap of a second-level row that has
     * children.
     */
    private lateinit var mineWrongTopicChildChildrenAdapter: MineWrongTopicChildChildrenAdapter
    /**
     * The same list instance backs mineWrongTopicAdapter, and the click handlers index it by
     * adapter position, so it must stay in step with what the chapter list shows.
     */
    private val wrongTopicList: MutableList<StudyMineWrongTopicData> = mutableListOf()
    private var page: Int = 1
    private var limit: Int = 10
    /**
     * Decides in setNetWorkData whether a response replaces the list or is appended, and whether
     * an empty response shows the empty-state view.
     */
    private var isRefresh = true
    override fun onResume() {
        super.onResume()
        // Paired with onPageEnd under the same page name, so the analytics timer covers the time
        // the screen is in the foreground.
        TCAgent.onPageStart(this, "app_kxb_WrongTopicPage")
    }

    override fun onPause() {
        super.onPause()
        TCAgent.onPageEnd(this, "app_kxb_WrongTopicPage")
    }
    override fun initView() {
        // Order matters: initRv creates the lateinit mineWrongTopicAdapter that initOnClick
        // registers on, so calling initOnClick first would throw
        // UninitializedPropertyAccessException.
        initTopBar("我的错题",this,window, Color.WHITE,actStudyMineWrongTopicTopBar)
        initRv()
        initRefresh()
        initOnClick()
        initData()
    }

    private fun initRv() {
        // The adapter keeps the wrongTopicList reference, so later changes to that list only need
        // notifyDataSetChanged to show.
        mineWrongTopicAdapter = MineWrongTopicAdapter(R.layout.item_exercises_parent_layout, wrongTopicList)
        actStudyMineWrongTopicRv.apply {
            setHasFixedSize(true)
            adapter = mineWrongTopicAdapter
            layoutManager = LinearLayoutManager(context)
            overScrollMode = View.OVER_SCROLL_NEVER
        }

    }

    private fun initRefresh() {
        actStudyMineWrongTopicRefresh.setRefreshHeader(ClassicsHeader(this))
        actStudyMineWrongTopicRefresh.setRefreshFooter(ClassicsFooter(this))
        actStudyMineWrongTopicRefresh.setOnRefreshLoadMoreListener(object: OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // getTypeError answers with the whole tree, so there is nothing more to load:
                // another request would only append the same chapters again.
                actStudyMineWrongTopicRefresh.finishLoadMore()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A pull-down refresh resets to replace mode, so the reload clears the old
                // chapters instead of adding to them.
                page=1;isRefresh=true
                initData()
            }

        })
    }
    private fun initData() {
        val jsonBody = JSONObject()
        jsonBody.put("subjectId", SPUtils.getInt("CHOSE_EXAM_CATE_ID"))
       OkGoUtils.postSlCommonData("api/question/getTypeError",object : DarkStringCallBack() {
           override fun onSuccess(response: Response<String>?) {
               // A null result (no response, no body, or nothing parsed) is treated as a parse
               // error; both refresh animations are still finished so the spinner does not stay
               // on.
               val captureTransitionError=response?.body()?.captureTransitionError(StudyMineWrongTopicEntity::class.java)
               if (captureTransitionError != null) {
                   setNetWorkData(captureTransitionError)
               } else {
                   showToast("网络请求：解析错误")
                   actStudyMineWrongTopicRefresh.finishLoadMore()
                   actStudyMineWrongTopicRefresh.finishRefresh()
               }
           }
       },jsonBody)
    }

    /**
     * Takes Any and casts it back, so the argument must be the StudyMineWrongTopicEntity parsed in
     * initData or the cast throws ClassCastException.
     */
    private fun setNetWorkData(captureTransitionError: Any) {
        val studyMineWrongTopicEntity = captureTransitionError as StudyMineWrongTopicEntity
        // Four outcomes: status 200 with chapters fills the list; 200 with none shows the empty
        // hint when refreshing; 410 posts a logout event; any other status shows the server
        // message both in the hint and as a toast.
        if (studyMineWrongTopicEntity.status==200) {
            if (studyMineWrongTopicEntity.data.isNotEmpty()) {
                // Clearing only in refresh mode keeps a reload from doubling the tree: with 3
                // chapters shown and 3 returned, the list ends with 3, not 6.
                if (isRefresh&& wrongTopicList.isNotEmpty()) {
                    wrongTopicList.clear()
                }
                wrongTopicList.addAll(studyMineWrongTopicEntity.data)
                mineWrongTopicAdapter.notifyDataSetChanged()
            } else {
                if (isRefresh) {
                    pageOnError("您还没有错题哦,快去练习吧")
                } else {
                    mineWrongTopicAdapter.notifyDataSetChanged()
                }
            }
        } else {
            if (studyMineWrongTopicEntity.status==410) {
                // Posts a plain String event on the default EventBus; nothing else is changed on
                // this screen for that status.
                EventBus.getDefault().post("USER_IS_NEED_LOGOUT")
            } else {
                pageOnError(studyMineWrongTopicEntity.msg)
                showToast(studyMineWrongTopicEntity.msg)
            }

        }
        // Reached on every branch, including status 410, so both refresh and load-more indicators
        // always stop.
        actStudyMineWrongTopicRefresh.finishLoadMore()
        actStudyMineWrongTopicRefresh.finishRefresh()
    }

    /**
     * Hides the whole refresh layout and shows the no-data layout; an empty msg leaves the hint
     * view's existing text in place.
     */
    private fun pageOnError(msg: String="") {
        actStudyMineWrongTopicRefresh.visibility=View.GONE
        actStudyMineWrongTopicNullHint.visibility=View.VISIBLE
        if (msg.length>0) {
            val tvHint = actStudyMineWrongTopicNullHint.findViewById<TextView>(R.id.common_no_data_tv_hint)
            tvHint.text=msg
        }

    }

    private fun initOnClick() {
            mineWrongTopicAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener{
                override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View?, position: Int) {
                    // Logged for any child click in a chapter row, before the view id is checked.
                    TCAgent.onEvent(this@MineWrongTopicActivity, "app_kxb_Chapter_" + wrongTopicList[position].id)
                    if (view!!.id==R.id.item_exercise_left_layout) {
                        // findViewByPosition gives null for a row that is not laid out, which
                        // initSecondLevelList reports with a toast instead of expanding.
                        val parent=actStudyMineWrongTopicRv.layoutManager
                        val findViewByPosition = parent?.findViewByPosition(position)
                        initSecondLevelList(findViewByPosition, position)
                    }
                 }

            })
    }

    private fun initSecondLevelList(itemView:View?,position: Int) {
        if (itemView != null) {

            val rvChild = itemView.findViewById<RecyclerView>(R.id.item_exercise_rv)
            val ivArrow = itemView.findViewById<ImageView>(R.id.item_exercise_iv_arrow)
            // The second-level adapter is rebuilt on every tap, collapse included, but it is only
            // attached to the inner RecyclerView when that list is being expanded.
            initSecondLevelAdapter(rvChild,wrongTopicList[position])
            // The inner list's visibility is the only record of whether a chapter is open; the
            // arrow icon is switched to match it.
            if (rvChild.visibility == View.GONE) {
                rvChild.apply {
                    setHasFixedSize(true)
                    adapter = mineWrongTopicChildAdapter
                    layoutManager = LinearLayoutManager(context)
                    overScrollMode = View.OVER_SCROLL_NEVER
                }
                ivArrow.setImageResource(R.mipmap.section_exercise_top_arrow)
                rvChild.visibility = View.VISIBLE
            } else {
                ivArrow.setImageResource(R.mipmap.section_exercise_down_arrow)
                rvChild.visibility = View.GONE
            }
        } else {
            showToast("获取View控件失败")
        }
    }

    private fun initSecondLevelAdapter(parentRecyclerView: RecyclerView,
                                       studyMineWrongTopicData: StudyMineWrongTopicData) {
        // Uses the chapter's own child list, so positions reported by the second-level adapter
        // index straight into it.
        val secondLevelList: MutableList<StudyMineWrongTopicDataX> = studyMineWrongTopicData.child
        mineWrongTopicChildAdapter = MineWrongTopicChildAdapter(R.layout.item_exercises_child_layout, secondLevelList)

        mineWrongTopicChildAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener{
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View?, position: Int) {
                TCAgent.onEvent(this@MineWrongTopicActivity, "app_kxb_ExamSite_" + secondLevelList[position].id)
                when (view!!.id) {
                    R.id.item_exercise_child_left_layout -> {
                        // Exam sites without children do nothing on a left tap; they can still
                        // start a paper through their right area.
                        if (secondLevelList[position].child.isNotEmpty()) {

                            // The row is looked up in the second-level RecyclerView passed in,
                            // because the position is relative to that list, not to the chapter
                            // list.
                            val childRecyclerView = parentRecyclerView.layoutManager
                            val findViewByPosition = childRecyclerView?.findViewByPosition(position)
                            initThirdLevelList(findViewByPosition, secondLevelList[position].child)
                        }
                    }
                    R.id.item_exercise_child_right_layout -> {
                        generatePaperId(secondLevelList[position].id)
                    }
                }
            }

        })

    }

    private fun initThirdLevelList(itemView:View?,thirdLevelList: List<StudyMineWrongTopicDataXChild>) {
        // The third-level adapter is created before the null check, so it is replaced even when
        // the row view could not be found.
        initThirdLevelAdapter(thirdLevelList)
        val rvChild:RecyclerView
        val ivArrow:ImageView
        if (itemView!=null) {
            rvChild = itemView.findViewById(R.id.item_exercise_child_rv)
            ivArrow = itemView.findViewById(R.id.item_exercise_child_iv_arrow)
            if (rvChild.visibility == View.GONE) {
                rvChild.apply {
                    setHasFixedSize(true)
                    adapter = mineWrongTopicChildChildrenAdapter
                    layoutManager = LinearLayoutManager(context)
                }

                ivArrow.setImageResource(R.mipmap.item_exercises_arrow_top)
                rvChild.visibility = View.VISIBLE
            } else {
                ivArrow.setImageResource(R.mipmap.item_exercises_arrow_bottom)
                rvChild.visibility = View.GONE

            }
        } else {
            showToast("获取View控件失败")
        }
    }

    private fun initThirdLevelAdapter(thirdLevelList: List<StudyMineWrongTopicDataXChild>) {
        mineWrongTopicChildChildrenAdapter = MineWrongTopicChildChildrenAdapter(R.layout.item_exercises_child_children_layout, thirdLevelList)
        mineWrongTopicChildChildrenAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View?, position: Int) {
                // Third-level rows never expand further; a tap always requests a paper for that
                // node's id.
                generatePaperId(thirdLevelList[position].id)
                TCAgent.onEvent(this@MineWrongTopicActivity,"app_kxb_ExamSite_"+thirdLevelList[position].id)
            }

        })
    }

    private fun generatePaperId(oldId: Int) {
        // Both the exam-site and third-level paths end here, so every paper request uses the
        // createPaperError endpoint with the tapped node's id.
        DarkCommonNetWork.generatePaperId(oldId, "api/question/createPaperError", object : DarkCommonResultInterface {
            override fun onSuccess(message: String) {
                val bundle = Bundle()
                // The success message must be a decimal integer string; toInt throws
                // NumberFormatException on anything else.
                bundle.putInt("commonPaperId", message.toInt())
                bundle.putString("fromWhere", "FromWrongTopic")
                tStartActivity(PunchCardExerciseActivity::class.java, bundle)
            }
        })
    }

    override fun bindLayout(): Int {
        return R.layout.activity_mine_wrong_topic
    }
}
