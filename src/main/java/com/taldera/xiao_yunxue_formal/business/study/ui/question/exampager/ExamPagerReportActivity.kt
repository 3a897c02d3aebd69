/*
 * Shows a practice report screen for a test paper or a chapter exercise: a correct-answer arc, a
 * grid of answered questions, and buttons into the analysis screen. The screen reads its inputs
 * from the "acenBundle" intent extra and from SPUtils. It takes the submit result either from JSON
 * passed in that bundle or from a fresh submit request. Both paths store the result in
 * commonSubmitData and then call initPageData, which fills the header, the arc, the grid and the
 * click handlers. A separate request reads the collect state into isCollected, which toCollect
 * then flips after each successful add or cancel.
 */
package com.taldera.xiao_yunxue_formal.business.study.ui.question.exampager

import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.google.gson.Gson
import com.taldera.base_common.widget.utils.DateUtil
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.base.BaseActivity
import com.taldera.xiao_yunxue_formal.business.person.adapter.CommonPracticeReportRvAdapter
import com.taldera.xiao_yunxue_formal.business.study.ui.question.punchcard.PunchCardAnaActivity
import com.taldera.xiao_yunxue_formal.entity.other.DarkCommonEntity
import com.taldera.xiao_yunxue_formal.entity.question.CommonSubmitData
import com.taldera.xiao_yunxue_formal.entity.question.CommonSubmitDataX
import com.taldera.xiao_yunxue_formal.entity.question.CommonSubmitEntity
import com.taldera.xiao_yunxue_formal.entity.user.DetectionCollectEntity
import com.taldera.xiao_yunxue_formal.network.OkGoUtils
import com.taldera.xiao_yunxue_formal.widget.custom.CustomArcProgressView
import com.taldera.xiao_yunxue_formal.widget.uits.DarkStringCallBack
import com.taldera.xiao_yunxue_formal.widget.uits.captureTransitionError
import com.taldera.xiao_yunxue_formal.widget.uits.initTopBar
import com.taldera.xiao_yunxue_formal.widget.uits.SPUtils
import com.lzy.okgo.model.Response
import com.tendcloud.tenddata.TCAgent

import kotlinx.android.synthetic.main.activity_exam_pager_report.*

import org.json.JSONObject

/**
 * @des　　  通用的练习报告（用于试卷练习、章节练习（不带我的错题））
 */
class ExamPagerReportActivity : BaseActivity() {

    //是否收藏
    private var isCollected = false

    //adapter
    private lateinit var commonPracticeReportRvAdapter: CommonPracticeReportRvAdapter

    /**
     * 以下是上一个页面传递过来的通用参数,掌握其作用
     */
    //上一个页面的TAG
    private var fromWhere = ""

    //ID：试卷/习题------(通用，与fromWhere结合起来知道ID的用处)
    private var commonPaperId = 0

    //用做区分哪个栏目进来
    private var fromExamPagerType = 0

    //是否为试卷
    private var isTestPaper = false

    //subjectId
    private var subjectId = 0

    /**
     * 以下是从本地缓存拿到的参数
     */
    //二级类ID
    private var categoryId = 0

    /**
     * 以下是提交试题时的参数，用于显示练习统计
     */
    //用时
    private var userUseTime = 0

    //题目总数／正确数
    private var topicNum = 0
    /**
     * When this is 0, initArcPage overwrites it with the server's correctTotal.
     */
    private var correctTopicNum = 0
    /**
     * Set either by parsing submitDataJson or by a successful submit response; initPageData and
     * the methods it calls read it with !!, after a single null check.
     */
    private var commonSubmitData: CommonSubmitData? = null

    //接口数据
    private val topicList: MutableList<CommonSubmitDataX> = ArrayList()
    /**
     * The synthetic view properties used below all come from this layout.
     */
    override fun bindLayout(): Int {
        return R.layout.activity_exam_pager_report
    }

