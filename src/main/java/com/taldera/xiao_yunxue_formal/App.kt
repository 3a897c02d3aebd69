/*
 * An Application subclass that sets up the app's third-party SDKs once at process start. It also
 * installs a crash handler that reports the exception to Bugly, relaunches the splash screen in a
 * new task and kills the current process. onCreate stores the application in the companion's
 * instance before any SDK setup, because the init helpers pass instance to their SDKs. The
 * companion holds configuration constants, a debug flag derived from the package-name constant,
 * and an activity map.
 */
package com.taldera.xiao_yunxue_formal

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.multidex.MultiDex
import cn.jiguang.share.android.api.JShareInterface
import cn.jiguang.share.android.api.PlatformConfig
import cn.jpush.android.api.JPushInterface
import com.taldera.xiao_yunxue_formal.business.SplashActivity
import com.lzy.okgo.OkGo
import com.tencent.bugly.Bugly
import com.tencent.bugly.beta.Beta
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mmkv.MMKV
import com.tencent.smtt.sdk.QbSdk
import com.tendcloud.tenddata.TCAgent
import com.zhy.autolayout.config.AutoLayoutConifg
import com.zzhoujay.richtext.RichText
import java.util.HashMap
import java.util.LinkedHashMap

class App : Application()
{
    private val restartHandler = Thread.UncaughtExceptionHandler { t, e ->
        //t = 对应线程
        //e = 异常对象
        CrashReport.postCatchedException(e)
        restartApp()
    }

    private fun restartApp()
    {
        val context = instance
        val intent = Intent(context, SplashActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // FLAG_ACTIVITY_NEW_TASK is required because the intent is started from the application
        // context, not from an activity; the process is killed only after startActivity returns.
        startActivity(intent)
        android.os.Process.killProcess(android.os.Process.myPid())
    }

    override fun onCreate()
    {
        super.onCreate()

        instance = this

        initOther()

        // Set after Bugly.init, so it replaces Bugly's handler; it reports the crash itself.
        Thread.setDefaultUncaughtExceptionHandler(restartHandler)
    }

    private fun initOther()
    {
        TCAgent.init(instance)

        // isDebug is passed as Bugly's debug flag, and MMKV has to be initialized before any MMKV
        // instance is opened elsewhere.
        Bugly.init(instance, CONFIG_BUGLY_APP_ID, isDebug)
        MMKV.initialize(instance)

        AutoLayoutConifg.getInstance().useDeviceSize()

        initTencentWebView()

        initPolyv()

        initJPush()

        initJShare()

        initOkGo()

        RichText.initCacheDir(instance)
    }

    private fun initJPush()
    {
        JPushInterface.setDebugMode(true)
        JPushInterface.init(instance)
    }

    private fun initTencentWebView()
    {
        val map: HashMap<String, Any> = HashMap()
        // These TBS settings are handed to QbSdk before initX5Environment starts loading the X5
        // core, and both callbacks ignore the result.
        map["use_speedy_classloader"] = true
        map["use_dexloader_service"] = true
        QbSdk.initTbsSettings(map)
        QbSdk.isNeedInitX5FirstTime()
        QbSdk.initX5Environment(instance, object : QbSdk.PreInitCallback
        {
            override fun onViewInitFinished(p0: Boolean)
            {

            }

            override fun onCoreInitFinished()
            {

            }
        })
    }

    private fun initJShare()
    {
        val shareConfig = PlatformConfig().apply {
            setQQ(CONFIG_QQ_APP_ID, CONFIG_WE_CHAT_PAY_APP_KEY)
            setWechat(CONFIG_WE_CHAT_PAY_APP_ID, CONFIG_QQ_APP_KEY)
        }

        // If JShare initialization fails, the exception is only printed, so startup carries on
        // without sharing.
        try
        {
            JShareInterface.setDebugMode(isDebug)
            JShareInterface.init(instance, shareConfig)
        }
        catch (e: Exception)
        {
            e.printStackTrace()
        }
    }

    override fun attachBaseContext(base: Context)
    {
        super.attachBaseContext(base)
        // attachBaseContext runs before onCreate, so the secondary dex files are installed before
        // any SDK classes in them are loaded, and Tinker is set up before the app code runs.
        MultiDex.install(this)
        Beta.installTinker(this)
    }

    private fun initOkGo()
    {
        OkGo.getInstance().init(this)
    }

    private fun initPolyv()
    {
    }

    companion object
    {
        //talkingDataApp
        private const val CONFIG_BUGLY_APP_ID = "YOUR_BUGLY_APP_ID"
        private const val TALKING_DATA_APP_ID = "YOUR_TALKING_DATA_APP_ID"
        private const val TALKING_DATA_CHANNEL_ID = "KaoXiaobang_03_2021"

        //pay by we chat
        const val CONFIG_QQ_APP_ID = "YOUR_QQ_APP_ID"
        const val CONFIG_QQ_APP_KEY = "YOUR_QQ_APP_KEY"
        const val CONFIG_WE_CHAT_PAY_APP_ID = "YOUR_WE_CHAT_PAY_APP_ID"
        const val CONFIG_WE_CHAT_PAY_APP_KEY = "YOUR_WE_CHAT_PAY_APP_KEY"

        //Error HintContent
        const val HTTP_REQUEST_TRANSITION_ERROR = "网络请求：解析错误"

        //根据包名判断当前是正式版还是测试版
        //包名com.lxlx.xiao_yunxue_formal 为正式版本
        const val PACKAGE_NAME = "com.taldera.xiao_yunxue_formal"

        private const val CONFIG_POLYV_SDK_ENCRYPT_KEY = ""
        private const val CONFIG_POLYV_SDK_ENCRYPT_BUNCH = ""
        private const val CONFIG_POLYV_SDK_ENCRYPT_VECTOR_QUANTITY = ""

        //当前所有的活动页面
        val prepareRecycleActivityMap: MutableMap<String, Activity> = LinkedHashMap()

        lateinit var instance: Application

        // Because PACKAGE_NAME is the formal package string, isDebug starts out false; since it is
        // a var, a later change only affects calls made after that change.
        var isDebug: Boolean = when (PACKAGE_NAME)
        {
            "com.taldera.xiao_yunxue_formal" ->
            {
                false
            }
            else -> true
        }
    }
}
