/*
 * Runs an answering screen that loads a list of exercises from the server, shows them one per
 * horizontal page and posts each answer back as soon as it is given. The entry source stored in
 * fromWhere picks the load request, the top-bar title and the submit endpoint; the PunchCard
 * source first creates a paper and then loads it by the returned id. Loaded items go into
 * exercisesList, which is handed to the adapter, and clicks on option views update that list,
 * restyle the views and submit the answer. Two scheduled executors tick once per second and post
 * messages to a main-thread Handler, which shows the total time and tracks the seconds spent on
 * the current question. The total executor also runs the page's background Runnables, so they run
 * only while that timer is live.
 */
package com.taldera.xiao_yunxue_formal.business.study.ui.question.punchcard

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.taldera.base_common.widget.utils.LogUtil
import com.taldera.xiao_yunxue_formal.App
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.base.BaseActivity
import com.taldera.xiao_yunxue_formal.business.login.LoginActivity
import com.taldera.xiao_yunxue_formal.business.study.adapter.PunchCardExercisesRvAdapter
import com.taldera.xiao_yunxue_formal.entity.other.DarkCommonEntity
import com.taldera.xiao_yunxue_formal.entity.question.CommonExercisesData
import com.taldera.xiao_yunxue_formal.entity.question.CommonExercisesEntity
import com.taldera.xiao_yunxue_formal.entity.question.GeneratePaperIdData
import com.taldera.xiao_yunxue_formal.entity.question.GeneratePaperIdEntity
import com.taldera.xiao_yunxue_formal.entity.user.DetectionCollectEntity
import com.taldera.xiao_yunxue_formal.network.OkGoUtils
import com.taldera.xiao_yunxue_formal.widget.custom.CustomLoadingViewDialog
import com.taldera.xiao_yunxue_formal.widget.uits.DarkStringCallBack
import com.taldera.xiao_yunxue_formal.widget.uits.SPUtils
import com.taldera.xiao_yunxue_formal.widget.uits.captureTransitionError
import com.taldera.xiao_yunxue_formal.widget.uits.initTopBar
import com.lzy.okgo.model.Response
import com.tendcloud.tenddata.TCAgent
import kotlinx.android.synthetic.main.activity_punch_card_exercise.*
import org.json.JSONObject
import java.util.ArrayList
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * mPosition is the page index used by the collect and submit calls; it follows the scroll listener
 * and onNewIntent. allMillSeconds holds the latest total count from the Handler, and stopTimer
 * copies it to oldAllMillSeconds so that onResume can continue from it. singleUseTime is the
 * per-question count sent as useTime. isTimerOpen keeps the total tick from being scheduled twice.
 * isFirstIntoPage stays true until the first startGlobalTimer call, so onResume does not start
 * timers before data loads. The option id lists at the bottom are index-aligned: entry i of an
 * option, letter and content list belong to the same choice.
 */
class PunchCardExerciseActivity : BaseActivity() {

    /**
     * 总计时回掉Time
     */
    internal var allMillSeconds = 0

    /**
     * 总计时器
     */
    internal var allScheduledThreadPoolExecutor: ScheduledThreadPoolExecutor? = null

    /**
     * 二级分类Id
     */
    private var categoryId = 0

    /**
     * 套卷Id
     */
    internal var commonPaperId = 0

    /**
     * 题目列表
     */
    internal val exercisesList = mutableListOf<CommonExercisesData>()

    /**
     * 适配器
     */
    internal lateinit var examPagerExercisesRvAdapter: PunchCardExercisesRvAdapter

    /**
     * PopupWindow
     */
    private val customLoadingViewDialog by lazy { CustomLoadingViewDialog(this@PunchCardExerciseActivity) }

    /**
     * 存储答案数据
     */
    internal val answerSheetList = ArrayList<String>()

    /**
     * 是否已经手动滑动
     */
    private var isListScrolled = false

    /**
     * 上一次总计时计数
     */
    internal var oldAllMillSeconds = 0

    /**
     * RecyclerView当前的Position
     */
    private var mPosition = 0

    /**
     * 套卷标题
     */
    private var mExamTitle = ""

    /**
     * 单题单独计时回掉Time
     */
    private var singleUseTime = 0

    /**
     * 是否第一次进入页面
     */
    private var isFirstIntoPage = true

    /**
     * 是否套卷
     */
    internal var isTestPaper = false

    /**
     * 上级二级ID
     */
    private var parentCategoryId = 0

    /**
     * 上级科目
     */
    private var parentSubjectId = 0

    /**
     * 单题单独计时器
     */
    private var singleScheduledThreadPoolExecutor: ScheduledThreadPoolExecutor? = null

    /**
     * Entity
     */
    private lateinit var studyPunchCardTestEntity: CommonExercisesEntity

    /**
     * 科目Id
     */
    private var subjectId = 0

    /**
     * 标记是从哪条线进入的
     */
    internal var fromWhere = ""

    /**
     * 总计时是否开启
     */
    private var isTimerOpen = false

