/*
 * Hosts the app's four bottom tabs and swaps their fragments in one container, creating each
 * fragment once and then hiding or showing it. It also handles app upgrades: a check request may
 * open a dialog, and confirming it queues a download whose completion broadcast leads to the
 * install screen. Tab state lives in currentBottomType and cachesMap, which every switch reads and
 * updates. An EventBus logout event clears stored data, opens login and finishes the other
 * registered activities. A back press only exits when it comes within three seconds of the
 * previous one.
 */
package com.taldera.xiao_yunxue_formal.business

import android.app.AlertDialog
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.KeyEvent
import android.view.View

import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment

import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.taldera.xiao_yunxue_formal.App
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.base.BaseActivity
import com.taldera.xiao_yunxue_formal.business.course.CourseFragment
import com.taldera.xiao_yunxue_formal.business.found.ui.FoundFragment
import com.taldera.xiao_yunxue_formal.business.login.LoginActivity
import com.taldera.xiao_yunxue_formal.business.person.PersonFragment
import com.taldera.xiao_yunxue_formal.business.study.ui.StudyFragment
import com.taldera.xiao_yunxue_formal.entity.other.CommonTabEntity
import com.taldera.xiao_yunxue_formal.entity.system.SystemCheckUpdateEntity
import com.taldera.xiao_yunxue_formal.network.OkGoUtils
import com.taldera.xiao_yunxue_formal.widget.custom.CustomHintUserDialog
import com.taldera.xiao_yunxue_formal.widget.uits.DarkStringCallBack
import com.taldera.xiao_yunxue_formal.widget.uits.SPUtils
import com.taldera.xiao_yunxue_formal.widget.uits.TopBarUtil
import com.taldera.xiao_yunxue_formal.widget.uits.captureTransitionError
import com.lzy.okgo.model.Response
import com.tencent.bugly.crashreport.CrashReport
import com.tendcloud.tenddata.TCAgent

import java.io.File

import kotlinx.android.synthetic.main.activity_main.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Main screen holding the tab bar and update flow; initView must run first, because it registers
 * the EventBus subscriber and the download receiver that later steps depend on.
 */
@Suppress("PrivatePropertyName")
class MainActivity : BaseActivity() {

    /**
     * Identifies the fragment per tab; NONE means nothing has been shown yet, and getFragment
     * returns a fresh, uncached Fragment for it.
     */
    enum class BottomType {
        STUDY,
        COURSE,
        FOUND,
        PERSON,
        NONE
    }

    /**
     * Order of insertion in initBottom defines the tab positions 0 to 3 used by setCurrentPage and
     * analysisData.
     */
    private var tabEntityList = ArrayList<CustomTabEntity>()

    /**
     * One fragment instance per type, kept so a tab's fragment and its state survive switching
     * away and back.
     */
    private var cachesMap = mutableMapOf<BottomType, Fragment>()

    private var currentBottomType = BottomType.NONE
    /**
     * Time of the last recorded back press; starting at 0 means the first press always shows the
     * exit hint.
     */
    private var userLastClickTime : Long = 0
    private var userClickBackNum  : Int = 0

    override fun initView() {
        EventBus.getDefault().register(this)
        // Registering under the class simple name lets the logout handler finish every other
        // registered activity.
        App.prepareRecycleActivityMap[this::class.java.simpleName] = this

        // Tab data must be set before analysisData, which calls setCurrentTab on the tab layout.
        initBottom()
        analysisData()

        actMainCommonTab.setOnTabSelectListener(object : OnTabSelectListener{
            override fun onTabReselect(position: Int) {}

            override fun onTabSelect(position: Int) {
                setCurrentPage(position)
            }
        })
    }

