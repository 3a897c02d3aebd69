/*
 * Shows the user's collected test papers as a two-level list. A POST to
 * api/question/getUserCollectionList, with the parent category id from the arguments and type 2,
 * returns groups that each hold a child list of papers. initView runs in a fixed order: read the
 * arguments, set up pull-to-refresh, create the adapter, then request. That order puts
 * parentSubjectId in place before the request and the adapter in place before results arrive. The
 * groups live in userCollectExamList, which the first-level adapter shares and the child click
 * handler reads for the parent ids. Tapping a group expands or collapses its papers, and tapping a
 * paper opens PunchCardExerciseActivity.
 */
package com.taldera.xiao_yunxue_formal.business.person.ui.user.question

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taldera.base_common.mvp.view.BaseFragment
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.person.adapter.PersonUserCollectExamRvAdapter
import com.taldera.xiao_yunxue_formal.business.person.adapter.PersonUserCollectExamSecondRvAdapter
import com.taldera.xiao_yunxue_formal.business.study.ui.question.punchcard.PunchCardExerciseActivity
import com.taldera.xiao_yunxue_formal.entity.question.PersonUserCollectExamData
import com.taldera.xiao_yunxue_formal.entity.question.PersonUserCollectExamDataX
import com.taldera.xiao_yunxue_formal.entity.question.PersonUserCollectExamEntity
import com.taldera.xiao_yunxue_formal.network.OkGoUtils
import com.taldera.xiao_yunxue_formal.widget.uits.DarkStringCallBack
import com.taldera.xiao_yunxue_formal.widget.uits.captureTransitionError
import com.lzy.okgo.model.Response
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.tendcloud.tenddata.TCAgent
import kotlinx.android.synthetic.main.fragment_person_wrong_topic_layout.view.*
import org.json.JSONObject

/**
 * @describe 试卷收藏
 */
class PersonCollectExamFragment :BaseFragment() {

    private var userCollectExamRvAdapter: PersonUserCollectExamRvAdapter? = null
    /**
     * This adapter is rebuilt on every group tap, so it holds only the papers of the group tapped
     * last.
     */
    private var userCollectExamSecondRvAdapter: PersonUserCollectExamSecondRvAdapter? = null
    /**
     * This list is handed to the first-level adapter in initRv, so setNetWorkData changes it in
     * place and then calls notifyDataSetChanged rather than passing a new list.
     */
    private val userCollectExamList = mutableListOf<PersonUserCollectExamData>()
    //一级分类id
    private var parentSubjectId = 0

    //----分页----
    private var page = 1
    /**
     * setNetWorkData reads isRefresh to decide whether old rows are cleared before new ones are
     * added; onRefresh sets it back to true.
     */
    private var isRefresh = true

    override fun initView() {
        analysisData()
        initRefresh()
        initRv()
        initData()
    }

    private fun initRefresh() {
        // The header drives pull-to-refresh and the footer drives load-more; initData's onFinish
        // stops both.
        requireView().fraPersonWrongTopicRefresh.setRefreshHeader(ClassicsHeader(context))
        //页面刷新
        requireView().fraPersonWrongTopicRefresh.setRefreshFooter(ClassicsFooter(context))
        requireView().fraPersonWrongTopicRefresh.setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The list comes whole in one reply, so there is no further page: another request
                // would only append the same rows again.
                requireView().fraPersonWrongTopicRefresh.finishLoadMore()

            }

