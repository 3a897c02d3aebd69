/*
 * Shows a numbered grid of answer-sheet cells for an exercise session and submits the session's
 * result. initView reads the launching bundle, builds the adapter and fills the list on a worker
 * thread, then wires the submit button and the cell clicks. Submitting checks that every cell is
 * answered, posts a JSON body whose URL and fields depend on fromWhere, and on a status of 200
 * opens a report screen. It then finishes both itself and the exercise activity it came from.
 */
package com.taldera.xiao_yunxue_formal.business.study.ui.question.punchcard

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import com.google.gson.Gson
import com.taldera.base_common.widget.utils.LogUtil
import com.taldera.xiao_yunxue_formal.App
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.base.BaseActivity
import com.taldera.xiao_yunxue_formal.business.study.adapter.PunchCardAnswerSheetRvAdapter
import com.taldera.xiao_yunxue_formal.business.study.ui.question.exampager.ExamPagerReportActivity
import com.taldera.xiao_yunxue_formal.entity.question.CommonSubmitData
import com.taldera.xiao_yunxue_formal.entity.question.CommonSubmitEntity
import com.taldera.xiao_yunxue_formal.entity.question.StudyPunchCardAnswerSheetEntity
import com.taldera.xiao_yunxue_formal.network.OkGoUtils
import com.taldera.xiao_yunxue_formal.widget.custom.CustomHintUserDialog
import com.taldera.xiao_yunxue_formal.widget.uits.DarkStringCallBack
import com.taldera.xiao_yunxue_formal.widget.uits.SPUtils
import com.taldera.xiao_yunxue_formal.widget.uits.captureTransitionError
import com.taldera.xiao_yunxue_formal.widget.uits.initTopBar
import com.taldera.xiao_yunxue_formal.widget.uits.judgeUserIsNeedLogin
import com.lzy.okgo.model.Response
import com.tendcloud.tenddata.TCAgent
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.json.JSONObject
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The cached thread pool exists only when the launching bundle was present, and onDestroy shuts it
 * down.
 */
class PunchCardAnswerSheetActivity : BaseActivity() {

    /**
     * 线程池
     */
    private var cachedThreadPool: ExecutorService? = null

    /**
     * 是否是试卷
     */
    private var isTestPaper: Boolean = false

    /**
     * 所有答题花费的时间
     */
    private var allExercisesSeconds: Int = 0

    /**
     * 试卷的id
     */
    private var commonPaperId: Int = 0

    /**
     * 从哪个页面过来的
     * 1.学习模块-习题顺序练习页面(SectionChildExerciseFragment)
     * 2.用户中心-我的收藏页面(FromMineCollect)
     * 3.练习模块-打卡练习(PunchCard)
     * 4.错题redio(FromWrongTopic)
     * 5.用户中心-真题或模拟卷(ExamPaperActivity)
     */
    var fromWhere = ""

    /**
     * 科目id
     */
    private var subjectId = 0

    /**
     * 一个弹窗
     */
    private var customHintUserDialog: CustomHintUserDialog? = null

    /**
     * 答题卡的集合
     */
    val answerSheetList: MutableList<StudyPunchCardAnswerSheetEntity> = arrayListOf()

    /**
     * Built in analysisData; it stays null when the bundle is missing, so initOnClick then
     * attaches no item listener.
     */
    var punchCardAnswerSheetRvAdapter: PunchCardAnswerSheetRvAdapter? = null

    override fun bindLayout(): Int {
        return R.layout.activity_punch_card_answer_sheet
    }

    /**
     * Starts the page timing that onPause ends under the same page name.
     */
    override fun onResume() {
        super.onResume()
        TCAgent.onPageStart(this, "app_kxb_AnswerSheetPage")
    }

    /**
     * analysisData must run before initOnClick, because the item listener is attached through the
     * nullable adapter that analysisData creates.
     */
    override fun initView() {
        //初始化bar
        initMyTopBar()
        //解析传过来的数据
        analysisData()

        initOnClick()
    }

    private fun initMyTopBar() {
        initTopBar(
            "答题卡",
            this,
            window,
            Color.WHITE,
            findViewById<View>(R.id.actPunchCardAnswerSheetTopBar)
        )
        // Swaps the icon of the back button inside the top bar that initTopBar has just set up.
        findViewById<View>(R.id.actPunchCardAnswerSheetTopBar)
            .findViewById<ImageView>(R.id.common_top_bar_iv_back).setImageResource(R.mipmap.punch_card_error_close)
    }

