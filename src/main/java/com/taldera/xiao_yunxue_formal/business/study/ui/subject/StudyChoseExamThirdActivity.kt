/*
 * Shows the third-level exam categories under one second-level category, each as a tappable chip,
 * and records the user's choice. initView must run analysisData before initWordWrapView, because
 * the second-level data and its children come from the intent bundle. Tapping a chip that has
 * children saves the choice in SPUtils. If the chosen title differs from the stored one, it also
 * posts the new category to the server. It then finishes the activities listed in
 * App.prepareRecycleActivityMap and starts MainActivity again. The fourth-level list is converted
 * on a small thread pool and saved back on the UI thread.
 */
package com.taldera.xiao_yunxue_formal.business.study.ui.subject

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView

import com.google.gson.Gson
import com.taldera.xiao_yunxue_formal.App
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.MainActivity
import com.taldera.xiao_yunxue_formal.business.base.BaseActivity
import com.taldera.xiao_yunxue_formal.entity.user.ChoseExamFourthData
import com.taldera.xiao_yunxue_formal.entity.user.ChoseExamSecondData
import com.taldera.xiao_yunxue_formal.entity.user.ChoseExamThirdData
import com.taldera.xiao_yunxue_formal.entity.user.UserSubjectChildren
import com.taldera.xiao_yunxue_formal.network.OkGoUtils
import com.taldera.xiao_yunxue_formal.widget.custom.CustomWordWrapView
import com.taldera.xiao_yunxue_formal.widget.uits.DarkStringCallBack
import com.taldera.xiao_yunxue_formal.widget.uits.SPUtils
import com.taldera.xiao_yunxue_formal.widget.uits.ScreenUtils
import com.taldera.xiao_yunxue_formal.widget.uits.initTopBar
import com.tendcloud.tenddata.TCAgent

import java.util.ArrayList
import java.util.concurrent.ScheduledThreadPoolExecutor

import org.json.JSONObject

class StudyChoseExamThirdActivity : BaseActivity() {
    /**
     * Created lazily and used only by saveUserChoseSubject; onDestroy shuts it down.
     */
    private val scheduledThreadPoolExecutor by lazy {
        ScheduledThreadPoolExecutor(3)
    }
    private lateinit var choseExamChildren: ChoseExamSecondData
    /**
     * Read from the bundle, defaulting to 0, and passed on unchanged to MainActivity.
     */
    private var fromPosition = 0
    private lateinit var thirdLevelList: MutableList<ChoseExamThirdData>
    override fun onResume() {
        super.onResume()
        TCAgent.onPageStart(this, "StudyChoseExamThirdActivity")
    }

    override fun onPause() {
        super.onPause()
        TCAgent.onPageEnd(this, "StudyChoseExamThirdActivity")
    }
    override fun bindLayout(): Int = R.layout.activity_study_chose_exam_third

    override fun initView() {
        analysisData()
        initWordWrapView()
    }

