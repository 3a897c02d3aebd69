/*
 * Shows a tree of up to four levels of wrong or collected questions, loaded from one endpoint
 * picked by the fragment arguments. initView reads the arguments, sets up pull-to-refresh, binds
 * the top adapter to a shared list and sends the request; a good reply refills that list. Tapping
 * a row opens a child RecyclerView inside that row, with a fresh adapter for the next level.
 * Tapping a right-hand area or a fourth-level row asks the server for a paper id and opens the
 * exercise screen with it. Failures hide the list and show an error hint.
 */
package com.taldera.xiao_yunxue_formal.business.person.ui.user.question

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.taldera.base_common.mvp.view.BaseFragment
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.person.adapter.PersonUserWrongFourthRvAdapter
import com.taldera.xiao_yunxue_formal.business.person.adapter.PersonUserWrongRvAdapter
import com.taldera.xiao_yunxue_formal.business.person.adapter.PersonUserWrongSecondRvAdapter
import com.taldera.xiao_yunxue_formal.business.person.adapter.PersonUserWrongThirdRvAdapter
import com.taldera.xiao_yunxue_formal.business.study.ui.question.punchcard.PunchCardExerciseActivity
import com.taldera.xiao_yunxue_formal.entity.question.PersonUserWrongTopicEntity
import com.taldera.xiao_yunxue_formal.entity.question.PersonUserWrongTopicFirstLevel
import com.taldera.xiao_yunxue_formal.entity.question.PersonUserWrongTopicFourthLevel
import com.taldera.xiao_yunxue_formal.entity.question.PersonUserWrongTopicSecondLevel
import com.taldera.xiao_yunxue_formal.entity.question.PersonUserWrongTopicThirdLevel
import com.taldera.xiao_yunxue_formal.network.DarkCommonNetWork
import com.taldera.xiao_yunxue_formal.network.DarkCommonResultInterface
import com.taldera.xiao_yunxue_formal.network.OkGoUtils
import com.taldera.xiao_yunxue_formal.widget.uits.DarkStringCallBack
import com.taldera.xiao_yunxue_formal.widget.uits.captureTransitionError
import com.lzy.okgo.model.Response
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.tendcloud.tenddata.TCAgent
import kotlinx.android.synthetic.main.fragment_person_wrong_topic_layout.*

import org.json.JSONObject

/**
 * The layout comes from bindLayout, and initView runs all setup.
 */
class PersonWrongTopicFragment : BaseFragment() {

    /**
     * Sent as "id" in the list request; stays 0 when no arguments are given.
     */
    private var parentCateId = 0
    private var personUserWrongRvAdapter: PersonUserWrongRvAdapter? = null
    private var personUserWrongSecondRvAdapter: PersonUserWrongSecondRvAdapter? = null
    private var personUserWrongTopicThirdRvAdapter: PersonUserWrongThirdRvAdapter? = null
    /**
     * Holds only the latest fourth-level adapter; changeFourthViewState replaces it on each call.
     */
    private var studyExercisesChildChildrenAdapter: PersonUserWrongFourthRvAdapter? = null

    //页面来源
    private var fromWhere = "FromWrongTopic"
    /**
     * Both URLs are set only by analysisData, and only when arguments exist.
     */
    private var requestListUrl = ""
    private var generatePaperUrl = ""
    private var page = 1
    /**
     * Nothing here sets this false, so each non-empty reply replaces the list rather than adding
     * to it.
     */
    private var isRefresh = true

    /**
     * The top adapter keeps this same list object, so it is changed in place and never reassigned.
     */
    private val wrongTopicFirstLevelList: MutableList<PersonUserWrongTopicFirstLevel> = mutableListOf()


    override fun bindLayout(): Int {
        return R.layout.fragment_person_wrong_topic_layout
    }

    /**
     * analysisData must run before initData so the URLs and id are set, and the refresh layout and
     * adapter must exist before the reply arrives.
     */
    override fun initView() {
        analysisData()
        initRefresh()
        initRv()
        initData()
    }