    private fun analysisData() {
        // Positions 1 and 2 pick COURSE and FOUND, and anything else first shows STUDY.
        // setCurrentPage then shows the tab for the raw position. For example, fromPosition 3 adds
        // STUDY and then hides it while adding PERSON, and fromPosition 1 adds COURSE and then
        // hides and reshows that same cached fragment.
        intent.getBundleExtra("acenBundle")?.let { bundle ->
            when (bundle.getInt("fromPosition", 0)) {
                1 -> {
                    showFragment(BottomType.COURSE)
                }
                2 -> {
                    showFragment(BottomType.FOUND)
                }
                else -> {
                    showFragment(BottomType.STUDY)
                }
            }
            setCurrentPage(bundle.getInt("fromPosition", 0))
        } ?: kotlin.run {
            showFragment(BottomType.STUDY)
        }
        // Listens for every download-complete broadcast. checkStatus filters by the stored id, so
        // completions of other downloads only trigger a recheck of this one.
        registerReceiver(downloadManagerReceiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
        isReceiverRegistered = true
        checkAppIsNeedUpdate()
    }

    /**
     * Positions follow initBottom's order: 0 study, 1 course, 2 found, 3 person. Each branch sets
     * the status bar color and logs a tab event, and other values only move the tab indicator.
     */
    fun setCurrentPage(page : Int) {
        actMainCommonTab.setCurrentTab(page)
        when (page) {
            0 -> {
                TopBarUtil.changeTopBarColor(window, resources.getColor(R.color.colorStandard))
                showFragment(BottomType.STUDY)
                TCAgent.onEvent(this, "app_kxb_HomeTab")
            }
            1 -> {
                showFragment(BottomType.COURSE)
                TopBarUtil.changeTopBarColor(window, Color.WHITE)
                TCAgent.onEvent(this, "app_kxb_CourseTab")
            }
            2 -> {
                showFragment(BottomType.FOUND)
                TopBarUtil.changeTopBarColor(window, Color.WHITE)
                TCAgent.onEvent(this, "app_kxb_FindTab")
            }
            3 -> {
                showFragment(BottomType.PERSON)
                TopBarUtil.changeTopBarColor(window, resources.getColor(R.color.colorGrey))
                TCAgent.onEvent(this, "app_kxb_MineTab")
            }
        }
    }

    private fun initBottom() {
        tabEntityList.add(CommonTabEntity(
            resources.getString(R.string.app_bottom_navigation_title_study),
            R.mipmap.bottom_study_select,
            R.mipmap.bottom_study_unselect
        ))
        tabEntityList.add(CommonTabEntity(
            resources.getString(R.string.app_bottom_navigation_title_course),
            R.mipmap.bottom_course_select,
            R.mipmap.bottom_course_unselect
        ))
        tabEntityList.add(CommonTabEntity(
            resources.getString(R.string.app_bottom_navigation_title_found),
            R.mipmap.bottom_found_select,
            R.mipmap.bottom_found_unselect
        ))
        tabEntityList.add(CommonTabEntity(
            resources.getString(R.string.app_bottom_navigation_title_person),
            R.mipmap.bottom_person_select,
            R.mipmap.bottom_person_unselect
        ))
        // The safe call leaves the tab bar without data if the view is absent.
        actMainCommonTab?.setTabData(tabEntityList)
    }

    private fun showFragment(bottomType: BottomType) {
        // The first call only adds the fragment, since there is no current one to hide.
        if (currentBottomType == BottomType.NONE) { // first show
            supportFragmentManager.beginTransaction().add(R.id.actMainFl, getFragment(bottomType)).commit()
        } else {
            // Caching is checked before getFragment runs, because getFragment stores new
            // instances. An uncached type is therefore added to the container, and a cached one is
            // only shown.
            if (cachesMap.containsKey(bottomType)) { // cache
                supportFragmentManager
                    .beginTransaction()
                    .hide(getFragment(currentBottomType))
                    .show(getFragment(bottomType))
                    .commit()
            } else {
                supportFragmentManager
                    .beginTransaction()
                    .hide(getFragment(currentBottomType))
                    .add(R.id.actMainFl, getFragment(bottomType))
                    .commit()
            }
        }
        // Recorded last so the transactions above hide the previously visible fragment.
        currentBottomType = bottomType
    }

    /**
     * Builds the fragment on first request and stores it, so later calls for the same type return
     * the identical instance.
     */
    private fun getFragment(bottomType: BottomType): Fragment {
        if (cachesMap.containsKey(bottomType)) { // cache
            return cachesMap[bottomType]!!
        } else {
            return when (bottomType) {
                BottomType.STUDY -> {
                    val fragment = StudyFragment()
                    cachesMap[bottomType] = fragment
                    fragment
                }
                BottomType.COURSE -> {
                    val fragment = CourseFragment()
                    cachesMap[bottomType] = fragment
                    fragment
                }
                BottomType.FOUND -> {
                    val fragment = FoundFragment()
                    cachesMap[bottomType] = fragment
                    fragment
                }
                BottomType.PERSON -> {
                    val fragment = PersonFragment()
                    cachesMap[bottomType] = fragment
                    fragment
                }
                else -> {
                    Fragment()
                }
            }
        }
    }

    /**
     * Receives every String posted on the default EventBus; only the logout key acts, and all
     * other strings are ignored.
     */
    @Subscribe
    fun finishCurrentPage(key: String) {
        if (key == "USER_IS_NEED_LOGOUT") { // 异地登陆
            // Clears the network token straight away, before the user confirms the dialog.
            OkGoUtils.setUserToken("")

            // Only the confirm button remains, so confirming is the single way through this
            // dialog.
            customHintUserDialog.cancelButton?.visibility = View.GONE
            customHintUserDialog.viewLine?.visibility = View.GONE
            customHintUserDialog.confirmButton?.apply {
                setOnClickListener {
                    customHintUserDialog.dismiss()
                    // The phone number is read before deleteAll wipes stored values, so the login
                    // screen can prefill it.
                    val userPhone = SPUtils.getString("userPhone")
                    SPUtils.deleteAll()
                    tStartActivity(LoginActivity::class.java, Bundle().apply {
                        putString("userPhone", userPhone)
                    })
                    // Finishes every other registered activity, then this one, leaving
                    // LoginActivity as the visible screen.
                    App.prepareRecycleActivityMap.values.forEach { activity ->
                        if (activity !is MainActivity) activity.finish()
                    }
                    finish()
                }
            }
            customHintUserDialog.showDarkPopupWindow(resources.getString(R.string.app_system_user_is_distance_login))
        }
    }

    /**
     * 更新
     */
    private fun checkAppIsNeedUpdate() {
        // A missing body, or a body captureTransitionError cannot turn into an entity, ends in the
        // elvis branch and is reported as a caught exception. setNetWorkData returns Unit, so it
        // never triggers that branch.
        OkGoUtils.postZqCommonData("upgrade/check", object : DarkStringCallBack(){
            override fun onSuccess(response: Response<String>?) {
                response?.body()?.let { captureTransitionError(it, SystemCheckUpdateEntity::class.java) }?.let {
                    setNetWorkData(it)
                }?:kotlin.run {
                    CrashReport.postCatchedException(Throwable("检测更新：${resources.getString(R.string.app_toast_network_transition_error)}"))
                }
            }
        })
    }

    private fun setNetWorkData(systemCheckUpdateEntity: SystemCheckUpdateEntity) {
        // Only status 200 with data present is acted on, and isUpdate 1 opens the dialog. Every
        // other status is reported with its status and msg.
        if (systemCheckUpdateEntity.status == 200 && systemCheckUpdateEntity.data != null) {
            systemCheckUpdateEntity.data?.apply {
                if (isUpdate == 1) {
                    showUpdatePopupWindow(isForce == 1, url, prompt)
                }
            }
        } else {
            CrashReport.postCatchedException(Throwable("检测更新：status${systemCheckUpdateEntity.status} msg:${systemCheckUpdateEntity.msg}"))
        }
    }

    private fun showUpdatePopupWindow(isForce : Boolean, newVersionUrl : String, newVersionDescribe : String) {
        // An empty download URL cannot be queued, so the user gets a toast and no dialog.
        if (newVersionUrl.isEmpty()) {
            showToast(R.string.app_system_app_update_url_empty)
            return
        }
        val updateContent = if (newVersionDescribe.isEmpty()) {
            resources.getString(R.string.app_system_app_need_update_content)
        } else {
            newVersionDescribe
        }

        // Both dialogs refuse back-key and outside dismissal. The forced one offers only confirm,
        // so leaving it always starts the download, while the optional one adds a cancel button.
        if (isForce) {
            AlertDialog.Builder(this)
                .setTitle(R.string.app_system_app_need_update_title)
                .setMessage(updateContent)
                .setPositiveButton(R.string.app_button_confirm, DialogInterface.OnClickListener { _, _ ->
                    toUpdate(newVersionUrl)
                })
                .setCancelable(false)
                .create().show()
        } else {
            AlertDialog.Builder(this)
                .setTitle(R.string.app_system_app_need_update_title)
                .setMessage(updateContent)
                .setNegativeButton(R.string.app_button_cancel,DialogInterface.OnClickListener { dialogInterface, _ -> dialogInterface.dismiss() })
                .setPositiveButton(R.string.app_button_confirm, DialogInterface.OnClickListener { _, _ ->
                    toUpdate(newVersionUrl)
                })
                .setCancelable(false)
                .create().show()
        }
    }

    /**
     * 更新程序实现
     */
    private val apkSubPath = "kao_xiao_bang_update.apk"
    /**
     * Filled by toUpdate with the download destination and read by installAPK to locate the
     * finished file.
     */
    private var mUpdateAbsolutePath = ""
    /**
     * Downloads into the app-specific external Downloads directory under a fixed name, so each
     * update reuses the same path. Roaming is excluded and a status-bar notification is shown.
     */
    private fun toUpdate(newVersionUrl : String) {
        val request: DownloadManager.Request = DownloadManager.Request(Uri.parse(newVersionUrl))
        request.apply {
            setAllowedOverRoaming(false)
            setTitle(resources.getString(R.string.m_app_name))
            setDescription(resources.getString(R.string.app_system_app_update_status_bar_content))
            setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
            val subFile = File(
                getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), apkSubPath)
            setDestinationUri(Uri.fromFile(subFile))
            mUpdateAbsolutePath = subFile.absolutePath
        }

        // 获取DownloadManager
        mDownloadManager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // 加入下载队列
        mDownloadId = mDownloadManager?.enqueue(request)!!

    }
    /**
     * Id returned by enqueue; 0 means nothing has been queued, which cancelDownload checks before
     * removing.
     */
    private var mDownloadId = 0L
    /**
     * Stays null until a download is queued, so checkStatus ignores completion broadcasts that
     * arrive earlier.
     */
    private var mDownloadManager: DownloadManager? = null
    private fun cancelDownload() {
        if (mDownloadId != 0L) {
            mDownloadManager?.remove(mDownloadId)
        }
    }

