/*
 * Picks the first screen after launch from two saved values, the user token and the chosen exam
 * title. initView reads both and starts a one-thread scheduler that posts message 101 to the
 * main-thread handler every second. The handler counts ticks and calls judgeIntoPage on the second
 * tick. onDestroy stops the scheduler and drops queued messages.
 */
package com.taldera.xiao_yunxue_formal.business

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message

import com.taldera.base_common.widget.AppStatus
import com.taldera.base_common.widget.AppStatusManager
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.login.LoginActivity
import com.taldera.xiao_yunxue_formal.business.study.ui.subject.StudyChoseExamStairActivity
import com.taldera.xiao_yunxue_formal.widget.uits.SPUtils

import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

class SplashActivity : Activity() {

    /**
     * Tick counter. The tick at 0s moves it from 0 to 1, and the tick about 1s later sees 1 and
     * navigates. Later ticks push it past 1, so navigation runs only once.
     */
    private var index = 0//首次进入执行方式

    private var userToken: String = ""
    private var subjectName: String = ""

    /**
     * 定时发送消息的线程池
     */
    private lateinit var scheduledThreadPoolExecutor: ScheduledThreadPoolExecutor

    private val mHandler = @SuppressLint("HandlerLeak")
    object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 101) {
                //进入页面逻辑
                if (index == 1) {
                    judgeIntoPage()
                }
                index++
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // Resets the app status so BaseActivity screens no longer send the user back here.
        AppStatusManager.getInstance().mineAppStatus = AppStatus.STATUS_IS_DEFAULT
        initView()
    }

    override fun onDestroy() {
        // shutdownNow stops further ticks, and removeCallbacksAndMessages(null) discards ticks
        // already queued.
        scheduledThreadPoolExecutor.shutdownNow()
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }


    fun initView() {
        //给数据声明变量
        userToken = SPUtils.getString("userToken")
        subjectName = SPUtils.getString("USER_CHOSE_EXAM_TITLE")
        scheduledThreadPoolExecutor = ScheduledThreadPoolExecutor(1)
        //定时向主线程发送消息
        scheduledThreadPoolExecutor.scheduleWithFixedDelay(Runnable {
            mHandler.sendEmptyMessage(101)
        }, 0, 1, TimeUnit.SECONDS)//延迟0s，每隔1秒钟执行一次
    }

    private fun judgeIntoPage() {
        when {
            userToken.isNotEmpty() && subjectName.isNotEmpty() -> {
                tStartActivity(MainActivity::class.java, null)
            }
            // The token is checked before the subject, so with both empty the user goes to login.
            userToken.isEmpty() -> {
                tStartActivity(LoginActivity::class.java, null)
            }
            subjectName.isEmpty() -> {
                tStartActivity(StudyChoseExamStairActivity::class.java, null)
            }
        }
        // Runs after every branch, so the splash screen leaves the back stack.
        finish()
    }

    private fun tStartActivity(cls: Class<*>, bundle: Bundle?) {
        val intent = Intent(this, cls).apply {
            bundle?.let {
                // Same key as BaseActivity.tStartActivity, so target screens read the bundle the
                // same way.
                putExtra("acenBundle", it)
            }
        }
        startActivity(intent)
    }

}