    override fun onResume() {
        super.onResume()
        // This page-start event is paired with the onPageEnd call in onPause.
        TCAgent.onPageStart(this@PunchCardExerciseActivity, "app_kxb_AnswerPage")
        // On the first resume the timers are left alone, because they start only after the
        // exercises load. On later resumes the total continues from the count that stopTimer saved
        // in onPause, while the per-question count restarts at zero.
        if (!isFirstIntoPage) {
            startGlobalTimer(oldAllMillSeconds)
            startSingleTimer()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.getBundleExtra("acenBundle")?.run {
            // A position passed back in the acenBundle under fromAnswerSheet jumps to that
            // question. The collect icon is then refreshed directly for the new mPosition.
            mPosition = getInt("fromAnswerSheet", 0)
            if (mPosition in 0..exercisesList.size) {
                actPunchCardExerciseRv.scrollToPosition(mPosition)
                judgeSingleTestCollect()
            }
        }
    }

    /**
     * 初始化
     */
    override fun initView() {
        App.prepareRecycleActivityMap[PunchCardExerciseActivity::class.java.simpleName] = this
        // Order matters here. init fills fromWhere and the ids that initData relies on. initRv
        // must assign the lateinit adapter before initOnClick registers the item child listener on
        // it; otherwise that access throws UninitializedPropertyAccessException.
        init()
        initRv()
        initOnClick()
        initData()
    }

    /**
     * 初始化部分数据
     */
    private fun init() {
        // The category and subject ids come from SharedPreferences. The paper id, source, title
        // and parent ids come from the acenBundle extra; with no bundle the source stays empty and
        // those ids stay 0.
        categoryId = SPUtils.getInt("CHOSE_EXAM_SECOND_CATE_ID")
        subjectId = SPUtils.getInt("CHOSE_EXAM_CATE_ID")
        intent.getBundleExtra("acenBundle")?.run {
            fromWhere = getString("fromWhere", "")
            commonPaperId = getInt("commonPaperId")
            isTestPaper = getBoolean("isTestPaper", false)
            parentCategoryId = getInt("parentCategoryId")
            parentSubjectId = getInt("parentSubjectId")
            mExamTitle = getString("examTitle", "")
        }
        // The first-entry hint shows only for the PunchCard source and only once, because the flag
        // is saved right after the toast. Other sources never set the flag.
        if (!SPUtils.getBoolean(USER_IS_FIRST_PUNCH_CARD_EXERCISES) && fromWhere == "PunchCard") {
            showToast(R.string.app_toast_punch_card_first_into_hint)
            SPUtils.save(USER_IS_FIRST_PUNCH_CARD_EXERCISES, true)
        }
    }

    /**
     * 初始化Recycle
     */
    private fun initRv() {
        // PagerSnapHelper with a horizontal LinearLayoutManager snaps each question to a full
        // page. That makes findFirstVisibleItemPosition in the scroll listener the question on
        // screen once scrolling settles.
        val pagerSnapHelper = PagerSnapHelper()
        // The adapter receives exercisesList itself. This is why the loaders clear and refill that
        // list instead of replacing it.
        examPagerExercisesRvAdapter = PunchCardExercisesRvAdapter(exercisesList, this@PunchCardExerciseActivity)
        pagerSnapHelper.attachToRecyclerView(actPunchCardExerciseRv)
        actPunchCardExerciseRv.apply {
            setHasFixedSize(true)
            adapter = examPagerExercisesRvAdapter
            layoutManager = LinearLayoutManager(context).apply { orientation = LinearLayoutManager.HORIZONTAL }
        }
        initRvSmoothMonitor()
    }

    /**
     * 监听列表滑动事件
     */
    private fun initRvSmoothMonitor() {
        // isFirstRightSmooth and currentPositionList live in this closure, outside the listener
        // object, so they keep their values across scroll state changes.
        var isFirstRightSmooth = true
        val currentPositionList = ArrayList<Int>()
        actPunchCardExerciseRv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Any scroll state change marks the list as touched. After that,
                // judgeTestIsCollected stops setting the collect icon for the last practised item.
                if (!isListScrolled) {
                    isListScrolled = true
                }
                val layoutManager = actPunchCardExerciseRv.layoutManager!! as LinearLayoutManager
                val firstItemPosition = layoutManager.findFirstVisibleItemPosition()
                // Only positions inside the loaded list are handled. A change of page refreshes
                // the collect icon, and items of type 20 are marked chosen as soon as they are
                // viewed.
                if (exercisesList.size > firstItemPosition) {
                    if (mPosition != firstItemPosition) {
                        mPosition = firstItemPosition
                        judgeSingleTestCollect()
                        if (exercisesList[mPosition].type == 20 && !exercisesList[mPosition].isChosed) {
                            exercisesList[mPosition].isChosed = true
                        }
                    }
                    // Every state change records the current page. At the last page, once two or
                    // more entries are recorded, the first time this check runs it only clears the
                    // flag and the record and never opens the sheet. Later checks open the answer
                    // sheet when the first two recorded entries are the same index. Only those
                    // first two entries are compared, and the record is cleared after each check
                    // at the last page.
                    currentPositionList.add(mPosition)
                    try {
                        when (exercisesList[mPosition].type) {
                            20 -> {
                            }
                            else -> {
                                exercisesList[mPosition].type
                            }
                        }
                        // 在最后一题再次向右滑动时进入答题卡
                        if (currentPositionList.size >= 2 &&
                                firstItemPosition == exercisesList.size - 1) {
                            val isSameIndex = if (currentPositionList[0] == currentPositionList[1]) {
                                true
                            } else {
                                false
                            }
                            if (firstItemPosition == mPosition && isSameIndex && !isFirstRightSmooth) {
                                startToAnswerSheetPage()
                            }
                            isFirstRightSmooth = false
                            currentPositionList.clear()
                        }
                    } catch (e: Exception) {
                        // Exceptions inside the try are logged rather than rethrown, so later
                        // scroll events are still handled.
                        LogUtil.getInstance().logE(e.message, "initRvSmoothMonitor")
                    }
                }
            }
        })
    }

    /**
     * RecyclerView滑动时判断当前是否收藏
     */
    private fun judgeSingleTestCollect(position: Int = mPosition) {
        // The position defaults to mPosition. Out-of-range positions leave the icon as it is.
        if (exercisesList.size > position && position >= 0) {
            if (exercisesList[position].isCollected) {
                actPunchCardExerciseBottomCollect.setImageResource(R.mipmap.punch_card_exercise_bottom_collected)
            } else {
                actPunchCardExerciseBottomCollect.setImageResource(R.mipmap.punch_card_exercise_bottom_collect)
            }
        }
    }

    /**
     * 初始化点击事件
     */
    private fun initOnClick() {
        // The answer-sheet button goes through startToAnswerSheetPage, which does nothing while
        // the total-timer executor is null, as it is before the exercises load.
        actPunchCardExerciseBottomSheet.setOnClickListener {
            startToAnswerSheetPage()
            TCAgent.onEvent(this@PunchCardExerciseActivity, "app_kxb_AnswerSheet")
        }
        actPunchCardExerciseBottomCollect.setOnClickListener {
            // Collecting needs a non-empty userToken in SharedPreferences. Without one, the login
            // screen opens and no request is made.
            if (SPUtils.getString("userToken").isNotEmpty()) {
                changeCurrentTopicCollectState()
                TCAgent.onEvent(this@PunchCardExerciseActivity, "app_kxb_Collection")
            } else {
                tStartActivity(LoginActivity::class.java, null)
            }
        }
        // These run after initRv has assigned the adapter, which initUserChoseOption uses.
        initUserChoseOption()
        initPageFontSize()
    }

    /**
     * 用户点击收藏
     */
    private fun changeCurrentTopicCollectState() {
        // position is captured now, so the response flips the item shown at click time even if the
        // user has swiped on. The icon refresh afterwards uses the page shown when the response
        // arrives. behavior is 2 for an item already collected and 1 otherwise.
        val position = mPosition
        val entityId = exercisesList[position].id
        val status = if (exercisesList[position].isCollected) {
            2
        } else {
            1
        }
        val jsonObject = JSONObject()
        jsonObject.put("type", 1)
        jsonObject.put("subjectId", subjectId)
        jsonObject.put("contentId", entityId)
        jsonObject.put("behavior", status)
        OkGoUtils.postSlCommonData("api/question/addCollection", object : DarkStringCallBack() {

            override fun onSuccess(response: Response<String>?) {
                val entity = if (response?.body() != null) {
                    response.body().captureTransitionError(DarkCommonEntity::class.java)
                } else {
                    null
                }
                // The local flag flips only on status 200; other statuses change nothing and show
                // no message. An unparsable or missing body shows a parse-error toast instead.
                if (entity != null) {
                    if (entity.status == 200) {
                        this@PunchCardExerciseActivity.showToast(entity.msg)
                        exercisesList[position].isCollected = !exercisesList[position].isCollected
                        judgeSingleTestCollect()
                        TCAgent.onEvent(this@PunchCardExerciseActivity, "app_kxb_Topic_$entityId")
                    }
                } else {
                    showToast("网络请求：解析错误")
                }
            }
        }, jsonObject)
    }

    /**
     * 初始化用户选项交互逻辑
     */
    private fun initUserChoseOption() {
        // View types 1 and 5 take the single-choice path, and 2 and 6 take the multi-choice path.
        // Types 5 and 6 both use the read id lists, and other view types ignore clicks.
        examPagerExercisesRvAdapter.setOnItemChildClickListener { _, view, position ->
            when (examPagerExercisesRvAdapter.getItemViewType(position)) {
                1 -> singleChoiceOnClick(position, view, singleChoiceOptionIdList, singleChoiceLetterIdList, singleChoiceContentIdList)
                2 -> moreChoiceOnClick(position, view, moreChoiceOptionIdList, moreChoiceLetterIdList, moreChoiceContentIdList)
                5 -> singleChoiceOnClick(position, view, readChoiceOptionIdList, readChoiceLetterIdList, readChoiceContentIdList)
                6 -> moreChoiceOnClick(position, view, readChoiceOptionIdList, readChoiceLetterIdList, readChoiceContentIdList)
            }
        }
    }

    /**
     * 判断多选Item点击选项
     */
    private fun moreChoiceOnClick(position: Int, view: View, optionIdList: List<Int>, letterIdList: List<Int>, contentIdList: List<Int>) {
        // Clicks on the first six option ids toggle that choice. The seventh id is the next
        // button: it marks the item chosen, submits the current selection as type 2, moves on and
        // restarts the per-question timer. Nothing is submitted if userChoiceOptions is still
        // null, but the page moves on and the timer restarts anyway.
        when (view.id) {
            optionIdList[0] -> judgeMoreItemState(position, 0, view, letterIdList, contentIdList)
            optionIdList[1] -> judgeMoreItemState(position, 1, view, letterIdList, contentIdList)
            optionIdList[2] -> judgeMoreItemState(position, 2, view, letterIdList, contentIdList)
            optionIdList[3] -> judgeMoreItemState(position, 3, view, letterIdList, contentIdList)
            optionIdList[4] -> judgeMoreItemState(position, 4, view, letterIdList, contentIdList)
            optionIdList[5] -> judgeMoreItemState(position, 5, view, letterIdList, contentIdList)
            optionIdList[6] -> {
                exercisesList[position].isChosed = true
                exercisesList[position].userChoiceOptions?.let { submitSingleAnswer(position, it, 2) }
                smoothItemMove(position)
                resetSingleTimer()
            }
        }
    }

    /**
     * 判断多选Item当前选中状态
     */
    private fun judgeMoreItemState(position: Int, index: Int, itemView: View, letterIdList: List<Int>, contentIdList: List<Int>) {
        // Toggles index in the item's selection list and restyles the option. Example: taps on A,
        // C, then A give [0], then [0, 2], then [2], because remove here takes the value, not a
        // position. With no options nothing toggles, but a null selection is still replaced by an
        // empty list, so the next button would submit an empty answer.
        val options = exercisesList[position].options
        val userChoiceAnswer = exercisesList[position].userChoiceOptions ?: mutableListOf()
        if (!options.isNullOrEmpty()) {
            if (!userChoiceAnswer.contains(index)) {
                changeMoreItemState(index, true, itemView, letterIdList, contentIdList)
                userChoiceAnswer.add(index)
            } else {
                changeMoreItemState(index, false, itemView, letterIdList, contentIdList)
                userChoiceAnswer.remove(index)
            }
        }
        exercisesList[position].userChoiceOptions = userChoiceAnswer
    }

    /**
     * 更改多项选择状态
     */
    private fun changeMoreItemState(index: Int, isChosed: Boolean, itemView: View, letterIdList: List<Int>, contentIdList: List<Int>) {
        // Only indexes 0 to 5 have styles; any other index changes no view.
        when (index) {
            0 -> changeMoreItemStatus(itemView, isChosed, letterIdList[0], contentIdList[0])
            1 -> changeMoreItemStatus(itemView, isChosed, letterIdList[1], contentIdList[1])
            2 -> changeMoreItemStatus(itemView, isChosed, letterIdList[2], contentIdList[2])
            3 -> changeMoreItemStatus(itemView, isChosed, letterIdList[3], contentIdList[3])
            4 -> changeMoreItemStatus(itemView, isChosed, letterIdList[4], contentIdList[4])
            5 -> changeMoreItemStatus(itemView, isChosed, letterIdList[5], contentIdList[5])
        }
    }

    /**
     * 更改多选Item选中状态
     */
    private fun changeMoreItemStatus(itemView: View, isChosed: Boolean, letterId: Int, contentId: Int) {
        // letterId and contentId are looked up inside the clicked item view, so they must be ids
        // under that view. A selected letter gets a solid blue square with white text; a
        // deselected one goes back to a white square with a blue border.
        val letter = itemView.findViewById<TextView>(letterId)
        val content = itemView.findViewById<TextView>(contentId)
        if (isChosed) {
            letter.setBackgroundResource(R.drawable.shape_square_solid_blue)
            letter.setTextColor(Color.WHITE)
            content.setTextColor(resources.getColor(R.color.colorStandard))
        } else {
            letter.setBackgroundResource(R.drawable.shape_square_solid_white_border_blue)
            letter.setTextColor(resources.getColor(R.color.colorStandard))
            content.setTextColor(resources.getColor(R.color.colorTextBlack))
        }
    }

    /**
     * 判断单选Item选中状态
     */
    private fun singleChoiceOnClick(position: Int, view: View, optionIdList: List<Int>, letterIdList: List<Int>, contentIdList: List<Int>) {
        // The item is marked chosen first, so it is flagged even when the view id matches none of
        // the six options. In that case answer 0 is submitted.
        exercisesList[position].isChosed = true
        val answer = when (view.id) {
            optionIdList[0] -> {
                changeSingleItemState(view, position, letterIdList[0], contentIdList[0])
                0
            }
            optionIdList[1] -> {
                changeSingleItemState(view, position, letterIdList[1], contentIdList[1])
                1
            }
            optionIdList[2] -> {
                changeSingleItemState(view, position, letterIdList[2], contentIdList[2])
                2
            }
            optionIdList[3] -> {
                changeSingleItemState(view, position, letterIdList[3], contentIdList[3])
                3
            }
            optionIdList[4] -> {
                changeSingleItemState(view, position, letterIdList[4], contentIdList[4])
                4
            }
            optionIdList[5] -> {
                changeSingleItemState(view, position, letterIdList[5], contentIdList[5])
                5
            }
            else -> {
                0
            }
        }
        // The answer is submitted before resetSingleTimer, so useTime still holds the seconds
        // spent on this question; the reset then zeroes the count for the next one.
        submitSingleAnswer(position, mutableListOf(answer), 1)
        smoothItemMove(position)
        resetSingleTimer()
    }

    /**
     * 重置单题计时
     */
    private fun resetSingleTimer() {
        // The old executor is shut down and dropped before startSingleTimer, which builds a new
        // one only when the field is null; without this the old tick would keep running next to
        // the new one. The restarted tick fires at once, so singleUseTime reads 1 right away.
        singleUseTime = 0
        singleScheduledThreadPoolExecutor?.shutdownNow()
        singleScheduledThreadPoolExecutor = null
        startSingleTimer()
    }

    /**
     * 提交单题答案
     */
    private fun submitSingleAnswer(position: Int, userChoiceAnswers: MutableList<Int>, topicType: Int) {
        // The same list instance is stored as both userAnswer.answer and userChoiceOptions, so a
        // later change to one shows in the other. useTime is the per-question tick count in
        // seconds, and from is fixed at 2.
        exercisesList[position].userAnswer.answer = userChoiceAnswers
        exercisesList[position].userChoiceOptions = userChoiceAnswers
        val entityId = exercisesList[position].id
        val jsonObject = JSONObject()
        jsonObject.put("questionId", entityId)
        jsonObject.put("from", 2)
        jsonObject.put("useTime", singleUseTime)
        jsonObject.put("type", topicType)
        jsonObject.put("answers", userChoiceAnswers)
        // getSubmitSingleAnswerUrl is evaluated as an argument before the post, so its extra
        // fields are already in jsonObject when the request is built.
        OkGoUtils.postSlCommonData(getSubmitSingleAnswerUrl(jsonObject), SubmitSingleAnswerCallBack(), jsonObject)
    }

    /**
     * 根据来源补充提交参数并返回提交地址
     */
    private fun getSubmitSingleAnswerUrl(jsonObject: JSONObject): String {
        // Adds the source-specific ids to jsonObject as a side effect and returns the endpoint.
        // Only the ExamPaperActivity source sends examinationId in place of paperId, and it sends
        // the parent category and subject only when both parent ids are non-zero. Example:
        // parentCategoryId 7 with parentSubjectId 0 falls back to the stored categoryId and
        // subjectId. An unknown source still gets the fields but an empty path.
        return when (fromWhere) {
            "ExamPaperActivity" -> {
                jsonObject.put("examinationId", commonPaperId)
                if (parentCategoryId == 0 || parentSubjectId == 0) {
                    jsonObject.put("categoryId", categoryId)
                    jsonObject.put("subjectId", subjectId)
                } else {
                    jsonObject.put("categoryId", parentCategoryId)
                    jsonObject.put("subjectId", parentSubjectId)
                }
                "api/question/examinationRecord"
            }
            "SectionChildExerciseFragment" -> {
                jsonObject.put("categoryId", categoryId)
                jsonObject.put("subjectId", subjectId)
                jsonObject.put("paperId", commonPaperId)
                "api/question/record"
            }
            "PunchCard" -> {
                jsonObject.put("categoryId", categoryId)
                jsonObject.put("subjectId", subjectId)
                jsonObject.put("paperId", commonPaperId)
                "api/question/clockRecord"
            }
            "FromMineCollect" -> {
                jsonObject.put("categoryId", categoryId)
                jsonObject.put("subjectId", subjectId)
                jsonObject.put("paperId", commonPaperId)
                "api/question/recordCollection"
            }
            "FromWrongTopic" -> {
                jsonObject.put("categoryId", categoryId)
                jsonObject.put("subjectId", subjectId)
                jsonObject.put("paperId", commonPaperId)
                "api/question/recordError"
            }
            else -> {
                jsonObject.put("categoryId", categoryId)
                jsonObject.put("subjectId", subjectId)
                jsonObject.put("paperId", commonPaperId)
                ""
            }
        }
    }

    /**
     * 根据情况RecyclerView平滑移动
     */
    private fun smoothItemMove(position: Int) {
        // Before the last item the list scrolls one page on; on the last item the answer sheet
        // opens instead. With an empty list, size - 1 is -1, so neither branch runs.
        if (position < exercisesList.size - 1) {
            actPunchCardExerciseRv.smoothScrollToPosition(position + 1)
        } else if (position == exercisesList.size - 1) {
            startToAnswerSheetPage()
        }
    }

    /**
     * 去答题卡页面
     */
    private fun startToAnswerSheetPage() {
        // The Runnable is given the activity and runs on the total-timer executor, so this call
        // does nothing while that executor is null.
        allScheduledThreadPoolExecutor?.execute(StartToAnswerSheetPageRunnable(this))
    }

    /**
     * 选中Item状态
     */
    private fun changeSingleItemState(view: View, position: Int, letterId: Int, contentId: Int) {
        // The previously highlighted letter and content views are kept on the data item, so a new
        // choice on the same question can restore their colours before the new option is
        // highlighted. The stored pair is replaced only when both views differ from it; tapping
        // the same option again keeps it.
        val optionTvLetter = view.findViewById<TextView>(letterId)
        val optionTvContent = view.findViewById<TextView>(contentId)
        val oldOptionTvContent = exercisesList[position].oldOptionTvContent
        val oldOptionTvLetter = exercisesList[position].oldOptionTvLetter
        if (oldOptionTvContent != null && oldOptionTvLetter != null) {
            oldOptionTvContent.setTextColor(resources.getColor(R.color.colorTextBlack))
            oldOptionTvLetter.setTextColor(resources.getColor(R.color.colorStandard))
            oldOptionTvLetter.setBackgroundResource(R.drawable.shape_btn_blue_hollow_circle)
        }
        optionTvLetter?.setTextColor(resources.getColor(R.color.colorWhite))
        optionTvLetter?.setBackgroundResource(R.drawable.shape_btn_blue_circle)
        optionTvContent?.setTextColor(resources.getColor(R.color.colorStandard))
        if (optionTvLetter != oldOptionTvLetter && optionTvContent != oldOptionTvContent) {
            exercisesList[position].oldOptionTvContent = optionTvContent
            exercisesList[position].oldOptionTvLetter = optionTvLetter
        }
    }

    /**
     * 初始化请求
     */
    private fun initData() {
        // Loading starts only after the list, adapter and click handlers are set up in initView.
        requestTestPaper()
    }

    /**
     * 请求套卷
     */
    private fun requestTestPaper() {
        // The loading dialog shown here is dismissed on failure paths or, on success, when
        // judgeTestIsCollected gets the collect status of the last item. The PunchCard source
        // needs two calls, one to create the paper and one to load it. Other sources take their
        // URL and body from judgeFromWhere and need a single call.
        customLoadingViewDialog.showDarkPopupWindow()
        if (fromWhere != "PunchCard") {
            val pair = judgeFromWhere()
            val url = pair.first
            val jsonObject = pair.second
            OkGoUtils.postSlCommonData(url, object : DarkStringCallBack() {
                override fun onSuccess(response: Response<String>?) {
                    this@PunchCardExerciseActivity.analysisNetWorkData(response)
                }

                // A failed load only shows a toast and hides the dialog; the error hint stays
                // hidden.
                override fun onError(response: Response<String>?) {
                    showToast(response?.message())
                    hideLoadingView()
                }
            }, jsonObject)
        } else {
            initTopBar("打卡练习", this@PunchCardExerciseActivity,
                    window, color = Color.WHITE, statusView = actPunchCardExerciseTopBar)
            generatePunchCardPagerId(subjectId)
        }
    }

    /**
     * 取消进度条
     */
    private fun hideLoadingView() {
        // The dialog is dismissed only while showing, so repeated calls from several failure paths
        // do nothing after the first.
        if (customLoadingViewDialog.isShowing) {
            customLoadingViewDialog.dismiss()
        }
    }

    /**
     * 根据来源获取请求地址和参数，并设置标题
     */
    private fun judgeFromWhere(): Pair<String, JSONObject> {
        // subjectId and categoryId are put first. For ExamPaperActivity with both parent ids
        // non-zero they are overwritten, since JSONObject.put replaces an existing key. Each known
        // source also sets its own top-bar title; ExamPaperActivity uses mExamTitle when it is not
        // empty. An unknown source returns an empty URL and sets no title.
        val jsonObject = JSONObject()
        jsonObject.put("subjectId", subjectId)
        jsonObject.put("categoryId", categoryId)
        val url = when (fromWhere) {
            "FromWrongTopic" -> {
                jsonObject.put("id", commonPaperId)
                initTopBar("错题练习", this@PunchCardExerciseActivity,
                        window, color = Color.WHITE, statusView = actPunchCardExerciseTopBar)
                "api/question/paperInfoError"
            }
            "SectionChildExerciseFragment" -> {
                jsonObject.put("id", commonPaperId)
                initTopBar("章节练习", this@PunchCardExerciseActivity,
                        window, color = Color.WHITE, statusView = actPunchCardExerciseTopBar)
                "api/question/paperInfo"
            }
            "FromMineCollect" -> {
                jsonObject.put("id", commonPaperId)
                initTopBar("收藏练习", this@PunchCardExerciseActivity,
                        window, color = Color.WHITE, statusView = actPunchCardExerciseTopBar)
                "api/question/paperCollectionInfo"
            }
            "ExamPaperActivity" -> {
                jsonObject.put("examinationId", commonPaperId)
                if (parentSubjectId != 0 && parentCategoryId != 0) {
                    jsonObject.put("subjectId", parentSubjectId)
                    jsonObject.put("categoryId", parentCategoryId)
                }
                if (mExamTitle.isEmpty()) {
                    initTopBar("历年真题", this@PunchCardExerciseActivity,
                            window, color = Color.WHITE, statusView = actPunchCardExerciseTopBar)
                } else {
                    initTopBar(mExamTitle, this@PunchCardExerciseActivity,
                            window, color = Color.WHITE, statusView = actPunchCardExerciseTopBar)
                }
                "api/question/examinationInfo"
            }
            else -> ""
        }
        return Pair(url, jsonObject)
    }

    /**
     * 生成打卡练习套卷Id
     */
    private fun generatePunchCardPagerId(subjectId: Int) {
        // Only status 200 with non-null data goes on to the paper load. Any other parsed outcome
        // hides the loading dialog and shows the page error, while a transport error only shows a
        // toast.
        val jsonObject = JSONObject()
        jsonObject.put("subjectId", subjectId)
        OkGoUtils.postSlCommonData("api/question/createPaperClock", object : DarkStringCallBack() {
            override fun onSuccess(response: Response<String>?) {
                val entity = if (response?.body() != null) {
                    response.body().captureTransitionError(GeneratePaperIdEntity::class.java)
                } else {
                    null
                }
                if (entity != null) {
                    if (entity.status == 200 && entity.data != null) {
                        requestPunchCardPager(entity.data!!)
                    } else {
                        hideLoadingView()
                        pageOnError(entity.msg)
                    }
                } else {
                    hideLoadingView()
                    pageOnError("网络请求：解析错误")
                }
            }

            override fun onError(response: Response<String>?) {
                showToast(response?.message())
                hideLoadingView()
            }

        }, jsonObject)

    }

    /**
     * 请求套卷真题
     */
    private fun requestPunchCardPager(data: GeneratePaperIdData) {
        // commonPaperId is set from the created paper only when this load succeeds. Answers
        // submitted on the PunchCard source then carry that id as paperId.
        val jsonObject = JSONObject().apply {
            put("id", data.id)
        }
        OkGoUtils.postSlCommonData("api/question/paperClockInfo", object : DarkStringCallBack() {
            override fun onSuccess(response: Response<String>?) {
                commonPaperId = data.id
                analysisNetWorkData(response)
            }
        }, jsonObject)
    }

    /**
     * 单题计时器
     */
    private fun startSingleTimer(time: Int = 0) {
        // The executor is created lazily, and the tick task is added without checking for an
        // existing one; resetSingleTimer and stopTimer shut the old executor down first. Each tick
        // adds one before sending, and the first tick has no delay: time = 0 gives arg1 = 1 at
        // once, then 2, 3 and so on, one second apart. The tick runs on an executor thread and
        // only hands the count to mHandler.
        if (singleScheduledThreadPoolExecutor == null) {
            singleScheduledThreadPoolExecutor = ScheduledThreadPoolExecutor(3)
        }
        var count = time
        singleScheduledThreadPoolExecutor!!.scheduleWithFixedDelay({
            count++
            val msg = Message.obtain()
            msg.what = IS_START_SINGLE_TOPIC_TIMER
            msg.arg1 = count
            mHandler.sendMessage(msg)
        }, 0, 1, TimeUnit.SECONDS)
    }

    /**
     * 总计时器
     */
    private fun startGlobalTimer(time: Int = 0) {
        // isTimerOpen keeps a second call from scheduling another tick while one runs; stopTimer
        // clears it. The first call also clears isFirstIntoPage so that later resumes restart the
        // timers, and it swaps the time icon for the text view. Example: resuming with a saved 125
        // sends 126 first, shown as 02:06. The same pool runs the page's Runnables.
        if (!isTimerOpen) {
            isFirstIntoPage = false
            isTimerOpen = true
            actPunchCardExerciseBottomIvTime.visibility = View.GONE
            actPunchCardExerciseBottomTvTime.visibility = View.VISIBLE
            var count = time
            if (allScheduledThreadPoolExecutor == null) {
                allScheduledThreadPoolExecutor = ScheduledThreadPoolExecutor(5)
            }
            allScheduledThreadPoolExecutor!!.scheduleWithFixedDelay({
                count++
                val msg = Message.obtain()
                msg.what = IS_START_GLOBAL_TIMER
                msg.arg1 = count
                mHandler.sendMessage(msg)
            }, 0, 1, TimeUnit.SECONDS)
        }
    }

    /**
     * 解析网络返回的数据
     */
    private fun analysisNetWorkData(response: Response<String>?) {
        // studyPunchCardTestEntity is assigned even when the status is not 200, so its msg can be
        // shown. Success needs status 200 and a non-empty data list; an empty list is treated as
        // an error and shows the server message.
        val entity = if (response?.body() != null) {
            response.body().captureTransitionError(CommonExercisesEntity::class.java)
        } else {
            null
        }
        if (entity != null) {
            studyPunchCardTestEntity = entity
            val entityData = studyPunchCardTestEntity.data
            if (studyPunchCardTestEntity.status == 200 && !entityData.isNullOrEmpty()) {
                judgeFromWherePage(entityData)
            } else {
                hideLoadingView()
                pageOnError(studyPunchCardTestEntity.msg)
            }
        } else {
            hideLoadingView()
            pageOnError("数据解析错误")
        }
    }

    /**
     * 判断从哪个页面跳转过来
     */
    private fun judgeFromWherePage(list: List<CommonExercisesData>) {
        // The two flags go to the Runnable. ExamPaperActivity gives (false, true),
        // SectionChildExerciseFragment gives (true, false), and every other source gives (false,
        // false).
        val isFromSection: Boolean
        val isFromExamPager: Boolean
        when (fromWhere) {
            "ExamPaperActivity" -> {
                isFromSection = false
                isFromExamPager = true
            }
            "SectionChildExerciseFragment" -> {
                isFromSection = true
                isFromExamPager = false
            }
            else -> {
                isFromSection = false
                isFromExamPager = false
            }
        }
        // The list is cleared and refilled rather than replaced, because the adapter holds this
        // same instance.
        if (exercisesList.isNotEmpty()) {
            exercisesList.clear()
        }
        exercisesList.addAll(list)
        // startGlobalTimer must run first: it creates the executor that judgeEveryTopicType
        // submits to, and without that executor the Runnable would never run.
        startGlobalTimer()
        judgeEveryTopicType(isFromSection, isFromExamPager)
        startSingleTimer()
    }

    /**
     * 判断当前不同题型填充Item
     */
    private fun judgeEveryTopicType(isFromSection: Boolean, isFromExamPager: Boolean) {
        // JudgeEveryTopicTypeRunnable runs off the main thread on the total-timer executor and
        // receives this activity along with both flags.
        allScheduledThreadPoolExecutor?.execute(JudgeEveryTopicTypeRunnable(
                this@PunchCardExerciseActivity, isFromSection, isFromExamPager))
    }

    /**
     * 错误显示
     */
    private fun pageOnError(msg: String) {
        // Hides the list and shows the error hint. An empty message leaves the hint's default text
        // and shows no toast.
        actPunchCardExerciseRv.visibility = View.GONE
        actPunchCardExerciseErrorHint.visibility = View.VISIBLE
        if (msg.isNotEmpty()) {
            showToast(msg)
            actPunchCardExerciseErrorHint.findViewById<TextView>(R.id.common_no_data_tv_hint).text = msg
        }
    }


    /**
     * 初始化页面改变字体大小按钮
     */
    private fun initPageFontSize() {
        // The size button toggles the font panel between visible and gone, and it logs an event on
        // every click.
        actPunchCardExerciseBottomSize.setOnClickListener {
            if (this@PunchCardExerciseActivity.actPunchCardExerciseFontSize.visibility == View.VISIBLE) {
                this@PunchCardExerciseActivity.actPunchCardExerciseFontSize.visibility = View.GONE
            } else {
                this@PunchCardExerciseActivity.actPunchCardExerciseFontSize.visibility = View.VISIBLE
            }
            TCAgent.onEvent(this@PunchCardExerciseActivity, "app_kxb_Font")
        }
        // Small/Medium/BigFontSizeClickListener did not exist; the listeners are
        // PunchCardFontSize1/2/3Listener.
        actPunchCardIvSmallSize.setOnClickListener(PunchCardFontSize1Listener(this@PunchCardExerciseActivity))
        actPunchCardIvMediumSize.setOnClickListener(PunchCardFontSize2Listener(this@PunchCardExerciseActivity))
        actPunchCardIvBigSize.setOnClickListener(PunchCardFontSize3Listener(this@PunchCardExerciseActivity))
    }

    /**
     * 查询题目收藏状态
     */
    internal fun judgeTestIsCollected(position: Int, lastPracticeIndex: Int) {
        // Asks the server whether the item at position is collected and stores the answer on that
        // item. The icon is set only for lastPracticeIndex and only while the user has not
        // scrolled, so a late response does not overwrite the icon of a page the user has moved
        // to. The response for the last position dismisses the loading dialog, even if earlier
        // responses are still pending.
        val entityId = exercisesList[position].id
        val jsonObject = JSONObject()
        jsonObject.put("type", 1)
        jsonObject.put("contentId", entityId)
        OkGoUtils.postSlCommonData("api/question/statusCollection", object : DarkStringCallBack() {
            override fun onSuccess(response: Response<String>?) {
                val entity = if (response?.body() != null) {
                    response.body().captureTransitionError(DetectionCollectEntity::class.java)
                } else {
                    null
                }
                if (entity != null) {
                    if (entity.status == 200 && entity.data != null) {
                        exercisesList[position].isCollected = entity.data!!.status
                        if (position == lastPracticeIndex && !isListScrolled) {
                            judgeSingleTestCollect(position)
                        }
                        if (position == exercisesList.size - 1) {
                            hideLoadingView()
                        }
                    } else {
                        // A non-200 status or a parse failure also hides the dialog and shows a
                        // toast, and the item's collected flag is left unchanged.
                        hideLoadingView()
                        showToast(entity.msg)
                    }
                } else {
                    hideLoadingView()
                    showToast("网络请求：解析错误")
                }
            }

            override fun onError(response: Response<String>?) {
                hideLoadingView()
                showToast(response?.message())
            }
        }, jsonObject)
    }

    /**
     * The timers stop on every pause, so no time is counted while the page is hidden; onResume
     * starts them again.
     */
    override fun onPause() {
        super.onPause()
        stopTimer()
        TCAgent.onPageEnd(this@PunchCardExerciseActivity, "app_kxb_AnswerPage")
    }

    /**
     * 关闭定时器
     */
    private fun stopTimer() {
        // Order matters: the total count is saved before its executor is shut down, so that
        // onResume can continue from it. Clearing isTimerOpen lets startGlobalTimer schedule
        // again. Nulling both fields makes the next start build fresh executors, since an executor
        // that has been shut down refuses new tasks.
        isTimerOpen = false
        oldAllMillSeconds = allMillSeconds
        allScheduledThreadPoolExecutor?.shutdownNow()
        allScheduledThreadPoolExecutor = null
        singleScheduledThreadPoolExecutor?.shutdownNow()
        singleScheduledThreadPoolExecutor = null
    }

    override fun bindLayout(): Int = R.layout.activity_punch_card_exercise

    /**
     * The two codes tell the Handler which counter a message carries. The string is the
     * SharedPreferences key for the one-time hint.
     */
    companion object {
        const val IS_START_GLOBAL_TIMER = 101
        const val IS_START_SINGLE_TOPIC_TIMER = 102
        const val USER_IS_FIRST_PUNCH_CARD_EXERCISES = "USER_IS_FIRST_PUNCH_CARD_EXERCISES"
    }

    /**
     * 处理计时消息：更新总计时显示和单题用时
     */
    @SuppressLint("HandlerLeak")
    private var mHandler = object : Handler(Looper.getMainLooper()) {
        // The Handler runs on the main looper, so both counters are written and the time view is
        // updated on the UI thread, in the order the ticks were posted.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                IS_START_GLOBAL_TIMER -> {
                    allMillSeconds = msg.arg1
                    // The count is in seconds. 125 gives "02:05", and the minutes go on past an
                    // hour, so 3725 shows "62:05".
                    actPunchCardExerciseBottomTvTime.text = String.format("%02d:%02d", allMillSeconds / 60, allMillSeconds % 60)
                }
                IS_START_SINGLE_TOPIC_TIMER -> {
                    // singleUseTime is read by submitSingleAnswer as useTime.
                    singleUseTime = msg.arg1
                }
            }
        }
    }

    /**
     * 单选的选项Id集合
     */
    private val singleChoiceOptionIdList = mutableListOf(
            R.id.item_punch_card_exercise_ll_first_option, R.id.item_punch_card_exercise_ll_second_option,
            R.id.item_punch_card_exercise_ll_third_option, R.id.item_punch_card_exercise_ll_fourth_option,
            R.id.item_punch_card_exercise_ll_fifth_option, R.id.item_punch_card_exercise_ll_sixth_option)

    /**
     * 单选List集合，将Letter存储到List中
     */
    private val singleChoiceLetterIdList = mutableListOf(
            R.id.item_punch_card_exercise_radio_btn_first_option, R.id.item_punch_card_exercise_radio_btn_second_option,
            R.id.item_punch_card_exercise_radio_btn_third_option, R.id.item_punch_card_exercise_radio_btn_fourth_option,
            R.id.item_punch_card_exercise_radio_btn_fifth_option, R.id.item_punch_card_exercise_radio_btn_sixth_option)

    /**
     * 单选Content集合
     */
    private val singleChoiceContentIdList = mutableListOf(
            R.id.item_punch_card_exercise_tv_first_option, R.id.item_punch_card_exercise_tv_second_option,
            R.id.item_punch_card_exercise_tv_third_option, R.id.item_punch_card_exercise_tv_fourth_option,
            R.id.item_punch_card_exercise_tv_fifth_option, R.id.item_punch_card_exercise_tv_sixth_option)

    /**
     * 多选Id集合，最后一项为下一步按钮
     */
    private val moreChoiceOptionIdList = mutableListOf(
            R.id.item_punch_card_exercise_more_choice_ll_first_option, R.id.item_punch_card_exercise_more_choice_ll_second_option,
            R.id.item_punch_card_exercise_more_choice_ll_third_option, R.id.item_punch_card_exercise_more_choice_ll_fourth_option,
            R.id.item_punch_card_exercise_more_choice_ll_fifth_option, R.id.item_punch_card_exercise_more_choice_ll_sixth_option,
            R.id.item_punch_card_exercise_more_choice_btn_next)

    /**
     * 多选Letter集合
     */
    private val moreChoiceLetterIdList = mutableListOf(
            R.id.item_punch_card_exercise_more_choice_radio_btn_first_option, R.id.item_punch_card_exercise_more_choice_radio_btn_second_option,
            R.id.item_punch_card_exercise_more_choice_radio_btn_third_option, R.id.item_punch_card_exercise_more_choice_radio_btn_fourth_option,
            R.id.item_punch_card_exercise_more_choice_radio_btn_fifth_option, R.id.item_punch_card_exercise_more_choice_radio_btn_sixth_option)

    /**
     * 多选Content集合
     */
    private val moreChoiceContentIdList = mutableListOf(
            R.id.item_punch_card_exercise_more_choice_tv_first_option, R.id.item_punch_card_exercise_more_choice_tv_second_option,
            R.id.item_punch_card_exercise_more_choice_tv_third_option, R.id.item_punch_card_exercise_more_choice_tv_fourth_option,
            R.id.item_punch_card_exercise_more_choice_tv_fifth_option, R.id.item_punch_card_exercise_more_choice_tv_sixth_option)

    /**
     * 阅读题选项Id集合，最后一项为下一步按钮
     */
    private val readChoiceOptionIdList = mutableListOf(
            R.id.item_punch_card_exercise_read_ll_first_option, R.id.item_punch_card_exercise_read_ll_second_option,
            R.id.item_punch_card_exercise_read_ll_third_option, R.id.item_punch_card_exercise_read_ll_fourth_option,
            R.id.item_punch_card_exercise_read_ll_fifth_option, R.id.item_punch_card_exercise_read_ll_sixth_option,
            R.id.item_punch_card_exercise_read_more_btn_next)

    /**
     * 选项（Letter集合，包含六道选项）
     */
    private val readChoiceLetterIdList = mutableListOf(
            R.id.item_punch_card_exercise_read_radio_btn_first_option, R.id.item_punch_card_exercise_read_radio_btn_second_option,
            R.id.item_punch_card_exercise_read_radio_btn_third_option, R.id.item_punch_card_exercise_read_radio_btn_fourth_option,
            R.id.item_punch_card_exercise_read_radio_btn_fifth_option, R.id.item_punch_card_exercise_read_radio_btn_sixth_option)

    /**
     * 选项（Content集合，包含六道选项）
     */
    private val readChoiceContentIdList = mutableListOf(
            R.id.item_punch_card_exercise_read_tv_first_option, R.id.item_punch_card_exercise_read_tv_second_option,
            R.id.item_punch_card_exercise_read_tv_third_option, R.id.item_punch_card_exercise_read_tv_fourth_option,
            R.id.item_punch_card_exercise_read_tv_fifth_option, R.id.item_punch_card_exercise_read_tv_sixth_option)

}
