/*
 * Shows a punch-card practice report with accuracy, time used, question count and a six-column
 * grid of per-question answers, where tapping a cell or either button opens PunchCardAnaActivity.
 * Data comes either from a JSON string in the intent's "acenBundle" bundle or, when that string is
 * absent, from a POST to api/question/clockSubmit. Both paths append to userChoiceAnswerList,
 * which the adapter shares by reference, and then fill the header views. A share popup is shown on
 * window focus, gated by counters kept in SPUtils, and its image material is fetched separately.
 */
package com.taldera.xiao_yunxue_formal.business.study.ui.question.punchcard

import android.os.Bundle

import androidx.recyclerview.widget.GridLayoutManager

import com.google.gson.Gson
import com.taldera.base_common.widget.utils.DateUtil
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.base.BaseActivity
import com.taldera.xiao_yunxue_formal.business.person.adapter.CommonPracticeReportRvAdapter
import com.taldera.xiao_yunxue_formal.entity.question.CommonSubmitData
import com.taldera.xiao_yunxue_formal.entity.question.CommonSubmitDataX
import com.taldera.xiao_yunxue_formal.entity.question.CommonSubmitEntity
import com.taldera.xiao_yunxue_formal.entity.system.PunchCardImgMaterialEntity
import com.taldera.xiao_yunxue_formal.network.OkGoUtils
import com.taldera.xiao_yunxue_formal.widget.custom.popup.CustomPunchCardPopupWindow
import com.taldera.xiao_yunxue_formal.widget.uits.DarkStringCallBack
import com.taldera.xiao_yunxue_formal.widget.uits.captureTransitionError
import com.taldera.xiao_yunxue_formal.widget.uits.initTopBar
import com.taldera.xiao_yunxue_formal.widget.uits.SPUtils
import com.lzy.okgo.model.Response
import com.tendcloud.tenddata.TCAgent

import kotlinx.android.synthetic.main.activity_punch_card_report.*

import org.json.JSONObject

class PunchCardReportActivity : BaseActivity() {

    /*
    * 1.请求用户做过的数据
    * 2.分析用户做过的数据，初始化rv
    * 3.设置 让用户做早读大练小练的
    * */
    private var userUseTime = 0
    private var topicNum = 0
    private var correctTopicNum = 0
    private lateinit var commonPracticeAdapter: CommonPracticeReportRvAdapter
    /**
     * Read from the bundle with a default of 0, then sent as paperId in the request and passed on
     * to the analysis page.
     */
    private var commonPaperId = 0
    private var fromWhere = ""
    private val customPunchCardPopupWindow by lazy {
        CustomPunchCardPopupWindow(this)
    }    //是否显示
    /**
     * Set true only on the intent-data path, so the network path never shows the popup
     * automatically.
     */
    private var canShowPopupWindow  = false
    /**
     * Set true after the first show and never reset here, so each activity instance shows the
     * popup at most once.
     */
    private var isPopupWindowShowing = false
    override fun bindLayout(): Int {
        return R.layout.activity_punch_card_report
    }

    override fun onResume() {
        super.onResume()
        TCAgent.onPageStart(this, "app_kxb_ReportPage")
    }

    override fun onPause() {
        super.onPause()
        TCAgent.onPageEnd(this, "app_kxb_ReportPage")
    }
    override fun initView() {
        initTopBar(R.string.app_top_title_answer_exercises_report,
            this,
            window,
            -1,
            actPunchCardReportTopBar)

        // Must run before analysisData, because both data paths call notifyDataSetChanged on the
        // lateinit adapter, which would throw if it were still unassigned.
        initRv()
        //页面操作
        analysisData()

        //设置按钮点解事件
        initOnClick()
    }

    private fun initOnClick() {
        actPunchCardReportBtnWrongAnalysis.setOnClickListener {
            TCAgent.onEvent(this,"app_kxb_WrongTopicAnalysis")
            intoAnalysisPage(R.string.app_top_title_answer_wrong_analysis)
        }
        actPunchCardReportBtnAllAnalysis.setOnClickListener {
            TCAgent.onEvent(this,"app_kxb_FullAnalysis")
            intoAnalysisPage(R.string.app_top_title_answer_all_analysis)
        }
    }
    /*
    * 请求 先关数据
    * */
    private fun requestUserDidPaper(commonPaperId: Int) {
        val params = JSONObject()
        params.put("paperId", commonPaperId)
        // A fixed useTime of 0 is sent, and the time shown afterwards comes from the response's
        // useTime.
        params.put("useTime", 0)
        OkGoUtils.postSlCommonData("api/question/clockSubmit", object : DarkStringCallBack() {
            override fun onSuccess(response: Response<String>?) {
                analysisNetWorkData(response)
            }
        }, params)
    }

    /**
     * A null body or a failed parse both leave entity null and show the parse-error toast; only
     * status 200 with non-null data fills the fields and the list.
     */
    private fun analysisNetWorkData(response: Response<String>?) {
        val body = response?.body()
        val entity =
            if (body != null) captureTransitionError(body, CommonSubmitEntity::class.java) else null
        //构建实体类
        if (entity != null) {
            val data = entity.data
            if (entity.status == 200 && data != null) {
                userUseTime = data.useTime
                correctTopicNum = data.correctTotal
                topicNum = data.questionTotal
                //包含所有数据 刷新即可
                userChoiceAnswerList.addAll(data.list)
                // The adapter holds the same list object, so appending and notifying is enough to
                // redraw the grid.
                commonPracticeAdapter.notifyDataSetChanged()
                //体现数据
                initPageData(data.rate)
            } else showToast(entity.msg)
        } else showToast("数据解析错误")
    }