    /**
     * initRv must run before analysisData, because initTopAreaPage notifies the adapter, which
     * would otherwise be uninitialized. judgeTestIsCollected runs after analysisData so that
     * commonPaperId is already read from the bundle.
     */
    override fun initView() {
        initTopBar("练习报告", this, window, Color.WHITE, actPersonPraticeHistoryExercisesReportTopBar)
        initRv()
        //处理数据
        analysisData()
        //判断是否有收藏
        judgeTestIsCollected(commonPaperId)
    }

    /**
     * 处理数据
     */
    private fun analysisData() {
        // If the bundle is missing, no field is set, no page data is shown, and the collect check
        // then runs with id 0.
        val acenBundle = intent.getBundleExtra("acenBundle")
        if (acenBundle != null) {
            // The category and subject ids come from SPUtils, not from the bundle, so they reflect
            // whatever was stored there most recently.
            categoryId = SPUtils.getInt("CHOSE_EXAM_SECOND_CATE_ID")
            subjectId = SPUtils.getInt("CHOSE_EXAM_CATE_ID")
            fromWhere = acenBundle.getString("fromWhere", "")
            commonPaperId = acenBundle.getInt("commonPaperId")
            userUseTime = acenBundle.getInt("userUseTime")
            topicNum = acenBundle.getInt("topicNum")
            correctTopicNum = acenBundle.getInt("correctTopicNum")
            fromExamPagerType = acenBundle.getInt("fromExamPagerType", 0)
            isTestPaper = acenBundle.getBoolean("isTestPaper", false)
            val submitDataJson = acenBundle.getString("submitDataJson")
            // Passed-in JSON is used as-is with no network call; only its absence triggers a new
            // submit request.
            if (null != submitDataJson) {
                commonSubmitData = Gson().fromJson(submitDataJson, CommonSubmitData::class.java)
                //初始化数据
                initPageData()
            } else {
                //重新请求交卷
                requestUserDidTestPaper()
            }
        }

    }

    /**
     * 当直接到达报告页，需要数据再次请求针对此次操作的数据
     * 因为报告分析是放在报告页的总结页，但可能直接就到报告页，所以统一在该页面做了数据请求
     * 数据统计是针对此次做的，是动画效果，最终的数据统计还是从接口获取
     */
    private fun requestUserDidTestPaper() {
        val commonParams = JSONObject()
        // Sends useTime 0 and type 2, whatever userUseTime the bundle held.
        commonParams.put("useTime", 0)
        commonParams.put("type", 2)
        //获取不同的链接发请求
        var commonUrl = ""
        // fromWhere selects the endpoint and the id key: examinationId for test papers, or paperId
        // together with subjectId for chapter exercises.
        when (fromWhere) {
            "ExamPaperActivity" -> {//正常试卷
                commonUrl = "api/question/examinationSubmit"
                commonParams.put("examinationId", commonPaperId)
            }
            "SectionChildExerciseFragment" -> {//章节练习
                commonUrl = "api/question/submit"
                commonParams.put("paperId", commonPaperId)
                commonParams.put("subjectId", subjectId)
            }
        }
        //请求接口获取数据
        OkGoUtils.postSlCommonData(commonUrl, object : DarkStringCallBack() {
            override fun onSuccess(response: Response<String>?) {
                val bean = response?.body()
                val submitEntity = bean?.captureTransitionError(CommonSubmitEntity::class.java)
                if (null != submitEntity) {
                    // The page is filled only when status is 200 and data is present; otherwise
                    // the server message is shown, and the page stays empty.
                    if (submitEntity.status == 200 && submitEntity.data != null) {
                        commonSubmitData = submitEntity.data
                        //初始化数据
                        initPageData()
                    } else showToast(submitEntity.msg)
                } else showToast("网络请求：解析错误")
            }
        }, commonParams)
    }

    /**
     * 初始化数据
     */
    private fun initPageData() {
        // Guards the !! uses in the three init methods below. The order matters only in that the
        // header fills topicList before click handlers are bound.
        if (commonSubmitData == null) {
            showToast(R.string.app_toast_report_get_data_error)
            return
        }
        //top
        initTopAreaPage()
        //圆弧Arc
        initArcPage()
        //点击事件
        initOnClick()
    }