    private fun initOnClick() {
        findViewById<Button>(R.id.actPunchCardAnswerSheetBtnSubmit).setOnClickListener {
            judgeCanSubmit()
            TCAgent.onEvent(this, "app_kxb_Submit")
        }

        // The position is zero-based, so tapping the cell labelled "1" sends 0 under
        // "fromAnswerSheet".
        punchCardAnswerSheetRvAdapter?.setOnItemClickListener { _, _, position ->
            var bundle = Bundle()
            bundle.putInt("fromAnswerSheet", position)
            tStartActivity(PunchCardExerciseActivity::class.java, bundle)
        }
    }

    /**
     * 判断是否可以提交
     */
    private fun judgeCanSubmit() {
        // Captured by the worker lambda below; it is written on the pool thread and read
        // afterwards inside runOnUiThread.
        var isAllChose = true
        // A time of zero or an empty sheet is treated as bad input from the previous screen, so
        // nothing is submitted.
        if (allExercisesSeconds == 0 || answerSheetList.isEmpty()) {
            LogUtil.instance.logE("allExercisesSeconds:$allExercisesSeconds answerSheetList$answerSheetList", "judgeCanSubmit")
            showToast("数据传递错误")
            return
        }

        //判断是都做完了
        cachedThreadPool?.execute {
            //判断是不是每道题都选择了
            answerSheetList.forEach {
                // The string is compared with "false" rather than parsed, so any other value
                // counts as answered.
                if (it.isChosed == "false") {
                    isAllChose = false
                }
            }

            runOnUiThread {
                if (isAllChose) {
                    submitAllAnswer()
                } else {
                    // Unanswered punch-card practice cannot be submitted at all, while every other
                    // source lets the user confirm a partial submission.
                    if (fromWhere == "PunchCard") {
                        showToast("还有题目没有作答哦")
                    } else {
                        showHintPopupWindow()
                    }
                }
            }
        }
    }

    fun showHintPopupWindow() {
        // The dialog is created once and reused; the confirm listener is set again on each show,
        // which replaces the previous one.
        if (customHintUserDialog == null) {
            customHintUserDialog = CustomHintUserDialog(this)
        }
        customHintUserDialog!!.showDarkPopupWindow("还有题目未做完，确认提交吗？")
        customHintUserDialog?.confirmButton?.setOnClickListener {
            customHintUserDialog?.dismiss()
            submitAllAnswer()
        }
    }

    /**
     * 提交成绩
     */
    fun submitAllAnswer() {
        // The body always carries useTime. Each fromWhere value picks its own endpoint and adds
        // its own fields.
        var url = ""

        var jsonObject = JSONObject()
        //1.学习模块-习题顺序练习页面(SectionChildExerciseFragment)
        //2.用户中心-我的收藏页面(FromMineCollect)
        //3.练习模块-打卡练习(PunchCard)
        //4.错题redio(FromWrongTopic)
        //5.用户中心-真题或模拟卷(ExamPaperActivity)
        jsonObject.put("useTime", allExercisesSeconds)
        when (fromWhere) {
            "SectionChildExerciseFragment" -> {
                //习题顺序练习提交
                url = "api/question/submit"
                jsonObject.put("paperId", commonPaperId)
                jsonObject.put("subjectId", subjectId)
                jsonObject.put("type", 1)
            }
            "FromMineCollect" -> {
                //我的收藏提交
                url = "api/question/submitCollection"
                jsonObject.put("paperId", commonPaperId)
            }
            "PunchCard" -> {
                //打卡练习提交
                url = "api/question/clockSubmit"
                jsonObject.put("paperId", commonPaperId)
            }
            "FromWrongTopic" -> {
                //错题提交
                url = "api/question/submitError"
                jsonObject.put("paperId", commonPaperId)
                jsonObject.put("subjectId", subjectId)
            }
            "ExamPaperActivity" -> {
                //真题或者模拟试卷提交
                url = "api/question/examinationSubmit"
                // Exam papers send the id under examinationId instead of paperId.
                jsonObject.put("examinationId", commonPaperId)
                jsonObject.put("type", 1)
            }
        }
        OkGoUtils.postSlCommonData(url, object : DarkStringCallBack() {
            override fun onSuccess(response: Response<String>?) {
                // captureTransitionError returns null when the body cannot be turned into a
                // CommonSubmitEntity, and that case is reported as a parse error below.
                val submitResult = response!!.body()
                val commonSubmitEntity = com.taldera.xiao_yunxue_formal.widget.uits.captureTransitionError(
                    submitResult,
                    CommonSubmitEntity::class.java
                )

                if (commonSubmitEntity != null) {
                    // Only a status of 200 with non-null data leads to the report page. Any other
                    // status shows the server's msg.
                    if (commonSubmitEntity.status == 200 && commonSubmitEntity.data != null) {
                        TCAgent.onEvent(this@PunchCardAnswerSheetActivity, "app_kxb_Submit")
                        intoReportPage(commonSubmitEntity.data!!)
                    } else {
                        showToast(commonSubmitEntity.msg)
                    }
                } else {
                    showToast("网络请求：解析错误")
                }
            }
        }, jsonObject)
    }