            // A pull re-sends the same request, and with isRefresh true a non-empty reply replaces
            // the rows instead of appending to them.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                isRefresh = true
                initData()
            }

        })
    }

    private fun initRv() {
        userCollectExamRvAdapter = PersonUserCollectExamRvAdapter(
            R.layout.item_person_user_wrong_layout,
            userCollectExamList
        )
        requireView().fraPersonWrongTopicRv.apply {
            //数据长度固定
            setHasFixedSize(true)
            adapter = userCollectExamRvAdapter
            layoutManager = LinearLayoutManager(context)
        }
        userCollectExamRvAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {
                // Only groups that have child papers react to a tap; a group with an empty list
                // does nothing.
                if (userCollectExamList[position].list.isNotEmpty()) {
                    //展示下一级列表
                    showSecondLevelList(view, userCollectExamList[position].list, position)
                    //TalkingData统计
                    TCAgent.onEvent(context, "app_kxb_Subject")
                }
            }

        })
    }

    /**
     * Toggles by the child RecyclerView's current visibility in the tapped row. On the first tap
     * it is GONE, so it gets the new adapter, an up arrow and VISIBLE; on the next tap it gets a
     * down arrow and GONE. initSecondListAdapter still builds a fresh adapter on that collapsing
     * tap.
     */
    private fun showSecondLevelList(itemView: View, list: List<PersonUserCollectExamDataX>, parentPosition: Int) {
        initSecondListAdapter(list, parentPosition)
        val personUserWrongIvArrow =
            itemView.findViewById<ImageView>(R.id.item_person_user_wrong_iv_arrow)
        val personUserWrongTopicChildRv =
            itemView.findViewById<RecyclerView>(R.id.item_person_user_wrong_topic_child_rv)
        //局部更新
        if (personUserWrongTopicChildRv.visibility == View.GONE) {
            personUserWrongTopicChildRv.apply {
                //数据长度固定
                setHasFixedSize(true)
                adapter = userCollectExamSecondRvAdapter
                layoutManager = LinearLayoutManager(context)
            }
            personUserWrongIvArrow.setImageResource(R.mipmap.section_exercise_top_arrow)
            personUserWrongTopicChildRv.visibility = View.VISIBLE
        } else {
            personUserWrongIvArrow.setImageResource(R.mipmap.section_exercise_down_arrow)
            personUserWrongTopicChildRv.visibility = View.GONE
        }

    }

    /**
     * The click listener captures list and parentPosition, so position indexes this group's
     * papers. The parent ids are read from userCollectExamList only when a paper is clicked.
     */
    private fun initSecondListAdapter(list: List<PersonUserCollectExamDataX>, parentPosition: Int) {
        userCollectExamSecondRvAdapter = PersonUserCollectExamSecondRvAdapter(
            R.layout.item_person_user_exam_second_layout,
            list
        )
        userCollectExamSecondRvAdapter?.setOnItemClickListener(object :
            BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {
                //跳转到试卷活动界面
                val bundle = Bundle().apply {
                    // commonPaperId is the tapped paper's id, and parentSubjectId and
                    // parentCategoryId come from the group at parentPosition.
                    putString("fromWhere", "ExamPaperActivity")
                    putInt("commonPaperId", list[position].id)
                    putInt("parentSubjectId", userCollectExamList[parentPosition].subjectId)
                    putInt("parentCategoryId", userCollectExamList[parentPosition].categoryId)
                    putBoolean("isTestPaper", true)
                    putString("examTitle", "收藏练习")
                }
                tStartActivity(PunchCardExerciseActivity::class.java, bundle)
                //TalkingData统计
                TCAgent.onEvent(context, "app_kxb_ExamSite_")

            }

        })
    }

    /**
     * parentSubjectId stays 0 when there are no arguments, and Bundle.getInt also gives 0 when the
     * parentCateId key is absent.
     */
    private fun analysisData() {
        if (arguments != null) {
            parentSubjectId = arguments?.getInt("parentCateId")!!
        }
    }


    /**
     * The request body is {"id": parentSubjectId, "type": 2}; with parentCateId 5, for example, it
     * sends {"id":5,"type":2}.
     */
    private fun initData() {
        val jsonObject = JSONObject().apply {
            put("id", parentSubjectId)
            put("type", 2)

        }
        OkGoUtils.postSlCommonData(
            url = "api/question/getUserCollectionList",
            onData = object : DarkStringCallBack() {
                // A missing body or a null result from captureTransitionError leads to the error
                // page and a parse-error toast instead of setNetWorkData.
                override fun onSuccess(response: Response<String>?) {
                    val use = response?.body()?.let {
                        captureTransitionError(it, PersonUserCollectExamEntity::class.java)
                    }
                    if (use != null) {
                        setNetWorkData(use)
                    } else {
                        pageOnError()
                        showToast("网络请求：解析错误")
                    }
                }

                // This runs after success or failure, so both indicators stop either way. view?.
                // skips the calls when the fragment has no view by then, where requireView would
                // throw.
                override fun onFinish() {
                    super.onFinish()
                    view?.fraPersonWrongTopicRefresh?.finishRefresh()
                    view?.fraPersonWrongTopicRefresh?.finishLoadMore()
                }
            },
            chatDot = jsonObject
        )
    }

    /**
     * There are three outcomes. With status 200 and, say, 3 groups, the old rows are cleared when
     * isRefresh is true, the 3 groups are added and the list is redrawn. With status 200 and no
     * groups, only the error page is shown. With any other status, msg is toasted and the error
     * page is shown.
     */
    private fun setNetWorkData(use: Any) {
        val personUserCollectExamEntity = use as PersonUserCollectExamEntity
        if (personUserCollectExamEntity.status == 200) {
            if (personUserCollectExamEntity.data.isNotEmpty()) {
                if (userCollectExamList.isNotEmpty() && isRefresh) {
                    userCollectExamList.clear()
                }
                userCollectExamList.addAll(personUserCollectExamEntity.data)
                userCollectExamRvAdapter?.notifyDataSetChanged()
            } else {
                pageOnError()
            }
        } else {
            //无页面数据
            showToast(personUserCollectExamEntity.msg)
            pageOnError()
        }


    }

    /**
     * Hides the whole refresh layout, list included, and shows the error hint in its place.
     */
    private fun pageOnError() {
        //错误控件顶上
        requireView().fraPersonWrongTopicRefresh.visibility = View.GONE
        requireView().fraPersonWrongTopicErrorHint.visibility = View.VISIBLE

    }

    /**
     * This reuses fragment_person_wrong_topic_layout, which is why every view id here carries the
     * fraPersonWrongTopic prefix.
     */
    override fun bindLayout(): Int {
        return R.layout.fragment_person_wrong_topic_layout
    }
}
