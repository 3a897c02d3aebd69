/*
 * Shows a monthly punch-in calendar for the chosen exam subject, with streak and total counts, a
 * punch-in button and two ranking tabs below. initView runs init, the top bar, the tabs and the
 * click handlers, then marks the page ready so each later onResume reloads data. The status
 * request fills the counters and locks the button once today is punched in. The month request
 * loads the punched-in dates for curDate, parses them on a single worker thread and posts marks
 * back to the UI thread. Scrolling months updates curDate and refetches only for months not after
 * the current one.
 */
package com.taldera.xiao_yunxue_formal.business.study.ui.question.punchcard

import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment

import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.base.BaseActivity
import com.taldera.xiao_yunxue_formal.business.person.adapter.PersonPracticeVpAdapter
import com.taldera.xiao_yunxue_formal.entity.user.sign.PunchCardHasClockEntity
import com.taldera.xiao_yunxue_formal.entity.user.sign.UserTotalSignEntity
import com.taldera.xiao_yunxue_formal.network.OkGoUtils
import com.taldera.xiao_yunxue_formal.widget.custom.popup.CustomCalenderViewPopupWindow
import com.taldera.xiao_yunxue_formal.widget.uits.DarkStringCallBack
import com.taldera.xiao_yunxue_formal.widget.uits.captureTransitionError
import com.taldera.xiao_yunxue_formal.widget.uits.initTopBar
import com.taldera.xiao_yunxue_formal.widget.uits.SPUtils
import com.lzy.okgo.model.Response
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.tendcloud.tenddata.TCAgent

import java.util.concurrent.ScheduledThreadPoolExecutor

