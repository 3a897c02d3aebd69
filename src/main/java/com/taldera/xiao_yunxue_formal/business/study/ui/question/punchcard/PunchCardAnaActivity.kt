/*
 * Shows a horizontally paged list of analysed questions for one paper or exam, loading either a
 * wrong-answer set or a full set from the server. initView first reads the launch parameters from
 * the "acenBundle" extra, then initData uses topTitle to pick the list and endpoint, builds the
 * adapter over that list and sets up the RecyclerView. A successful reply is appended to the
 * chosen list, its type codes are rewritten on a background executor, and the adapter is refreshed
 * on the UI thread. In recitation mode (isFromBottomTitlePage) each page the user lands on is
 * reported once to recordRecitation, and submitSingleTopicList records which positions were
 * already sent.
 */
package com.taldera.xiao_yunxue_formal.business.study.ui.question.punchcard

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.base.BaseActivity
import com.taldera.xiao_yunxue_formal.business.study.adapter.PunchCardAllTopicRvAdapter
import com.taldera.xiao_yunxue_formal.entity.question.CommonTopicAnalysisData
import com.taldera.xiao_yunxue_formal.entity.question.CommonTopicAnalysisEntity
import com.taldera.xiao_yunxue_formal.network.OkGoUtils
import com.taldera.xiao_yunxue_formal.widget.uits.DarkStringCallBack
import com.taldera.xiao_yunxue_formal.widget.uits.SPUtils
import com.taldera.xiao_yunxue_formal.widget.uits.captureTransitionError
import com.taldera.xiao_yunxue_formal.widget.uits.initTopBar
import com.lzy.okgo.model.Response
import kotlinx.android.synthetic.main.activity_punch_card_wrong_ana.*
import org.json.JSONObject
import java.util.concurrent.ScheduledThreadPoolExecutor

class PunchCardAnaActivity : BaseActivity() {

    /**
     * Created on the first successful reply in judgeEveryTopicType and shut down in onDestroy;
     * after shutdown, later replies are dropped.
     */
    private var scheduledThreadPoolExecutor: ScheduledThreadPoolExecutor? = null

    /**
     * Page to jump to once data is shown; 0 keeps the first page because the scroll is skipped for
     * 0.
     */
    var fromPosition: Int = 0

    /**
     * Sent as "type" only on the examination endpoints.
     */
    private var fromExamPagerType = 0

    /**
     * Only the two titles compared in initData load any data; any other value, including this
     * default, leaves the adapter null.
     */
    private var topTitle: String = "解析"

    /**
     * Only the value "ExamPaperActivity" is checked, and it switches requests to the examination
     * endpoints keyed by examinationId.
     */
    private var fromWhere: String = ""

    private var categoryId: Int = 0

    private var subjectId: Int = 0

    /**
     * Sent as paperId, examinationId or typeId, depending on the endpoint.
     */
    private var commonPaperId: Int = 0

    var punchCardAllTopicRvAdapter: PunchCardAllTopicRvAdapter? = null

    /**
     * The reporting code always reads this list, so when wrongTopicList backs the adapter, the
     * size checks skip every report.
     */
    val punchCardAllTopicList: MutableList<CommonTopicAnalysisData> = mutableListOf()

    private val wrongTopicList = mutableListOf<CommonTopicAnalysisData>()

    /**
     * Recitation mode: changes the top bar title, the all-topic endpoint, and turns on per-page
     * reporting.
     */
    private var isFromBottomTitlePage = false

    /**
     * Last page seen in recitation mode; it starts at 0, and page 0 is reported after the first
     * load, not by the scroll listener.
     */
    var currentPosition = 0

    /**
     * Positions already reported, so coming back to a page sends no second request.
     */
    var submitSingleTopicList: MutableList<Int> = mutableListOf()

    override fun initView() {
        // Must run before initData, which reads topTitle, fromWhere and the ids set here.
        analysisData()
        initData()
    }

    private fun initRv() {
        val pagerSnapHelper = PagerSnapHelper()
        // Snaps to a single page per swipe, so the first visible item is the current question.
        pagerSnapHelper.attachToRecyclerView(actPunchCardWrongAnaRv)
        actPunchCardWrongAnaRv.apply {
            setHasFixedSize(true)
            val linearLayoutManger = LinearLayoutManager(context).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
            layoutManager = linearLayoutManger
            adapter = punchCardAllTopicRvAdapter
        }
        monitorRecyclerViewState()
    }

