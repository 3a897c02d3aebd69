/*
 * Shows first-level exam categories in a list, expands a tapped row into word-wrapped second-level
 * buttons, and applies the chosen second-level exam. The list comes from cached JSON in SPUtils
 * while it is under three hours old; otherwise requestChoseExamData fetches it and refreshes the
 * cache. A row tap clears secondLevelList, updates the arrows, fills the list from that row's
 * children on a pool thread, then posts a message that mHandler handles on the UI thread by
 * calling judgeSecondListShowed. A second-level button either opens the third-level screen or
 * saves the choice, finishes the login and main screens and restarts MainActivity.
 * oldCustomWordWrapView, isSingleShowed and lastOnePosition record which row is currently
 * expanded.
 */
package com.taldera.xiao_yunxue_formal.business.study.ui.subject

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.taldera.xiao_yunxue_formal.App
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.MainActivity
import com.taldera.xiao_yunxue_formal.business.base.BaseActivity
import com.taldera.xiao_yunxue_formal.business.study.adapter.StudyChoseExamStairAdapter
import com.taldera.xiao_yunxue_formal.entity.user.ChoseExamFirstData
import com.taldera.xiao_yunxue_formal.entity.user.ChoseExamParentEntity
import com.taldera.xiao_yunxue_formal.entity.user.ChoseExamSecondData
import com.taldera.xiao_yunxue_formal.entity.user.UserSubjectChildren
import com.taldera.xiao_yunxue_formal.network.OkGoUtils
import com.taldera.xiao_yunxue_formal.widget.custom.CustomHintUserDialog
import com.taldera.xiao_yunxue_formal.widget.custom.CustomLoadingViewDialog
import com.taldera.xiao_yunxue_formal.widget.custom.CustomWordWrapView
import com.taldera.xiao_yunxue_formal.widget.uits.DarkStringCallBack
import com.taldera.xiao_yunxue_formal.widget.uits.SPUtils
import com.taldera.xiao_yunxue_formal.widget.uits.ScreenUtils
import com.taldera.xiao_yunxue_formal.widget.uits.captureTransitionError
import com.taldera.xiao_yunxue_formal.widget.uits.initTopBar
import com.lzy.okgo.model.Response
import com.tendcloud.tenddata.TCAgent
import kotlinx.android.synthetic.main.activity_study_chose_exam_stair.*
import org.json.JSONObject
import java.util.Collections
import java.util.concurrent.ScheduledThreadPoolExecutor

class StudyChoseExamStairActivity : BaseActivity() {

    /**
     * Created in initStairRv over stairList, so initView must call initStairRv before initData,
     * which calls notifyDataSetChanged on it.
     */
    private lateinit var studyChoseExamStairAdapter: StudyChoseExamStairAdapter
    private val customLoadingViewDialog: CustomLoadingViewDialog by lazy { CustomLoadingViewDialog(this) }
    /**
     * Three-thread pool that fills secondLevelList and builds the subject child list for
     * saveNeedData; shutdownNow is called on it in onDestroy.
     */
    private val scheduledThreadPoolExecutor: ScheduledThreadPoolExecutor by lazy { ScheduledThreadPoolExecutor(3) }
    /**
     * Filled in place with addAll, followed by notifyDataSetChanged, both from the cache and from
     * the network response.
     */
    private var stairList: MutableList<ChoseExamFirstData> = mutableListOf()
    /**
     * A synchronized list because the click listener clears it on the UI thread while a pool
     * thread adds to it; here only its size is read, to tell whether the tapped category had any
     * children.
     */
    private val secondLevelList: MutableList<ChoseExamSecondData> = Collections.synchronizedList(mutableListOf())
    /**
     * Together with lastOnePosition, records whether the last tapped row is expanded, so a second
     * tap on the same row flips its arrow back down.
     */
    private var isSingleShowed = false
    private var lastOnePosition = 0
    private var isFromLoginPage = false
    /**
     * The word-wrap view of the currently expanded row, or null when none is open; it lets a tap
     * collapse the previous row or toggle the same row closed.
     */
    private var oldCustomWordWrapView: CustomWordWrapView? = null
    /**
     * Read from the launching bundle and passed on unchanged to the third-level screen and to
     * MainActivity.
     */
    private var fromPosition = 0
    private var customHintUserDialog: CustomHintUserDialog? = null