    private fun initArcPage() {
        //有练习统计数据
        var topicNum = this.topicNum
        if (topicNum == 0) {
            topicNum = commonSubmitData!!.questionTotal
        }
        if (correctTopicNum == 0) {
            correctTopicNum = commonSubmitData!!.correctTotal
        }
        // Example: 7 correct out of 10 gives 7f / 10f * 100 = 70f, and the arc gets 70. If both
        // totals are 0, 0f / 0f is NaN, and toInt() yields 0.
        val progress = correctTopicNum.toFloat() / topicNum.toFloat() * 100
        (actExamPagerReportArcView as CustomArcProgressView).setNowProgress(progress.toInt())
        actExamPagerReportTvCorrectNum.text = correctTopicNum.toString()
        actExamPagerReportTvTotalNum.text = "/$topicNum"
    }

    private fun initTopAreaPage() {
        // Test paper titles longer than 16 characters are cut to 16 plus "..."; shorter ones are
        // shown whole. Chapter practice shows its label and hides the collect button.
        if (isTestPaper) {
            val title = commonSubmitData!!.title
            actExamPagerReportTvType.text = if (title.length > 16) "${title.substring(0, 16)}..." else title
        } else {
            actExamPagerReportTvType.text = "练习类型 ：章节练习"
            actExamPagerReportLlCollect.visibility = View.GONE
        }
        // useTime is converted to Long before multiplying by 1000, so large values do not overflow
        // Int when passed to DateUtil as milliseconds.
        val showUseTime = DateUtil.getClearZeroTimeColonType(commonSubmitData!!.useTime.toLong() * 1000)
        actExamPagerReportTvUseTime.text = "练习时长：$showUseTime"
        actExamPagerReportTvSubmitTime.text = "交卷时间 ：${commonSubmitData!!.submitTime}"
        // addAll appends to the list the adapter holds. A second initPageData call on the same
        // instance would duplicate the grid items.
        topicList.addAll(commonSubmitData!!.list)
        commonPracticeReportRvAdapter.notifyDataSetChanged()
    }

    /**
     * Every path here opens PunchCardAnaActivity with fromWhere, commonPaperId and
     * fromExamPagerType. A grid item click also passes its index as fromPosition.
     */
    private fun initOnClick() {
        /**
         * 和全部解析一样，到解析界面
         */
        commonPracticeReportRvAdapter.setOnItemClickListener { _, _, position ->
            val acenBundle = Bundle()
            acenBundle.putInt("fromPosition", position)
            acenBundle.putString("topTitle", "全部解析")
            acenBundle.putString("fromWhere", fromWhere)
            acenBundle.putInt("commonPaperId", commonPaperId)
            acenBundle.putInt("fromExamPagerType", fromExamPagerType)
            tStartActivity(PunchCardAnaActivity::class.java, acenBundle)
        }
        //收藏按钮点击
        actExamPagerReportLlCollect.setOnClickListener { toCollect() }
        //不同的底部布局
        if (commonSubmitData!!.questionTotal >= 20) {
            actExamPagerReportOldBottomBtn.visibility = View.GONE
            actExamPagerReportReplaceBottomBtn.visibility = View.VISIBLE
            actExamPagerReportReplaceBtnAllAnalysis.setOnClickListener { intoAnalysisPage("全部解析") }
            actExamPagerReportReplaceBtnWrongAnalysis.setOnClickListener { intoAnalysisPage("错题解析") }
        } else {
            actExamPagerReportBtnAllAnalysis.setOnClickListener { intoAnalysisPage("全部解析") }
            actExamPagerReportBtnWrongAnalysis.setOnClickListener { intoAnalysisPage("错题解析") }
        }
    }