import kotlinx.android.synthetic.main.activity_punch_card.*

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class PunchCardCalendarActivity : BaseActivity() {

    private val titleList: MutableList<String> = mutableListOf()
    private var customCalendarViewPopupWindow: CustomCalenderViewPopupWindow? = null
    /**
     * Read from the SPUtils key CHOSE_EXAM_CATE_ID in init and sent as subjectId with both
     * requests.
     */
    private var subjectId = 0
    private var isPageInited=false
    /**
     * Month sent as the date parameter, in year-MM form with a two-digit month; set by init and by
     * the month change listener, and read when the month request is built.
     */
    private var curDate =""
    private lateinit var punchCardVpAdapter: PersonPracticeVpAdapter

    //管理子线程
    var scheduledThreadPoolExecutor: ScheduledThreadPoolExecutor?=null

    override fun bindLayout(): Int = R.layout.activity_punch_card

    override fun initView() {
        init()
        initTopBar()
        initBottomTab()
        initOnClick()
        isPageInited=true
    }

    override fun onResume() {
        super.onResume()
        TCAgent.onPageStart(this,"app_kxb_CalendarPage")
        // initData runs only once initView has set isPageInited, and then on every resume, so
        // coming back from the exercise screen refreshes the counters and the month marks; the
        // string event goes to the default EventBus before the requests start.
        if (isPageInited){
            EventBus.getDefault().post("RANK_LIST_NEED_UPDATE")
            initData()
        }
    }

    override fun onPause() {
        super.onPause()
        TCAgent.onPageEnd(this,"app_kxb_CalendarPage")
    }

    /**
     * 获得参数
     */
    private fun init() {
        // One worker thread, so month parses run one at a time in the order they were queued;
        // onDestroy shuts it down and sets it to null.
        scheduledThreadPoolExecutor= ScheduledThreadPoolExecutor(1);
        //1.科目id
        subjectId = SPUtils.getInt("CHOSE_EXAM_CATE_ID")
        //2.个人签到完整calendar。当月日历数据
        curDate = if (1 > actPunchCardCalendar.curMonth.toString().length || 1 < actPunchCardCalendar.curMonth.toString().length) {
            "${actPunchCardCalendar.curYear}-${actPunchCardCalendar.curMonth}"
        } else {
            "${actPunchCardCalendar.curYear}-0${actPunchCardCalendar.curMonth}"
        }
        //3.改变title
        actPunchCardCalendarTvTitle.text = "${actPunchCardCalendar.curYear}年${actPunchCardCalendar.curMonth}月"

    }

    /**
     * 初始化点击事件
     */
    private fun initOnClick() {
        // Built once and reused by every later click on the rules text.
        if (customCalendarViewPopupWindow == null) {
            customCalendarViewPopupWindow = CustomCalenderViewPopupWindow(this)
        }
        actPunchCardTvRules.setOnClickListener(object : View.OnClickListener{
            override fun onClick(contentView: View?) {
                TCAgent.onEvent(this@PunchCardCalendarActivity,"app_kxb_ClockInRule")
                // The clicked view is passed as the popup's anchor.
                customCalendarViewPopupWindow!!.showPopupWindow(contentView!!)
            }
        })
        //左箭头，向左滑动一个月
        actPunchCardIvLeftArrows.setOnClickListener(object : View.OnClickListener{
            override fun onClick(contentView: View?) {
                actPunchCardCalendar.scrollToPre(true)
            }
        })
        //右箭头，月份+1，向右滑动
        actPunchCardIvRightArrows.setOnClickListener(object : View.OnClickListener{
            override fun onClick(contentView: View?) {
                actPunchCardCalendar.scrollToNext(true)
            }
        })
        //打卡
        actPunchCardBtnPunchCard.setOnClickListener(object : View.OnClickListener{
            override fun onClick(contentView: View?) {
                TCAgent.onEvent(this@PunchCardCalendarActivity,"app_kxb_ClockInButtonClick")
                val bundle: Bundle = Bundle()
                bundle.putString("fromWhere", "PunchCard")
                tStartActivity(PunchCardExerciseActivity::class.java, bundle)
            }
        })

        actPunchCardCalendar.setOnMonthChangeListener(
                object : CalendarView.OnMonthChangeListener {
                    override fun onMonthChange(year: Int, month: Int) {
                        actPunchCardCalendarTvTitle.text = "${year}年${month}月"
                        // Same padding as init: month 3 gives year-03, month 10 gives year-10.
                        curDate =  if (month.toString().length == 1) "$year-0$month" else "$year-$month";
                        //只请求不晚于当前月份的数据
                        if (year < actPunchCardCalendar.curYear || (year == actPunchCardCalendar.curYear && month <= actPunchCardCalendar.curMonth)) {
                            // Runs with the curDate set just above. With the current month at 5,
                            // scrolling to month 6 of the same year only changes the title and
                            // curDate, while month 12 of the year before sends a request.
                            requestAssignMonthSignData()
                        }
                    }
                }
        )
    }

    /**
     * 打卡连续榜和打卡耐力榜
     */
    private fun initBottomTab() {
        titleList.add("打卡连续榜")
        titleList.add("打卡耐力榜")
        val list: MutableList<Fragment> = mutableListOf()
        // Fragment i gets pageType i+1, so tab 0 (continuity list) is pageType 1 and tab 1
        // (stamina list) is pageType 2, matching the order of titleList.
        for (i in 0 until 2) {
            val bundle: Bundle = Bundle()
            bundle.putInt("pageType", i + 1)
            val punchCardCalendarChildFragment = PunchCardCalendarChildFragment()
            punchCardCalendarChildFragment.arguments = bundle
            list.add(punchCardCalendarChildFragment)

        }
        punchCardVpAdapter = PersonPracticeVpAdapter(supportFragmentManager, titleList, list)
        actPunchCardVp.adapter = punchCardVpAdapter
        actPunchCardTab.setViewPager(actPunchCardVp)
        actPunchCardTab.setOnTabClickListener(object : SmartTabLayout.OnTabClickListener {
            override fun onTabClicked(position: Int) {
                if (position==0){
                    TCAgent.onEvent(this@PunchCardCalendarActivity,"app_kxb_ContinuousClockInList")
                }else{
                    TCAgent.onEvent(this@PunchCardCalendarActivity,"app_kxb_StaminaClockInList")
                }
                // Clears the clicked tab's background after the analytics event is logged.
                actPunchCardTab.getTabAt(position)!!.background = null
            }
        })
    }

    /**
     * 创建日历数据
     */
    private fun initCalendarData(schemeCalendarMap: MutableMap<String, Calendar>) {
        // Hands the whole map to the calendar; called on the UI thread from the runnables posted
        // by initAssignMonthData.
        actPunchCardCalendar.setSchemeDate(schemeCalendarMap)
    }

    /**
     * 图标样式
     */
    private fun getSchemeCalendar(year: Int, month: Int, day: Int): Calendar {
        // Builds one marked day for setSchemeDate, coloured with colorStandard.
        val calendar = Calendar()
        calendar.year = year
        calendar.month = month
        calendar.day = day
        calendar.schemeColor = resources.getColor(R.color.colorStandard)
        //如果单独标记颜色、则会使用这个颜色
        calendar.scheme = ""
        return calendar
    }

    /**
     * 请求个人签到数据，初始化数据
     */
    private fun initData() {
        requestUserSignData()
        requestAssignMonthSignData()
    }

    /**
     * 获取指定签到月信息数据
     */
    private fun requestAssignMonthSignData() {
        // The body carries subjectId and the curDate value at call time, so callers must update
        // curDate before calling.
        val params = JSONObject()
        params.put("subjectId", subjectId)
        params.put("date", curDate)
        OkGoUtils.postSlCommonData("api/question/clockCalendar", object : DarkStringCallBack() {
            override fun onSuccess(response: Response<String>?) {
                val hasClockEntity = response?.body()?.captureTransitionError(PunchCardHasClockEntity::class.java)
                // A null entity means the body could not be turned into PunchCardHasClockEntity
                // and ends in the parse-error toast; a status other than 200, or missing data,
                // shows the server's msg instead.
                if (null != hasClockEntity) {
                    if (hasClockEntity.status == 200 && hasClockEntity.data != null) {
                        //是否存在数据，存在则在子线程解析
                        if (hasClockEntity.data!!.clockList.isNotEmpty())
                            scheduledThreadPoolExecutor?.execute(object : Runnable{
                                override fun run() {
                                    initAssignMonthData(hasClockEntity.data!!.clockList)
                                }
                            })
                    } else {
                        showToast(hasClockEntity.msg)
                    }
                } else {
                    showToast("网络请求-解析错误")
                }
            }
        }, params)
    }

    //初始化指定月数据
    internal fun initAssignMonthData(list: MutableList<String>){
        // Insertion-ordered map filled on the worker thread, keyed by each Calendar's toString().
        val schemeCalendarMap = linkedMapOf<String, Calendar>()
        for (str in list) {
            //yyyy-MM-dd HH:mm:ss
            if (str.contains("")) {
                // Keeps the text before the first space, so a "yyyy-MM-dd HH:mm:ss" value gives
                // "yyyy-MM-dd", which the split on "-" turns into three fields; strings with fewer
                // than three fields are skipped.
                val s = str.split(" ")[0]
                val dateArray = s.split("-")
                if (dateArray.size >= 3) {
                    // Leading zeros parse fine, so "07" gives 7; toInt throws on a non-numeric
                    // field, which ends this parse run on the worker thread.
                    val year = dateArray[0].toInt()
                    val month = dateArray[1].toInt()
                    val day = dateArray[2].toInt()
                    val calendar = getSchemeCalendar(year, month, day)
                    schemeCalendarMap[calendar.toString()] = calendar
                    // Posted once per parsed date with a copy of the map taken here, so the last
                    // post carries every date of the month.
                    val schemeCalendarSnapshot = LinkedHashMap(schemeCalendarMap)
                    // The copy keeps the UI thread's map apart from schemeCalendarMap, which this
                    // loop goes on filling on the worker thread.
                    runOnUiThread(object : Runnable{
                        override fun run() {
                            initCalendarData(schemeCalendarSnapshot)
                        }
                    })
                }
            }
        }
    }

    /**
     * 打卡完成，修改按钮不能点击状态
     */
    private fun changeBtnUnEnable() {
        // Nothing in this class turns the button back on, so once today's punch-in is reported the
        // button stays disabled while the activity lives.
        actPunchCardBtnPunchCard.setBackgroundResource(R.drawable.shape_grey_six_radius_background)
        actPunchCardBtnPunchCard.text = "已打卡"
        actPunchCardBtnPunchCard.isEnabled = false
    }


    private fun requestUserSignData() {
        val params = JSONObject()
        params.put("subjectId", subjectId)
        OkGoUtils.postSlCommonData("api/question/clockData", object : DarkStringCallBack() {
            override fun onSuccess(response: Response<String>?) {
                val userTotalSignEntity = response?.body()?.captureTransitionError(UserTotalSignEntity::class.java)

                if (null != userTotalSignEntity) {
                    // Only status 200 with data updates the view; other statuses and null data
                    // change nothing and show no toast.
                    if (userTotalSignEntity.status == 200) {
                        userTotalSignEntity.data?.let {
                            actPunchCardTvDays.text = "${it.continuity}"
                            actPunchCardTvAddDays.text = "${it.cumulative}"
                            //今日是否已打卡
                            if (it.todayClock) {
                                // Today's punch-in shows as the selected date drawn in
                                // colorStandard with white text, then the button is locked.
                                actPunchCardCalendar.setSelectedColor(resources.getColor(R.color.colorStandard), Color.WHITE, Color.WHITE)
                                changeBtnUnEnable()
                            }
                        }
                    }
                } else {
                    showToast("网络请求：解析错误")

                }
            }
        }, params)
    }

    private fun initTopBar(){
        // Called with arguments, this resolves to the imported top-level initTopBar, not to this
        // no-argument private method.
        initTopBar("打卡日历",this,window,color = Color.WHITE,statusView = actPunchCardTopBar)
        actPunchCardScrollView.overScrollMode=NestedScrollView.OVER_SCROLL_NEVER
        actPunchCardVp.overScrollMode=View.OVER_SCROLL_NEVER
    }

    override fun onDestroy() {
        super.onDestroy()
        // shutdownNow interrupts a running parse and drops queued ones; clearing the field makes
        // month callbacks that arrive later skip parsing.
        if (scheduledThreadPoolExecutor != null) {
            scheduledThreadPoolExecutor!!.shutdownNow();
            scheduledThreadPoolExecutor=null;
        }
    }
}