    /**
     * 前往报告页面
     */
    private fun intoReportPage(commonSubmitData: CommonSubmitData) {
        // The whole submit result is passed on as a JSON string, alongside the separate fields
        // taken from it.
        var gson = Gson()
        var jsonString = gson.toJson(commonSubmitData)

        var bundle = Bundle()

        bundle.putInt("userUseTime", allExercisesSeconds)
        bundle.putInt("topicNum", commonSubmitData.questionTotal)
        bundle.putInt("commonPaperId", commonPaperId)
        bundle.putString("fromWhere", fromWhere)
        bundle.putString("submitDataJson", jsonString)

        // Punch-card practice goes to its own report with the accuracy rate. Every other source
        // goes to the exam report with the correct count and the isTestPaper flag.
        if (fromWhere == "PunchCard") {
            bundle.putString("correctAccuracy", commonSubmitData.rate)
            judgeUserIsNeedLogin(this, PunchCardReportActivity::class.java, bundle)
        } else {
            bundle.putBoolean("isTestPaper", isTestPaper)
            bundle.putInt("fromExamPagerType", 1)
            bundle.putInt("correctTopicNum", commonSubmitData.correctTotal)
            judgeUserIsNeedLogin(this, ExamPagerReportActivity::class.java, bundle)
        }

        //需要把这个页面finish掉
        var punchActivity = App.prepareRecycleActivityMap["PunchCardExerciseActivity"]
        punchActivity?.finish()
        finish()
    }

    private fun analysisData() {
        //拿到从打卡练习页面传来的bundle
        var bundle: Bundle? = intent.getBundleExtra("acenBundle")

        if (bundle != null) {
            //获取线程池
            cachedThreadPool = Executors.newCachedThreadPool()
            isTestPaper = bundle.getBoolean("isTestPaper", false)//是否是试卷
            // The value is read from the "allMillSeconds" key. It is sent as useTime and blocks
            // submission when it is 0.
            allExercisesSeconds = bundle.getInt("allMillSeconds")
            commonPaperId = bundle.getInt("commonPaperId")
            fromWhere = bundle.getString("fromWhere", "")
            punchCardAnswerSheetRvAdapter = PunchCardAnswerSheetRvAdapter(
                R.layout.item_punch_card_answer_sheet_layout,
                answerSheetList
            )
            // The subject id comes from shared preferences rather than the bundle. Only the
            // section-exercise and wrong-topic submissions use it.
            subjectId = SPUtils.getInt("CHOSE_EXAM_CATE_ID")

            var answerSheetData = bundle.getStringArrayList("answerSheetList")

            // With no answer list the grid stays empty, and judgeCanSubmit then refuses to submit.
            if (answerSheetData != null) {
                initRv(answerSheetData)
            }
        } else {
            showToast("数据传递失败")
        }
    }

    private fun initRv(answerSheetData: ArrayList<String>) {
        // The list is emptied first so that a repeated call does not append duplicate cells.
        if (answerSheetList.isNotEmpty()) {
            answerSheetList.clear()
        }

        cachedThreadPool?.execute {
            // Labels start at 1. For example, the inputs ["true","false","true"] become cells
            // "1","2","3", and only cell "2" blocks a full submit.
            var num: Int = 1

            answerSheetData.forEach {
                answerSheetList.add(StudyPunchCardAnswerSheetEntity(num.toString(), it))
                num++
            }

            // The adapter is attached on the UI thread only after the worker has filled the shared
            // list, so the first layout shows every cell.
            runOnUiThread {
                var actPunchCardAnswerSheetRv = findViewById<RecyclerView>(R.id.actPunchCardAnswerSheetRv)
                actPunchCardAnswerSheetRv.apply {
                    setHasFixedSize(true)
                    adapter = punchCardAnswerSheetRvAdapter
                    // Six cells per row; for example, 20 questions fill three full rows plus two
                    // cells.
                    layoutManager = GridLayoutManager(context, 6)
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        TCAgent.onPageEnd(this, "app_kxb_AnswerSheetPage")
    }

    override fun onDestroy() {
        super.onDestroy()
        // shutdownNow interrupts any check or list fill that is still running, and clearing the
        // field makes the later ?. calls do nothing.
        cachedThreadPool?.shutdownNow()
        cachedThreadPool = null
        customHintUserDialog = null
    }


}