    /**
     * The buttons pass no position, so the analysis opens at index 0, while a grid tap passes the
     * tapped index; an explicit null leaves the key out of the bundle.
     */
    private fun intoAnalysisPage(stringRes: Int,fromPosition : Int? = 0) {
        val bundle = Bundle()
        if (fromPosition!=null){
            bundle.putInt("fromPosition", fromPosition)
        }
        bundle.putString("topTitle", resources.getString(stringRes))
        bundle.putString("fromWhere", fromWhere)
        bundle.putInt("commonPaperId", commonPaperId)
        tStartActivity(PunchCardAnaActivity::class.java, bundle)
    }

    /*
    * 初始化界面数据
    * 1.进入做完试题后
    * 2.进入试题详情
    * */
    private fun analysisData() {
        // If "acenBundle" is missing, nothing is loaded and the header views keep their layout
        // values.
        val bundle = intent.getBundleExtra("acenBundle")
        if (bundle != null) {
            val submitDataJson = bundle.getString("submitDataJson")
            fromWhere = bundle.getString("fromWhere","")
            commonPaperId = bundle.getInt("commonPaperId", 0)
            // Missing time or count keys read as 0.
            userUseTime = bundle.getInt("userUseTime")
            topicNum = bundle.getInt("topicNum")
            // A missing accuracy becomes "", which initPageData shows as "Error" and for which it
            // skips the popup data.
            val correctAccuracy = bundle.getString("correctAccuracy","")
            if (submitDataJson != null) {
                val submitData = Gson().fromJson(submitDataJson, CommonSubmitData::class.java)
                //包含所有数据 刷新即可
                submitData.title
                userChoiceAnswerList.addAll(submitData.list)
                commonPracticeAdapter.notifyDataSetChanged()
                //体现数据
                initPageData(correctAccuracy)
                // The popup is only allowed once local submit data exists, and it appears on the
                // next focus gain.
                canShowPopupWindow = true
            }else{
                //请求数据
                requestUserDidPaper(commonPaperId)
            }
        }
    }

    /**
     * The popup receives its data only when rate is non-empty, so with an empty rate it is shown
     * without setNeedData having been called.
     */
    private fun initPageData(rate: String = "") {
        if (rate.isNotEmpty()) {
            customPunchCardPopupWindow.setNeedData(topicNum,userUseTime, R.string.app_top_title_answer_punchcard_exercises,rate)
            actPunchCardReportTvAccuracy.text = rate
        }else actPunchCardReportTvAccuracy.text = "Error"
        actPunchCardReportTvTime.text = DateUtil.inLineWithSecondsGetTime(userUseTime)
        actPunchCardReportTvTopicNum.text = topicNum.toString()
    }

    //用户选择答案集合
    private val userChoiceAnswerList = mutableListOf<CommonSubmitDataX>()

    private fun initRv() {
        // let attaches the adapter and layout manager, then returns the adapter so it can be
        // assigned to the field.
        commonPracticeAdapter = CommonPracticeReportRvAdapter(R.layout.item_person_pratice_history_exercises_report_layout,userChoiceAnswerList).let {
            actPunchCardReportRv.setHasFixedSize(true)
            actPunchCardReportRv.adapter = it
            actPunchCardReportRv.layoutManager =
                GridLayoutManager(actPunchCardReportRv.context, 6)
            it
        }
        // Only the position is used; the adapter and view arguments are ignored.
        commonPracticeAdapter.setOnItemClickListener { _, _, position ->
            intoAnalysisPage(R.string.app_top_title_answer_all_analysis,position)
        }
    }

    /**
     * Runs on every focus change, including a loss of focus, so the checks and the image request
     * repeat each time.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        //窗口获得焦点时尝试显示弹窗
        showPopupWindow()
    }

    private fun showPopupWindow() {
        if (SPUtils.getBoolean("IS_NEED_SHOW_SHARE_WINDOW", true)) {
            val popupWindowShowTimes = SPUtils.getInt("PUNCH_CARD_SHARE_POPUP_COUNT")
            val shareButtonClickCount = SPUtils.getInt("USER_CLICK_SHARE_BUTTON_COUNT")
            // This class only reads the two counters; for example, 5 shows with 0 clicks turns
            // sharing off for good and clears both counters, while 5 shows with 1 click keeps the
            // popup enabled.
            if (popupWindowShowTimes >= 5 && shareButtonClickCount == 0) {
                //直接设置不让弹出
                SPUtils.save("IS_NEED_SHOW_SHARE_WINDOW", false)
                SPUtils.delete("PUNCH_CARD_SHARE_POPUP_COUNT")
                SPUtils.delete("USER_CLICK_SHARE_BUTTON_COUNT")
            } else {
                if (!isPopupWindowShowing && canShowPopupWindow){
                    //做完试题后,如果没有显示 ，则立刻显示
                    //设置弹窗显示
                    customPunchCardPopupWindow.showPopupWindow(actPunchCardReportTopBar)
                    isPopupWindowShowing = true
                }

                //立刻请求图片素材
                requestPopupNeedImage()
            }
        }
    }

    private fun requestPopupNeedImage() {
        OkGoUtils.postZqCommonData("system/getShareThumb", object : DarkStringCallBack(){
            override fun onSuccess(response: Response<String>?) {
                val body = response?.body()
                val entity = if (body != null) captureTransitionError(body,PunchCardImgMaterialEntity::class.java) else null
                if (entity != null){
                    val data = entity.data
                    if (entity.status == 200 && data != null){
                        // The image is applied to the popup whether or not it is currently
                        // showing.
                        customPunchCardPopupWindow.setMaterialImg(data)
                    }else showToast(entity.msg)
                }else showToast("网络请求：解析错误")
            }
        })
    }
}
