/*
 * Course home tab. It builds its tab titles from the saved exam choice, shows one pager page per
 * title, and saves the category id of the selected tab in SPUtils. initView must call
 * judgeTopTitleState before initTabCustomView, because the pager's page limit and adapter are
 * sized from topTitle. When a child list is found, tab 0 is 精选 and tab i maps to child i-1 under
 * CHOSE_EXAM_COURSE_CATE_ID. Tapping the subject name opens exam selection.
 */
package com.taldera.xiao_yunxue_formal.business.course

import android.os.Bundle
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.taldera.base_common.mvp.view.BaseFragment
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.course.adapter.CourseVpAdapter
import com.taldera.xiao_yunxue_formal.business.study.ui.subject.StudyChoseExamStairActivity
import com.taldera.xiao_yunxue_formal.entity.user.ChoseExamSecondData
import com.taldera.xiao_yunxue_formal.entity.user.UserSubjectCategory
import com.taldera.xiao_yunxue_formal.entity.user.UserSubjectChildren
import com.taldera.xiao_yunxue_formal.widget.uits.SPUtils
import com.taldera.xiao_yunxue_formal.widget.uits.TabUtils
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.tendcloud.tenddata.TCAgent
import kotlinx.android.synthetic.main.fragment_main_course.*

/**
 * 首页课程页面
 */
class CourseFragment : BaseFragment() {

    /**
     * 顶部标题栏 集合
     */
    private var topTitle: MutableList<String> = mutableListOf()

    /**
     *   科目一级分类数据
     */
    private var examChildList: List<ChoseExamSecondData> = emptyList()

    /**
     *   科目二级分类数据
     */
    private var examChildChildrenList: List<UserSubjectChildren> = emptyList()

    override fun onResume() {
        super.onResume()
        // Paired with onPageEnd in onPause under the same page name.
        TCAgent.onPageStart(context, "app_kxb_coursePage")
    }

    override fun bindLayout(): Int = R.layout.fragment_main_course

    override fun initView() {
        initOnClick()
        judgeTopTitleState()
        initTabCustomView()
    }

    /**
     *  事件点击监听
     */
    private fun initOnClick() {
        fraMainCourseTvSubjectName.setOnClickListener {
            val bundle = Bundle().apply {
                putInt("fromPosition", 1)
            }
            tStartActivity(StudyChoseExamStairActivity::class.java, bundle)
        }
    }

    /**
     *  判断顶部状态 将顶部栏状态  更改
     */

    private fun judgeTopTitleState() {
        val examChildListString = SPUtils.getString("USER_CHOSE_EXAM_CHILD_LIST")
        val choseExamTitle = SPUtils.getString("USER_CHOSE_EXAM_TITLE")
        when {
            // Three cases: a saved child list; a title alone, which falls back to the old subject
            // list; or nothing, which gives one placeholder tab.
            choseExamTitle.isNotEmpty() && examChildListString.isNotEmpty() -> {
                setExamTitle(fraMainCourseTvSubjectName, choseExamTitle)
                examChildChildrenList =
                        Gson().fromJson(
                                examChildListString,
                                object : TypeToken<List<UserSubjectChildren>>() {}.type
                        )
                // Saves the first child's id as the default before any tab is picked. For example,
                // children [A, B] give titles [精选, A, B] and save A's id.
                SPUtils.save("CHOSE_EXAM_COURSE_CATE_ID", examChildChildrenList[0].categoryId)
                topTitle.add("精选")
                for (item in examChildChildrenList) {
                    topTitle.add(item.title)
                }
            }
            examChildListString.isEmpty() && choseExamTitle.isNotEmpty() -> {
                setExamTitle(fraMainCourseTvSubjectName, choseExamTitle)
                // Fallback source: the children of the previously saved subject category, parsed
                // as a UserSubjectCategory.
                val oldChoseListJson = SPUtils.getString("OLD_USER_SUBJECT_LIST")
                if (oldChoseListJson.isNotEmpty()) {
                    val subjectData = Gson().fromJson(oldChoseListJson, UserSubjectCategory::class.java)
                    examChildChildrenList = subjectData.children
                    SPUtils.save("CHOSE_EXAM_COURSE_CATE_ID", examChildChildrenList[0].categoryId)
                    topTitle.add("精选")
                    for (item in examChildChildrenList) {
                        topTitle.add(item.title)
                    }
                } else {
                    // In this branch topTitle stays empty, so the tabs and pager are built from an
                    // empty list.
                    showToast("发生异常错误")
                }
            }

            else -> {
                // No exam chosen, so there is one tab. saveCateId is only called for positions
                // above 0, so no id is saved.
                setExamTitle(fraMainCourseTvSubjectName, "请选择考试科目")
                topTitle.add("敬请期待")

            }
        }
    }

    /**
     *  顶部标题处理
     */
    private fun setExamTitle(textView: TextView, examTitle: String) {
        // Example: the 8-character title "ABCDEFGH" shows as "ABCDEF...", while a 6-character
        // title is shown whole. Only an empty title reaches the else branch.
        val maxLength = 6
        when {
            examTitle.isNotEmpty() && examTitle.length <= maxLength -> {
                textView.text = examTitle
            }
            examTitle.length > maxLength -> {
                textView.text = StringBuilder().append(examTitle.substring(0, maxLength)).append("...").toString()
            }
            else -> {
                textView.text = "请选择科目"
            }
        }
    }

    /**
     *  自定义TabBar初始化
     */
    private fun initTabCustomView() {
        // Setting the offscreen limit to the title count keeps every tab's page alive once it has
        // been created.
        fraMainCourseVp.offscreenPageLimit = topTitle.size
        fraMainCourseVp.adapter = CourseVpAdapter(childFragmentManager, topTitle)
        fraMainCourseTabLayout.setViewPager(fraMainCourseVp)
        //是否保存过了Id
        var isSavedId = false
        // The pager starts on page 0, so tab 0 is styled here. onPageSelected repeats this styling
        // for later pages.
        TabUtils.setTabAtStatus(fraMainCourseTabLayout, 0, topTitle, 19f, 16f)
        //点击事件
        fraMainCourseTabLayout.setOnTabClickListener {
            // Tab 0 has no list entry, so tab 1 saves index 0.
            if (it > 0) {
                saveCateId(it - 1)
                isSavedId = true
            }
        }
        fraMainCourseVp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Restyles the tabs and saves the id, so swiping also updates the saved category.
            override fun onPageSelected(position: Int) {
                TabUtils.setTabAtStatus(fraMainCourseTabLayout, position, topTitle, 19f, 16f)
                if (position > 0) saveCateId(position - 1)
                //表示继续下一步
                isSavedId = false
            }

        })
    }

    /**
     * 判断应该给什么值
     */
    private fun saveCateId(position: Int) {
        // Uses examChildList when it has entries, otherwise examChildChildrenList, otherwise 0.
        // The result is always written.
        val categoryId = when {
            examChildList.isNotEmpty() -> {
                examChildList[position].categoryId
            }
            examChildChildrenList.isNotEmpty() -> {
                examChildChildrenList[position].categoryId
            }
            else -> {
                0
            }
        }
        SPUtils.save("CHOSE_EXAM_COURSE_CATE_ID", categoryId)
    }

    override fun onPause() {
        super.onPause()
        TCAgent.onPageEnd(context, "app_kxb_coursePage")
    }

}