    private fun monitorRecyclerViewState() {
        // Runs on every scroll state change, so repeats are filtered by currentPosition and
        // submitSingleTopicList. Example: swiping from page 0 to 3 reports page 3 once; going back
        // to 0 sends nothing, because 0 was reported after loading.
        actPunchCardWrongAnaRv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val puRv = actPunchCardWrongAnaRv as RecyclerView
                val layoutManagerTemp = puRv.layoutManager
                val layoutManager = layoutManagerTemp!! as LinearLayoutManager
                val firstItemPosition = layoutManager.findFirstVisibleItemPosition()
                if (isFromBottomTitlePage) {
                    val currentItemPosition = firstItemPosition
                    if (currentPosition != currentItemPosition) {
                        currentPosition = currentItemPosition
                        if (!submitSingleTopicList.contains(currentPosition)) {
                            // Guards the index when the list is empty or shorter than the page
                            // count.
                            if (punchCardAllTopicList.size > currentPosition) {
                                submitSingleReviewTopic(punchCardAllTopicList[currentPosition])
                                submitSingleTopicList.add(currentPosition)
                            }
                        }
                    }
                }

            }
        })
    }

    /**
     * The callback overrides nothing, so the reply is not read here; "from" is always 2.
     */
    fun submitSingleReviewTopic(commonTopicAnalysisData: CommonTopicAnalysisData) {
        val id = commonTopicAnalysisData.id
        val jsonObject = JSONObject()
        jsonObject.put("categoryId", categoryId)
        jsonObject.put("subjectId", subjectId)
        //这里typeId其实是commonPaperId
        jsonObject.put("typeId", commonPaperId)
        jsonObject.put("questionId", id)
        jsonObject.put("from", 2)
        OkGoUtils.postSlCommonData(
            "api/question/recordRecitation",
            object : DarkStringCallBack() {

            },
            jsonObject
        )
    }

    /**
     * If neither title matches, the adapter stays null and no request is sent, but initRv still
     * runs.
     */
    private fun initData() {
        if (topTitle == "错题解析") {
            punchCardAllTopicRvAdapter =
                PunchCardAllTopicRvAdapter(this, isFromBottomTitlePage, wrongTopicList)
            initWrongTopicData()
        } else if (topTitle == "全部解析") {
            punchCardAllTopicRvAdapter =
                PunchCardAllTopicRvAdapter(this, isFromBottomTitlePage, punchCardAllTopicList)
            initAllTopicData()
        }
        initRv()
    }

    private fun initAllTopicData() {
        val requestUrl: String
        val jsonObject = JSONObject()
        // Example: in recitation mode the body is typeId plus subjectId for getQuestionRecitation;
        // otherwise an exam paper sends examinationId and type, and any other source sends
        // paperId.
        if (isFromBottomTitlePage) {
            jsonObject.put("typeId", commonPaperId)
            jsonObject.put("subjectId", subjectId)
            requestUrl = "api/question/getQuestionRecitation"
        } else {
            if (fromWhere != "ExamPaperActivity") {
                jsonObject.put("paperId", commonPaperId)
                requestUrl = "api/question/allAnalysis"
            } else {
                jsonObject.put("examinationId", commonPaperId)
                jsonObject.put("type", fromExamPagerType)
                requestUrl = "api/question/examinationAllAnalysis"
            }
        }

        OkGoUtils.postSlCommonData(
            requestUrl,

            object : DarkStringCallBack() {

                override fun onSuccess(response: Response<String>?) {
                    var commonTopicAnalysisEntity: CommonTopicAnalysisEntity? = null
                    val body = response?.body()
                    // A null response or body leaves the entity null, which leads to the generic
                    // parse-error hint below.
                    if (response != null && body != null) {
                        commonTopicAnalysisEntity = body.captureTransitionError(
                            CommonTopicAnalysisEntity::class.java
                        )
                    }

                    if (commonTopicAnalysisEntity != null) {
                        val data = commonTopicAnalysisEntity.data
                        // A 200 status with an empty data list is also treated as an error and
                        // shows the server's msg.
                        if (commonTopicAnalysisEntity.status != 200 || data.isEmpty()) {
                            val msg = commonTopicAnalysisEntity.msg
                            pageOnError(msg)

                        } else {
                            punchCardAllTopicList.addAll(data)
                            judgeEveryTopicType(punchCardAllTopicList)
                        }
                    } else {
                        pageOnError("网络请求：解析错误")
                    }
                }
            },
            jsonObject
        )
    }

    /**
     * Rewrites the type codes off the UI thread, then reports and refreshes on the UI thread.
     */
    private fun judgeEveryTopicType(list: MutableList<CommonTopicAnalysisData>) {
        // A reply that lands after onDestroy has nothing left to fill.
        if (scheduledThreadPoolExecutor?.isShutdown == true) return
        if (scheduledThreadPoolExecutor == null) {
            scheduledThreadPoolExecutor = ScheduledThreadPoolExecutor(2)
        }
        scheduledThreadPoolExecutor!!.execute(object : Runnable {
            override fun run() {
                for (data in list) {
                    // Without material, types 1 and 2 keep their code only if options exist, and
                    // everything else becomes 20. With material, 1 becomes 5, 2 becomes 6 and 20
                    // becomes 7; other codes stay. Example: type 1 with no options and no material
                    // becomes 20.
                    if (data.material_content == null || data.material_content.isEmpty()) {
                        if (data.type == 2 && data.options != null) {
                            data.type = 2
                        } else if (data.type == 1 && data.options != null) {
                            data.type = 1
                        } else {
                            data.type = 20
                        }
                    } else {
                        if (data.type == 1) {
                            data.type = 5
                        } else if (data.type == 2) {
                            data.type = 6
                        } else if (data.type == 20) {
                            data.type = 7
                        }
                    }
                }
                runOnUiThread(object : Runnable {
                    override fun run() {
                        // Page 0 never produces a position change in the scroll listener, so it is
                        // reported here on first load.
                        if (isFromBottomTitlePage && currentPosition == 0 && !submitSingleTopicList.contains(currentPosition)) {
                            if (punchCardAllTopicList.size > currentPosition) {
                                submitSingleReviewTopic(punchCardAllTopicList[currentPosition])
                                submitSingleTopicList.add(currentPosition)
                            }
                        }
                        // Scrolls before notifyDataSetChanged; the jump is applied with the
                        // refreshed data on the next layout.
                        if (fromPosition != 0) {
                            (actPunchCardWrongAnaRv as RecyclerView).scrollToPosition(fromPosition)
                        }
                        punchCardAllTopicRvAdapter?.notifyDataSetChanged()
                    }

                })

            }

        })
    }

    /**
     * Hides the list and shows the hint view; with an empty msg, the hint keeps its existing text.
     */
    private fun pageOnError(msg: String = "") {
        (actPunchCardWrongAnaRv as RecyclerView).visibility = View.GONE
        (actPunchCardAnaHint as View).apply {
            visibility = View.VISIBLE
            if (msg.isNotEmpty()) {
                findViewById<TextView>(R.id.common_no_data_tv_hint).text = msg
            }
        }
    }

    /**
     * Unlike the full set, this choice ignores isFromBottomTitlePage and depends only on
     * fromWhere.
     */
    private fun initWrongTopicData() {
        val requestUrl: String
        val jsonObject = JSONObject()
        if (fromWhere == "ExamPaperActivity") {
            jsonObject.put("examinationId", commonPaperId)
            jsonObject.put("type", fromExamPagerType)
            requestUrl = "api/question/examinationErrorAnalysis"
        } else {
            jsonObject.put("paperId", commonPaperId)
            requestUrl = "api/question/errorAnalysis"
        }

        OkGoUtils.postSlCommonData(
            requestUrl,
            object : DarkStringCallBack() {
                override fun onSuccess(response: Response<String>?) {
                    var commonTopicAnalysisEntity: CommonTopicAnalysisEntity? = null
                    val body = response?.body()
                    if (response != null && body != null) {
                        commonTopicAnalysisEntity = body.captureTransitionError(
                            CommonTopicAnalysisEntity::class.java
                        )
                    }

                    if (commonTopicAnalysisEntity != null) {
                        val data = commonTopicAnalysisEntity.data
                        if (commonTopicAnalysisEntity.status != 200 || data.isEmpty()) {
                            val msg = commonTopicAnalysisEntity.msg
                            pageOnError(msg)
                        } else {
                            // The list grows on each reply without being cleared, so a repeated
                            // request would append duplicates.
                            wrongTopicList.addAll(data)
                            judgeEveryTopicType(wrongTopicList)
                        }
                    } else {
                        pageOnError("网络请求：解析错误")
                    }
                }
            },
            jsonObject
        )
    }

    private fun analysisData() {
        val acenBundle = intent.getBundleExtra("acenBundle")
        if (acenBundle != null) {
            commonPaperId = acenBundle.getInt("commonPaperId")
            fromWhere = acenBundle.getString("fromWhere", "")
            // This value decides the mode in initData, so the caller must pass one of the titles
            // it compares.
            topTitle = acenBundle.getString("topTitle", "解析")
            fromPosition = acenBundle.getInt("fromPosition")
            isFromBottomTitlePage = acenBundle.getBoolean("isFromBottomTitlePage", false)
            fromExamPagerType = acenBundle.getInt("fromExamPagerType", 0)
            // Recitation mode shows a fixed title instead of topTitle.
            if (isFromBottomTitlePage) {
                "背题".initTopBar(this, window, -1, actPunchCardWrongAnaTopBar)
            } else {
                topTitle.initTopBar(this, window, -1, actPunchCardWrongAnaTopBar)
            }
            // Both ids come from SPUtils under these keys, not from the bundle.
            subjectId = SPUtils.getInt("CHOSE_EXAM_CATE_ID")
            categoryId = SPUtils.getInt("CHOSE_EXAM_SECOND_CATE_ID")
        } else {
            // topTitle keeps its default here, so initData then loads nothing and the error hint
            // stays visible.
            pageOnError()
        }
    }

    override fun onDestroy() {
        // shutdown lets an already queued task run but accepts no new ones, which the isShutdown
        // check in judgeEveryTopicType relies on.
        scheduledThreadPoolExecutor?.shutdown()
        super.onDestroy()
    }

    override fun bindLayout(): Int = R.layout.activity_punch_card_wrong_ana
}