    private fun initRefresh() {
        fraPersonWrongTopicRefresh.setRefreshHeader(ClassicsHeader(context))
        fraPersonWrongTopicRefresh.setRefreshFooter(ClassicsFooter(context))
        fraPersonWrongTopicRefresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The list comes whole in one reply, so there is no further page: another request
                // would only append the same rows again.
                fraPersonWrongTopicRefresh.finishLoadMore()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                isRefresh = true
                initData()
            }

        })
    }

    /**
     * For example, fromWhere "FromMineCollect" picks the collection endpoints; any other value,
     * including a missing key that defaults to "FromWrongTopic", picks the error endpoints.
     */
    private fun analysisData() {
        arguments?.let {
            parentCateId = it.getInt("parentCateId")
            fromWhere = it.getString("fromWhere","FromWrongTopic")
            if (fromWhere == "FromMineCollect"){
                generatePaperUrl = "api/question/createPaperCollection"
                requestListUrl ="api/question/getUserCollectionList"
            }else {
                generatePaperUrl = "api/question/createPaperError"
                requestListUrl = "api/question/getUserTypeError"
            }
        }
    }

    //初始化RV
    private fun initRv() {
        // The adapter is given wrongTopicFirstLevelList itself, which setNetWorkData later fills.
        personUserWrongRvAdapter = PersonUserWrongRvAdapter(R.layout.item_person_user_wrong_layout, wrongTopicFirstLevelList)
        fraPersonWrongTopicRv.setHasFixedSize(true)
        fraPersonWrongTopicRv.adapter = personUserWrongRvAdapter
        fraPersonWrongTopicRv.layoutManager = LinearLayoutManager(fraPersonWrongTopicRv.context)
        //给适配器设置点击事件
        personUserWrongRvAdapter?.setOnItemClickListener { _, view, position ->
            changeSecondViewState(view, wrongTopicFirstLevelList[position].list)
            // The analytics tag for a top-level tap uses the subject id, while deeper levels use
            // item ids.
            TCAgent.onEvent(context, "app_kxb_Subject_" + wrongTopicFirstLevelList[position].subjectId)

        }

    }

    /**
     * 初始化二级列表Rv
     * @param itemView View    点击的item
     */
    private fun changeSecondViewState(
        itemView: View,
        typeList: List<PersonUserWrongTopicSecondLevel>
    ) {
        val ivArrow = itemView.findViewById<ImageView>(R.id.item_person_user_wrong_iv_arrow)
        val rv = itemView.findViewById<RecyclerView>(R.id.item_person_user_wrong_topic_child_rv)
        // A new second-level adapter is built on every tap, even when collapsing, but it is
        // attached only on expand. If row A is opened and then row B, the field points to B's
        // adapter while A's list keeps A's.
        initSecondLevelAdapter(rv,typeList)
        // The child list's visibility is the open/closed state: GONE means expand with an up
        // arrow, anything else means collapse with a down arrow.
        if (rv.visibility == View.GONE) {
            rv.setHasFixedSize(true)
            rv.adapter = personUserWrongSecondRvAdapter
            rv.layoutManager = LinearLayoutManager(rv.context)
            ivArrow.setImageResource(R.mipmap.section_exercise_top_arrow)
            rv.visibility = View.VISIBLE
        } else {
            ivArrow.setImageResource(R.mipmap.section_exercise_down_arrow)
            rv.visibility = View.GONE

        }
    }

    /**
     * 初始化二级列表参数
     *
     */
    private fun initSecondLevelAdapter(parentRecyclerView: RecyclerView, typeList: List<PersonUserWrongTopicSecondLevel>) {
        personUserWrongSecondRvAdapter = PersonUserWrongSecondRvAdapter(
            R.layout.item_person_user_wrong_second_layout,
            typeList
        )
        // The listener keeps typeList and parentRecyclerView, so each open second-level list
        // answers with its own data and not with the shared field.
        personUserWrongSecondRvAdapter?.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.item_person_user_wrong_second_left_layout -> {
                    // A null or empty child list expands nothing, but the chapter event below is
                    // still logged.
                    val list = typeList[position].child
                    if (!list.isNullOrEmpty()){
                        // findViewByPosition gives null for a row that is not laid out, and
                        // changeThirdViewState then shows a toast instead of expanding.
                        changeThirdViewState(parentRecyclerView.layoutManager?.findViewByPosition(position), list)
                    }
                }
                R.id.item_person_user_wrong_second_right_layout -> {
                    // The right-hand area skips expanding and builds a paper straight from this
                    // second-level id.
                    generateErrorPaperId(typeList[position].id)
                }
            }
            TCAgent.onEvent(context, "app_kxb_Chapter_" + typeList[position].id)
        }

    }

    /**
     * 获得试卷id
     */
    private fun generateErrorPaperId(oldId: Int) {
        // The id and the URL from analysisData go to generatePaperId; errors and progress just
        // fall through to the interface's default handling.
        DarkCommonNetWork.generatePaperId(oldId, generatePaperUrl, object : DarkCommonResultInterface {
            override fun onError(errorData: String?) {
                super.onError(errorData)
            }

            override fun onProgress(progress: Long) {
                super.onProgress(progress)
            }

            override fun onSuccess(paperId: String) {
                val bundle = Bundle()
                // toInt throws NumberFormatException if the returned id is not a decimal integer.
                bundle.putInt("commonPaperId", paperId.toInt())
                // fromWhere is passed on so the exercise screen receives the same source value.
                bundle.putString("fromWhere", fromWhere)
                tStartActivity(PunchCardExerciseActivity::class.java, bundle)
            }

        })
    }

    /**
     * 三级列表Rv  四级列表Rv
     * @param itemView View?    三级列表的RecyclerView所在布局
     * @param list
     */
    private fun changeFourthViewState(itemView: View?, list: List<PersonUserWrongTopicFourthLevel>) {
        // A null row view means the tapped third-level row was not found, so a toast shows
        // instead.
        if (itemView != null) {
            val ivArrow = itemView.findViewById<ImageView>(R.id.item_person_user_wrong_third_iv_arrow)
            val rv = itemView.findViewById<RecyclerView>(R.id.item_person_user_wrong_third_topic_child_rv)
            // Same pattern as the second level: a new adapter on every tap, attached only when
            // opening.
            initFourthLevelAdapter(list)
            if (rv.visibility == View.GONE) {
                rv.setHasFixedSize(true)
                rv.adapter = studyExercisesChildChildrenAdapter
                rv.layoutManager = LinearLayoutManager(rv.context)
                ivArrow.setImageResource(R.mipmap.item_exercises_arrow_top)
                rv.visibility = View.VISIBLE
            } else {
                ivArrow.setImageResource(R.mipmap.item_exercises_arrow_bottom)
                rv.visibility = View.GONE
            }
        } else {
            showToast("获取View控件失败")
        }
    }

    /**
     * 初始化四级列表Rv
     * @param list List<PersonUserWrongTopicFourthLevel>
     */
    private fun initFourthLevelAdapter(list: List<PersonUserWrongTopicFourthLevel>) {
        studyExercisesChildChildrenAdapter = PersonUserWrongFourthRvAdapter(
            R.layout.item_person_user_wrong_fourth_layout,
            list
        )
        // The fourth level is the leaf, so a tap on any part of the row builds a paper for that
        // id.
        studyExercisesChildChildrenAdapter?.setOnItemClickListener { _, _, position ->
            //直接跳转进入 随机打卡练习的测试页面
            generateErrorPaperId(list[position].id)
            TCAgent.onEvent(context, "app_kxb_Chapter_" + list[position].id)
        }
    }

    /**
     * 三级列表Rv
     * @param view View?
     * @param list List<PersonUserWrongTopicThirdLevel>
     */
    private fun changeThirdViewState(
        view: View?,
        list: List<PersonUserWrongTopicThirdLevel>
    ) {
        if (view != null) {
            val ivArrow = view.findViewById<ImageView>(R.id.item_person_user_wrong_second_iv_arrow)
            val rv = view.findViewById<RecyclerView>(R.id.item_person_user_wrong_second_topic_child_rv)
            initThirdLevelAdapter(rv,list)
            if (rv.visibility == View.GONE) {
                rv.setHasFixedSize(true)
                rv.adapter = personUserWrongTopicThirdRvAdapter
                rv.layoutManager = LinearLayoutManager(rv.context)
                ivArrow.setImageResource(R.mipmap.item_exercises_arrow_top)
                rv.visibility = View.VISIBLE
            } else {
                ivArrow.setImageResource(R.mipmap.item_exercises_arrow_bottom)
                rv.visibility = View.GONE
            }
        } else {
            showToast("获取当前View失败")
        }
    }

    /**
     * 初始化三级列表Rv
     * @param list
     */
    private fun initThirdLevelAdapter(parentRecyclerView: RecyclerView, list: List<PersonUserWrongTopicThirdLevel>) {
        // The listener keeps this list and the third-level RecyclerView that holds these rows.
        personUserWrongTopicThirdRvAdapter = PersonUserWrongThirdRvAdapter(
            R.layout.item_person_user_wrong_third_layout,
            list
        )
        personUserWrongTopicThirdRvAdapter?.setOnItemChildClickListener { _, view, position ->
            val bean = list[position]
            // Each tap on a third-level row logs two events: this one, and the chapter event after
            // the when.
            TCAgent.onEvent(context, "app_kxb_ExamSite_" + bean.id)
            when (view.id) {
                R.id.item_person_user_wrong_third_left_layout -> {
                    val child = bean.child
                    if (!child.isNullOrEmpty()){
                        // Looks up the tapped row through the third-level list's own layout
                        // manager, so the nested fourth-level list is found inside that row.
                        changeFourthViewState(parentRecyclerView.layoutManager?.findViewByPosition(position), child)
                    }
                }
                R.id.item_person_user_wrong_third_right_layout -> {
                    generateErrorPaperId(bean.id)
                }
            }
            TCAgent.onEvent(context, "app_kxb_Chapter_" + list[position].id)
        }

    }

    private fun initData() {
        // Inside apply, this is the JSONObject, which is passed as the request body. For example,
        // id 5 from collections sends {"id":5,"type":1}, and from wrong topics sends {"id":5}.
        JSONObject().apply {
            put("id",parentCateId)
            if (fromWhere=="FromMineCollect"){
                put("type",1)
            }
            OkGoUtils.postSlCommonData(requestListUrl,object :DarkStringCallBack(){
                override fun onSuccess(response: Response<String>?) {
                    // A reply that cannot be parsed into PersonUserWrongTopicEntity gives null,
                    // which shows the error hint and a parse-error toast.
                    val result = response?.body()?.captureTransitionError(PersonUserWrongTopicEntity::class.java)
                    if (result!=null){
                        setNetWorkData(result)
                    }else {
                        pageOnError()
                        showToast("""网络请求：解析错误""")
                    }
                }

                // Runs after success or failure, so the refresh and load-more indicators always
                // stop.
                override fun onFinish() {
                    super.onFinish()
                    fraPersonWrongTopicRefresh?.finishRefresh()
                    fraPersonWrongTopicRefresh?.finishLoadMore()
                }
            },this)
        }
    }

    private fun setNetWorkData(result:Any?) {
        // Only called with a non-null parsed result, so the cast to PersonUserWrongTopicEntity
        // holds.
        val entity = result as PersonUserWrongTopicEntity
        // Status 200 with rows fills the list; status 200 with null or empty data shows the error
        // hint; any other status shows the server's message and the error hint.
        if (entity.status == 200) {
            if (!entity.data.isNullOrEmpty()){
                // Clearing happens only when the list already has rows and a refresh is under way;
                // the new rows are then added and the whole adapter redrawn.
                if (wrongTopicFirstLevelList.isNotEmpty()){
                    if (isRefresh){
                        wrongTopicFirstLevelList.clear()
                    }
                }
                wrongTopicFirstLevelList.addAll(entity.data)
                personUserWrongRvAdapter?.notifyDataSetChanged()
            }else {
                pageOnError()
            }
        }else {
            showToast(entity.msg)
            pageOnError()
        }
    }

    /**
     * Hides the whole refresh layout, list included, and shows the hint in its place; nothing in
     * this class makes them visible again.
     */
    private fun pageOnError() {
        fraPersonWrongTopicRefresh.visibility = View.GONE
        fraPersonWrongTopicErrorHint.visibility = View.VISIBLE
    }
}