    /**
     * 统一进入
     */
    private fun intoAnalysisPage(topTitle: String) {
        // Unlike the grid item click, this bundle has no fromPosition. The two callers differ only
        // in topTitle, "全部解析" or "错题解析".
        val acenBundle = Bundle()
        acenBundle.putString("topTitle", topTitle)
        acenBundle.putString("fromWhere", fromWhere)
        acenBundle.putInt("commonPaperId", commonPaperId)
        acenBundle.putInt("fromExamPagerType", fromExamPagerType)
        tStartActivity(PunchCardAnaActivity::class.java, acenBundle)
    }

    /**
     * 判断试卷是否被收藏
     */
    private fun judgeTestIsCollected(mId: Int) {
        // Uses the same type 2 as the add/cancel request, with the paper id as contentId.
        val commonParams = JSONObject()
        commonParams.put("type", 2)
        commonParams.put("contentId", mId)
        OkGoUtils.postSlCommonData("api/question/statusCollection", object : DarkStringCallBack() {
            override fun onSuccess(response: Response<String>?) {
                val bean = response?.body()
                val detectionCollectEntity = bean?.captureTransitionError(DetectionCollectEntity::class.java)
                if (null != detectionCollectEntity) {
                    if (detectionCollectEntity.status == 200 && detectionCollectEntity.data != null) {
                        // The uncollected icon is never set here; the layout's default image
                        // stands for that state.
                        isCollected = detectionCollectEntity.data?.status!!
                        if (isCollected) {
                            actExamPagerReportIvCollect.setImageResource(R.mipmap.punch_card_exercise_bottom_collected)
                        }
                    } else showToast("判断是否收藏：" + detectionCollectEntity.msg)
                } else showToast("网络请求：解析错误")
            }
        }, commonParams)
    }

    /**
     * 收藏/取消收藏接口
     */
    private fun toCollect() {
        // Reuses commonPaperId as the content id, matching judgeTestIsCollected.
        val collectId = commonPaperId
        // The action is chosen from the current local state: 1 when not yet collected, 2 when
        // already collected.
        val isCollect = if (!isCollected) 1 else 2//关注动作:1关注2取消关注
        //简单请求即可
        val commonParams = JSONObject()
        commonParams.put("type", 2)
        commonParams.put("subjectId", subjectId)
        commonParams.put("contentId", collectId)
        commonParams.put("behavior", isCollect)
        OkGoUtils.postSlCommonData("api/question/addCollection", object : DarkStringCallBack() {
            override fun onSuccess(response: Response<String>?) {
                val bean = response?.body()
                val darkCommonEntity = bean?.captureTransitionError(DarkCommonEntity::class.java)
                if (null != darkCommonEntity) {
                    // isCollected and the icon change only after a 200 reply, so a failed request
                    // leaves both as they were.
                    if (darkCommonEntity.status == 200) {
                        isCollected = !isCollected
                        if (isCollected) {
                            showToast("收藏成功")
                            actExamPagerReportIvCollect.setImageResource(R.mipmap.punch_card_exercise_bottom_collected)
                        } else {
                            showToast("取消收藏")
                            actExamPagerReportIvCollect.setImageResource(R.mipmap.punch_card_exercise_bottom_collect)
                        }
                    } else showToast(darkCommonEntity.msg)
                } else showToast("网络请求：解析错误")
            }
        }, commonParams)
    }

    /**
     * The adapter shares topicList by reference, which is why initTopAreaPage only adds to that
     * list and notifies.
     */
    private fun initRv() {
        commonPracticeReportRvAdapter = CommonPracticeReportRvAdapter(
            R.layout.item_person_pratice_history_exercises_report_layout, topicList)
        actExamPagerReportRv.setHasFixedSize(true)
        actExamPagerReportRv.adapter = commonPracticeReportRvAdapter
        // Six question cells per row.
        actExamPagerReportRv.layoutManager = GridLayoutManager(actExamPagerReportRv.context, 6)
    }


    /**
     * Paired with onPageStart in onResume, so each visible period is reported as a separate page
     * session under the same page name.
     */
    override fun onPause() {
        super.onPause()
        TCAgent.onPageEnd(this, "app_kxb_ReportPage")
    }

    override fun onResume() {
        super.onResume()
        TCAgent.onPageStart(this, "app_kxb_ReportPage")
    }

}