    /**
     * Created lazily on the first logout event, once the activity is fully built.
     */
    private val customHintUserDialog by lazy {
        CustomHintUserDialog(this, isNeedCancelButton = false, isNeedConfirmButton = true)
    }

    /**
     * Tracks registration so the receiver is not unregistered twice: after a failed download and
     * again in onDestroy. Unregistering an unregistered receiver throws IllegalArgumentException.
     */
    private var isReceiverRegistered = false

    private val downloadManagerReceiver = object : BroadcastReceiver(){
        override fun onReceive(context: Context?, intent: Intent?) {
            this@MainActivity.checkStatus()
        }
    }

    /**
     * Queries only the stored download id. Paused, pending and running states wait for a later
     * broadcast, success launches the installer, and failure shows a toast and stops listening.
     */
    private fun checkStatus() {
        if (mDownloadManager == null) {
            return
        }

        val query = DownloadManager.Query()
        query.setFilterById(mDownloadId)
        val cursor = mDownloadManager!!.query(query)
        if (cursor.moveToFirst()) {
            val status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
            when (status) {
                DownloadManager.STATUS_PAUSED -> {
                    // do nothing
                }
                DownloadManager.STATUS_PENDING-> {
                    // do nothing
                }
                DownloadManager.STATUS_RUNNING -> {
                    // do nothing
                }
                DownloadManager.STATUS_SUCCESSFUL -> {
                    if (mDownloadManager == null) {
                        return
                    }
                    installAPK()
                    cursor.close()
                }
                DownloadManager.STATUS_FAILED -> {
                    showToast(R.string.app_toast_system_update_error)
                    cursor.close()
                    unregisterReceiver(downloadManagerReceiver)
                    isReceiverRegistered = false
                }
                else ->{
                    // do nothing
                }
            }
        }
        cursor.close()
    }