    /**
     * 生成wordWrapView
     */
    private fun initWordWrapView() {
        // Depends on analysisData having set choseExamChildren; this lateinit field is only
        // assigned when the bundle is present.
        thirdLevelList = choseExamChildren.children as MutableList<ChoseExamThirdData>
        if (thirdLevelList.isNotEmpty()) {
            thirdLevelList.forEach {
                // Every chip goes into the same wrap view, looked up again on each pass.
                val customWordWrapView: CustomWordWrapView = findViewById(R.id.actStudyChoseExamThirdWordWrapView)
                addTextView(customWordWrapView, it)
            }
        } else {
            showToast("这个考试还在研发中哦")
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private fun addTextView(customWordWrapView: CustomWordWrapView, childData: ChoseExamThirdData) {
        val textView = initTextView(childData)
        // The arrow marks chips that have fourth-level children, which are the only chips whose
        // tap has any effect.
        if (childData.children != null && childData.children.isNotEmpty()) {//有子标签
            val drawableRight = resources.getDrawable(R.mipmap.chose_exam_child_arrow_right)
            drawableRight.setBounds(0, 0, drawableRight.minimumWidth, drawableRight.minimumHeight)
            textView.compoundDrawablePadding = 10
            textView.setCompoundDrawables(null, null, drawableRight, null)
        }
        textView.setOnClickListener {
            TCAgent.onEvent(this, "app_kxb_Level_3_Exam_" + childData.categoryId)
            // Null children become an empty list, so judgeUserChoseSubject returns at its first
            // check.
            judgeUserChoseSubject(childData, childData.children ?: emptyList())
        }
        // The wrap view is made visible only once a chip is added, so an empty list leaves it as
        // the layout set it and shows the toast instead.
        customWordWrapView.visibility = View.VISIBLE
        customWordWrapView.addView(textView)
    }

    /**
     * 构造textView
     */
    private fun initTextView(childData: ChoseExamThirdData): TextView {
        return TextView(this).apply {
            text = childData.title
            setTextColor(resources.getColor(R.color.colorTextUnSelect))
            background = resources.getDrawable(R.drawable.shape_item_chose_exam_children_background)
            gravity = Gravity.CENTER
            // Padding is 10dp left and right and 5dp top and bottom, converted to pixels for this
            // screen's density.
            this.setPadding(
                ScreenUtils.dipToPx(
                    this@StudyChoseExamThirdActivity,
                    10f
                ), ScreenUtils.dipToPx(
                    this@StudyChoseExamThirdActivity,
                    5f
                ), ScreenUtils.dipToPx(this@StudyChoseExamThirdActivity, 10f), ScreenUtils.dipToPx(
                    this@StudyChoseExamThirdActivity,
                    5f
                )
            )
            textSize = 14f
        }
    }

    private fun judgeUserChoseSubject(
        childData: ChoseExamThirdData,
        children: List<ChoseExamFourthData>
    ) {
        // Chips without fourth-level children neither save anything nor navigate.
        if (childData.children == null || children.isEmpty()) return
        // Stored on every qualifying tap, even when the exam title is unchanged.
        SPUtils.save("CHOSE_EXAM_SECOND_CATE_ID", choseExamChildren.categoryId)

        val userChoseExamTitle = SPUtils.getString("USER_CHOSE_EXAM_TITLE")
        // Example: if the stored title is "A" and the chip "A" is tapped again, the server call
        // and the child-list save are skipped, but navigation still happens.
        if (childData.title != userChoseExamTitle) {
            updateUserSubject(childData)
            SPUtils.save("USER_CHOSE_EXAM_TITLE", childData.title)
            saveUserChoseSubject(children)
        }
        // Each activity is finished only if it is registered under that key, so the new
        // MainActivity starts without older screens behind it.
        val loginActivity = App.prepareRecycleActivityMap["LoginActivity"]
        loginActivity?.finish()
        val stairActivity = App.prepareRecycleActivityMap["StudyChoseExamStairActivity"]
        stairActivity?.finish()
        val mainActivity = App.prepareRecycleActivityMap["MainActivity"]
        mainActivity?.finish()
        val ac = Bundle()
        ac.putInt("fromPosition", fromPosition)
        tStartActivity(MainActivity::class.java, ac)
        finish()
    }

    private fun saveUserChoseSubject(children: List<ChoseExamFourthData>) {
        val userChoseSubjectChildren = ArrayList<UserSubjectChildren>()
        // The list is filled only on the pool thread. Saving it as JSON under
        // USER_CHOSE_EXAM_CHILD_LIST is then posted to the UI thread, after every item has been
        // added.
        scheduledThreadPoolExecutor.execute {
            children.forEach {
                val item = UserSubjectChildren(
                    it.categoryId,
                    it.level,
                    it.pic,
                    it.pid,
                    it.sort,
                    it.status,
                    it.title,
                    it.type
                )
                userChoseSubjectChildren.add(item)
            }
            runOnUiThread {
                SPUtils.save(
                    "USER_CHOSE_EXAM_CHILD_LIST",
                    Gson().toJson(userChoseSubjectChildren)
                )
            }
        }
    }

    /**
     * 更新用户考试科目
     */
    private fun updateUserSubject(choseExamThirdChildren: ChoseExamThirdData) {
        //替换考试id
        val joData = JSONObject()
        // The body carries only the third-level categoryId, sent to user/updateUserCategory; the
        // response goes to a DarkStringCallBack.
        joData.put("categoryId", choseExamThirdChildren.categoryId)
        OkGoUtils.postZqCommonData("user/updateUserCategory", DarkStringCallBack(), joData)
    }

    /**
     * 解析二级title的子内容
     */
    private fun analysisData() {
        // The bundle holds the second-level category as a JSON string under secondLevelChose, plus
        // fromPosition.
        val acBundle = intent.getBundleExtra("acenBundle")
        if (acBundle != null) {
            val secondLevel = acBundle.getString("secondLevelChose")
            fromPosition = acBundle.getInt("fromPosition", 0)
            choseExamChildren = Gson().fromJson(secondLevel, ChoseExamSecondData::class.java)
            val choseChildTitle = choseExamChildren.title
            choseChildTitle.initTopBar(
                this, window, Color.WHITE,
                findViewById(R.id.actStudyChoseExamThirdTopBar)
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // shutdownNow discards queued tasks and interrupts any running conversion.
        scheduledThreadPoolExecutor.shutdownNow()
    }
}
