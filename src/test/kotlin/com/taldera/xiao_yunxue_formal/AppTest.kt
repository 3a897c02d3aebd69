package com.taldera.xiao_yunxue_formal

import android.content.Intent
import android.os.Process
import com.lzy.okgo.OkGo
import com.taldera.xiao_yunxue_formal.business.SplashActivity
import com.taldera.xiao_yunxue_formal.business.login.LoginActivity
import com.taldera.xiao_yunxue_formal.widget.uits.SPUtils
import com.tencent.bugly.crashreport.CrashReport
import com.tendcloud.tenddata.TCAgent
import cn.jpush.android.api.JPushInterface
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowProcess

/** J53 the SDK set-up at process start, J54 a crash restarts the app at the splash, J57 TalkingData. */
@RunWith(RobolectricTestRunner::class)
class AppTest : AppDriver() {

    @Test
    fun startUpSetsUpTheSdksThenTheLauncherRoutes() {
        assertTrue("init" in TCAgent.getRecordedCalls())
        assertEquals("YOUR_BUGLY_APP_ID", CrashReport.getAppID())
        assertTrue(JPushInterface.isInitialized())
        assertSame(app, OkGo.getInstance().context)
        // MMKV is set up, so SPUtils stores and reads
        assertTrue(SPUtils.save("startUpProbe", "kept"))
        assertEquals("kept", SPUtils.getString("startUpProbe"))
        launch()
        next<LoginActivity>()
    }

    @Test
    fun crashRestartsTheAppAtSplash() {
        launch()
        next<LoginActivity>()
        // the handler hands the crash to Bugly (which cannot upload here), starts the splash screen and ends the process
        Thread { throw IllegalStateException("crash on a worker thread") }.apply { start(); join() }
        val restart = next<SplashActivity>().intent
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
    }

    @Test
    fun pagesAndTapsReachTalkingData() {
        TCAgent.clearRecordedCalls()
        val main = signIn()
        main.tab(3)
        waitFor("the person page") { "pageStart:app_kxb_MinePage" in TCAgent.getRecordedCalls() }
        val expected = listOf("pageStart:app_kxb_Login_and_register", "pageStart:app_kxb_Level_1_Page",
            "event:app_kxb_MineTab", "pageStart:app_kxb_MinePage")
        assertEquals(expected, TCAgent.getRecordedCalls().filter { it in expected }.distinct())
    }
}