    private fun installAPK() {
        val intent = Intent(Intent.ACTION_VIEW)
        // NEW_TASK lets the package installer run as its own task.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val apkFile = File(mUpdateAbsolutePath)
            val uri = FileProvider.getUriForFile(this,"com.taldera.xiao_yunxue_formal", apkFile)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.setDataAndType(uri, "application/vnd.android.package-archive")
        }else {
            intent.setDataAndType(
                Uri.fromFile(File(mUpdateAbsolutePath)),
                "application/vnd.android.package-archive"
            )
        }
        startActivity(intent)
    }

    /**********************************************双击退出**************************************************/

    override fun onPause() {
        super.onPause()
        // Resets the back-press counter whenever the screen leaves the foreground.
        userClickBackNum = 0
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val currentTime = System.currentTimeMillis()
            // For example, a press at 10000 ms shows the hint and records 10000. A press at 12500
            // is 2500 ms later and exits through the default handling. A press at 14000 instead
            // would be 4000 ms later, so it shows the hint again and records 14000.
            return if (currentTime - userLastClickTime < 3000) {
                super.onKeyDown(keyCode, event)
            } else {
                showToast(R.string.app_system_double_click_back_go_out)
                userLastClickTime = currentTime
                // Returning true consumes the key, so the first press does not close the activity.
                true
            }
        }
        return super.onKeyDown(keyCode, event)
    }
    /**********************************************双击退出**************************************************/

    override fun onDestroy() {
        super.onDestroy()
        // Must match the register in initView; otherwise EventBus keeps a reference to this
        // destroyed activity.
        EventBus.getDefault().unregister(this)
        // The map cleanup and the receiver unregister both run only while the map has entries. The
        // two-argument remove drops the entry only if it still maps to this instance, so a newer
        // MainActivity under the same name is kept.
        if (!App.prepareRecycleActivityMap.isEmpty()){
            App.prepareRecycleActivityMap.remove(this::class.java.simpleName, this)
            if (isReceiverRegistered) {
                unregisterReceiver(downloadManagerReceiver)
                isReceiverRegistered = false
            }
        }
    }

    /**
     * Supplies activity_main, which provides the actMainCommonTab and actMainFl views used above.
     */
    override fun bindLayout(): Int {
        return R.layout.activity_main
    }
}