    /**
     * Built with the no-argument constructor while the activity is constructed, so messages are
     * handled on the main thread's looper, where touching views is allowed.
     */
    private val mHandler: Handler = object :Handler(){
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when(msg.what){
                SECOND_LIST_ADD_FINSHED ->{
                    // Reaching this branch means the pool thread finished adding, so the size
                    // reflects only the tapped row's children.
                    if (secondLevelList.size > 0){
                        judgeSecondListShowed(msg)
                    } else{
                        showToast("没有当前类型哦")
                    }
                }else ->{
                }
            }

        }
    }

    override fun onResume() {
        super.onResume()
        TCAgent.onPageStart(this, "app_kxb_Level_1_Page")    //打点
    }

    override fun onPause() {
        super.onPause()
        TCAgent.onPageEnd(this, "app_kxb_Level_1_Page")     //打点
    }

    override fun bindLayout(): Int {
        return R.layout.activity_study_chose_exam_stair
    }

    override fun initView() {
        // Registered under its class name in the shared map; this screen also finishes the
        // "LoginActivity" and "MainActivity" entries of that map.
        App.prepareRecycleActivityMap["StudyChoseExamStairActivity"] = this
        initTopBar("选择考试",this, window, -1, actChoseExamTopBar)
        analysisData()
        initStairRv()
        initData()
    }

    private fun analysisData(){
        intent.getBundleExtra("acenBundle")?.run {
            fromPosition = getInt("fromPosition", 0)
            val fromWhere = getString("fromWhere", "")
            // When opened from login, the back arrow is hidden and onKeyDown turns the back key
            // into an exit prompt.
            if (fromWhere == "LoginActivity"){
                actChoseExamTopBar.findViewById<LinearLayout>(R.id.common_top_bar_ll_back).visibility = View.GONE
                isFromLoginPage = true
            }
        }
    }

    private fun showHintPopupWindow() {
        // The dialog is created once and reused; the confirm listener is set again on every call.
        if (customHintUserDialog == null) customHintUserDialog = CustomHintUserDialog(this)
        customHintUserDialog!!.showDarkPopupWindow("是否退出考小帮")
        customHintUserDialog?.confirmButton?.setOnClickListener { finishCurrentPage() }
    }

    // 登录跳进来的需要清除用户数据 返回上个界面
    private fun finishCurrentPage(){
        // The user token is cleared, then every preference is wiped except userPhone, which must
        // be read before deleteAll and written back after it.
        OkGoUtils.setUserToken("")
        val userPhone = SPUtils.getString("userPhone")
        SPUtils.deleteAll()
        SPUtils.save("userPhone", userPhone)
        customHintUserDialog?.dismiss()
        finish()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key is intercepted only for the login flow; otherwise the default back
        // behaviour runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && isFromLoginPage ) {
            showHintPopupWindow()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun judgeSecondListShowed(msg: Message) {
        val position = msg.arg1
        var firstItemView = actChoseExamRv.layoutManager!!.findViewByPosition(position)
        firstItemView!!.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        firstItemView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        var itemCustomWordWrapView = firstItemView.findViewById<CustomWordWrapView>(R.id.item_chose_exam_stair_word_wrap)
        // Example: tap row 0, its wrap view is filled and remembered; tap row 0 again, it is
        // hidden, cleared and the method returns; tap row 2, row 0's view is hidden and row 2's is
        // shown.
        if (oldCustomWordWrapView != null && oldCustomWordWrapView != itemCustomWordWrapView)
            oldCustomWordWrapView!!.visibility = View.GONE
        else if(oldCustomWordWrapView == itemCustomWordWrapView){
            oldCustomWordWrapView?.visibility = View.GONE
            oldCustomWordWrapView = null
            return
        }

        // Buttons are built only the first time a row's view is opened; later opens just make the
        // existing view visible again.
        if (itemCustomWordWrapView.childCount == 0) {
            stairList[position].isShowed = true
            stairList[position].children.forEach { addTextView(itemCustomWordWrapView, it) }
        }else if (stairList[position].isShowed){
            itemCustomWordWrapView.visibility = View.VISIBLE
        }
        oldCustomWordWrapView = itemCustomWordWrapView
    }

    private fun addTextView(customWordWrapView: CustomWordWrapView, choseExamChildren: ChoseExamSecondData){
        //二级没有数据 直接返回
        if (choseExamChildren.children.isEmpty()) return
        val textView = initTextView(choseExamChildren)
        textView.setOnClickListener {
            // 打点
            TCAgent.onEvent(
                this,
                "app_kxb_Level_2_Exam_${choseExamChildren.categoryId}"
            )
            // Works on the entry captured when the button was built, not on secondLevelList.
            judgeUserChoseSubject(choseExamChildren)
        }
        customWordWrapView.visibility = View.VISIBLE
        customWordWrapView.addView(textView)
    }

    private fun judgeUserChoseSubject(choseExamChildren: ChoseExamSecondData) {
        if (choseExamChildren.children.isEmpty()) return
        // Saved before branching, so both the third-level path and the direct path keep this
        // second-level id.
        SPUtils.save("CHOSE_EXAM_SECOND_CATE_ID",choseExamChildren.categoryId)
        //判断当前选择的考试有没有第三级
        if (choseExamChildren.children[0].children != null && choseExamChildren.children[0].children!!.isNotEmpty()) {
            //有第三级，则跳转到第三级选择界面
            val bundle = Bundle()
            bundle.putInt("fromPosition", fromPosition)
            bundle.putString("secondLevelChose", Gson().toJson(choseExamChildren))
            tStartActivity(StudyChoseExamThirdActivity::class.java, bundle)
        } else {
            //把上次临时保存的科目 取出来 比对两个科目的数据 是否一致 如果一致就不去服务器修改
            val userTempSubject = SPUtils.getString("USER_CHOSE_EXAM_TITLE")
            // Compared with the title saved by saveNeedData, so choosing the same exam again skips
            // the server update and the local save but still restarts MainActivity.
            if (choseExamChildren.title != userTempSubject) {
                //没有第三级,不是相同科目，向服务器那个更新用户的科目选择
                updateUserSubject(choseExamChildren)
                //存一份数组在本地
                saveNeedData(choseExamChildren)
            }
            //二级选择之后 结束 登录页 主页 重新开启主页
            App.prepareRecycleActivityMap["LoginActivity"]?.finish()
            App.prepareRecycleActivityMap["MainActivity"]?.finish()
            val bundle = Bundle()
            bundle.putInt("fromPosition", fromPosition)
            tStartActivity(MainActivity::class.java, bundle)
            finish()
        }
    }

    private fun initTextView(choseExamChildren: ChoseExamSecondData): TextView {
        val textView = TextView(this)
        textView.text = choseExamChildren.title
        textView.setTextColor(resources.getColor(R.color.colorTextUnSelect))
        textView.background = resources.getDrawable(R.drawable.shape_item_chose_exam_children_background)
        textView.gravity = Gravity.CENTER
        // 10 dp horizontal and 5 dp vertical padding, converted to pixels for the current screen
        // density.
        val padding = ScreenUtils.dipToPx(this, 10f)
        val verticalPadding = ScreenUtils.dipToPx(this, 5f)
        textView.setPadding(padding, verticalPadding, padding, verticalPadding)
        textView.textSize = 14f
        val drawable = resources.getDrawable(R.mipmap.chose_exam_child_arrow_right)
        // setCompoundDrawables draws only within explicit bounds, so the drawable is sized to its
        // minimum width and height first.
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        textView.compoundDrawablePadding = 10
        textView.setCompoundDrawables(null, null, drawable, null)
        return textView
    }

    private fun saveNeedData(choseExamChildren: ChoseExamSecondData){
        // The title is saved at once; the child list is converted on a pool thread and saved later
        // on the UI thread.
        SPUtils.save("USER_CHOSE_EXAM_TITLE", choseExamChildren.title)
        // Filled only by the pool task, and read only inside the runOnUiThread block that the same
        // task posts after filling it.
        val tempList = ArrayList<UserSubjectChildren>()
        scheduledThreadPoolExecutor.execute {
            choseExamChildren.children.forEach { data ->
                tempList.add(
                    UserSubjectChildren(
                        data.categoryId,
                        data.level,
                        data.pic,
                        data.pid,
                        data.sort,
                        data.status,
                        data.title,
                        data.type
                    )
                )
            }
            runOnUiThread { SPUtils.save("USER_CHOSE_EXAM_CHILD_LIST", Gson().toJson(tempList)) }
        }
    }

    private fun updateUserSubject(choseExamChildren: ChoseExamSecondData){
        val jsonObject = JSONObject()
        jsonObject.put("categoryId", choseExamChildren.categoryId)
        // The response goes to a plain DarkStringCallBack, and its result is not checked here.
        OkGoUtils.postZqCommonData("user/updateUserCategory", DarkStringCallBack(), jsonObject)
    }

    private fun initStairRv() {
        studyChoseExamStairAdapter = StudyChoseExamStairAdapter(R.layout.item_chose_exam_stair_layout, stairList)
        actChoseExamRv.setHasFixedSize(true)
        actChoseExamRv.adapter = studyChoseExamStairAdapter
        actChoseExamRv.layoutManager = LinearLayoutManager(actChoseExamRv.context)
        studyChoseExamStairAdapter.setOnItemClickListener { adapter, view, position ->
            if (secondLevelList.size > 0) secondLevelList.clear()
            judgeArrowState(view, position)
            //填充二级数据
            scheduledThreadPoolExecutor.execute {
                // Locks the list explicitly so that the whole sequence of adds runs as a single
                // step against other users of the lock.
                synchronized(secondLevelList) { stairList[position].children.forEach { secondLevelList.add(it) } }
                val message = Message.obtain()
                message.arg1 = position
                message.what = SECOND_LIST_ADD_FINSHED
                mHandler.sendMessage(message)
            }
            // 打点
            TCAgent.onEvent(
                this,
                "app_kxb_Level_1_Exam_${stairList[position].categoryId}"
            )
        }
    }

    /**
     * The clicked row's arrow points down if that row was already the expanded one; otherwise it
     * points up, and every other row still on screen is reset to down.
     */
    private fun judgeArrowState(view: View, position: Int) {
        val ivNext = view.findViewById<ImageView>(R.id.item_chose_exam_stair_iv_next)
        if (isSingleShowed && lastOnePosition == position) {
            ivNext.setImageResource(R.mipmap.chose_exam_arrow_bottom)
            isSingleShowed = false
        } else {
            ivNext.setImageResource(R.mipmap.chose_exam_arrow_top)
            stairList.forEachIndexed { index,_ ->
                val view = (actChoseExamRv.layoutManager as LinearLayoutManager).findViewByPosition(index)
                // findViewByPosition returns null for rows that are not laid out, and those rows
                // are skipped.
                if (index != position && view != null) {
                    val otherIvNext = view.findViewById<ImageView>(R.id.item_chose_exam_stair_iv_next)
                    otherIvNext?.setImageResource(R.mipmap.chose_exam_arrow_bottom)
                }
            }
            lastOnePosition = position
            isSingleShowed = true
        }
    }

    private fun initData() {
        // A stored value of 0 is treated as "never cached", so the list is fetched from the
        // server.
        val lastSaveTime = SPUtils.getLong("lastSaveTime")
        if (lastSaveTime == 0L) {
            requestChoseExamData()
        } else if (System.currentTimeMillis() - lastSaveTime < LOCAL_SAVE_VALIDITY) {
            val chosExamString = SPUtils.getString("ChoseExamData")
            if (chosExamString!!.isNotEmpty()) {
                val chosExamData = Gson().fromJson<ChoseExamParentEntity>(chosExamString, ChoseExamParentEntity::class.java)
                // A cache that parses but holds no first-level entries falls back to a network
                // request.
                if (chosExamData.data != null && chosExamData.data!!.isNotEmpty()) {
                    stairList.addAll(chosExamData.data!!)
                    studyChoseExamStairAdapter.notifyDataSetChanged()
                } else {
                    requestChoseExamData()
                }
            } else {
                requestChoseExamData()
            }
        } else {
            requestChoseExamData()
        }
    }

    private fun requestChoseExamData() {
        customLoadingViewDialog.showDarkPopupWindow( "正在加载...")
        OkGoUtils.postZqCommonData("category/getCategoryList", object :
            DarkStringCallBack() {
            override fun onSuccess(response: Response<String>?) {
                val successBody = response?.body()
                // A missing response or body, and any parse failure reported by
                // captureTransitionError, all become null and are handled as a parse error.
                val examParentEntity = if (response != null && successBody != null) {
                    captureTransitionError(successBody, ChoseExamParentEntity::class.java)
                } else null
                if (examParentEntity != null) {
                    customLoadingViewDialog.dismiss()
                    // Anything other than status 200 with data present hides the list and shows
                    // the error view.
                    if (examParentEntity.status == 200 && examParentEntity.data != null) {
                        // The timestamp is written only if the JSON save succeeded, so the cache
                        // time never points at data that was not stored.
                        if (SPUtils.save("ChoseExamData", Gson().toJson(examParentEntity))) {
                            SPUtils.save("lastSaveTime", System.currentTimeMillis())
                        }
                        stairList.addAll(examParentEntity.data!!)
                        studyChoseExamStairAdapter.notifyDataSetChanged()
                    }else {
                        errorHint()
                    }
                }else {
                    customLoadingViewDialog.dismiss()
                    errorHint()
                    showToast("网络请求：解析错误")
                }
            }

            // On a network error the message is shown and the loader hidden; the list stays empty
            // and the error view is not shown.
            override fun onError(response: Response<String>?) {
                showToast(response?.message())
                customLoadingViewDialog.dismiss()
            }
        })
    }

    private fun errorHint(){
        actChoseExamRv.visibility = View.GONE
        actChoseExamErrorHint.visibility = View.VISIBLE
    }

    override fun onStop() {
        super.onStop()
        // Any dialog still showing is dismissed when the activity stops being visible.
        if (customLoadingViewDialog.isShowing) customLoadingViewDialog.dismiss()
        if (customHintUserDialog != null && customHintUserDialog!!.isShowing) customHintUserDialog!!.dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the pool and interrupts tasks that are still running.
        scheduledThreadPoolExecutor.shutdownNow()
    }

    companion object{
        /**
         * 3 × 60 × 60 × 1000 = 10,800,000 ms, that is, three hours of cache validity compared
         * against System.currentTimeMillis.
         */
        const val LOCAL_SAVE_VALIDITY = 3 * 60 * 60 * 1000
        const val SECOND_LIST_ADD_FINSHED = 2001
    }
}
