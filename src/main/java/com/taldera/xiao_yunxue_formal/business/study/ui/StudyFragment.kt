/*
 * Builds the home study screen from the exam choice saved in SPUtils: the saved title labels the
 * chooser button, and the saved child subjects become tab titles for a ViewPager with a
 * SmartTabLayout. initView runs initTab, which clears topTitle, lets judgeTopTitleState fill
 * topTitle and examChildChildrenList, and only then builds the adapter, so the title list must be
 * ready before the adapter exists. Tab clicks and page selections both pass their position to
 * saveCateId, which indexes examChildChildrenList and writes that subject's categoryId under
 * "CHOSE_EXAM_CATE_ID". TCAgent start and end events bracket the time the fragment is visible.
 */
package com.taldera.xiao_yunxue_formal.business.study.ui

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.taldera.base_common.mvp.view.BaseFragment
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.study.adapter.StudyViewPagerAdapter
import com.taldera.xiao_yunxue_formal.business.study.ui.subject.StudyChoseExamStairActivity
import com.taldera.xiao_yunxue_formal.entity.user.UserSubjectCategory
import com.taldera.xiao_yunxue_formal.entity.user.UserSubjectChildren
import com.taldera.xiao_yunxue_formal.widget.uits.SPUtils
import com.taldera.xiao_yunxue_formal.widget.uits.TabUtils
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.tendcloud.tenddata.TCAgent
import kotlinx.android.synthetic.main.fragment_main_study.*

class StudyFragment : BaseFragment() {

    // Tab titles, one per page, handed to StudyViewPagerAdapter and TabUtils, so its size sets the
    // page count.
    private var topTitle = mutableListOf<String>()
    // Subjects behind the tabs, in the same order as topTitle when loaded; stays empty in the
    // placeholder case, which saveCateId checks before indexing.
    private var examChildChildrenList: List<UserSubjectChildren> = listOf()

    override fun onResume() {
        super.onResume()
        // Paired with onPageEnd in onPause, so both calls must use the same page name.
        TCAgent.onPageStart(context, "app_kxb_HomePage")

    }

    override fun onPause() {
        super.onPause()
        TCAgent.onPageEnd(context, "app_kxb_HomePage")
    }

    override fun bindLayout(): Int {
        return R.layout.fragment_main_study
    }

    override fun initView() {
        //初始化Tab
        initTab()
        //选择考试科目
        fraMAinStudyTvToChoseExam.setOnClickListener {
            TCAgent.onEvent(context, "app_kxb_HomeExamMenuClick")
            val mBundle = Bundle()
            mBundle.putInt("fromPosition", 0)
            tStartActivity(StudyChoseExamStairActivity::class.java, mBundle)
        }
    }

    /**
     * 初始化顶部标签
     */
    private fun initTab() {
        // judgeTopTitleState only appends, so clearing first stops titles doubling if initTab runs
        // again.
        if (topTitle.isNotEmpty()) {
            topTitle.clear()
        }
        //根据考试状态生成标签
        judgeTopTitleState()
        //获取标签长度
        fraMainStudyVp.offscreenPageLimit = topTitle.size
        //绑定适配器
        fraMainStudyVp.adapter = StudyViewPagerAdapter(
            childFragmentManager,
            topTitle
        )
        // The tab layout takes its tabs from the pager, so this must follow setting the adapter.
        fraMainStudyTabLayout.setViewPager(fraMainStudyVp)
        // The first tab is styled as selected here because the page listener below is added
        // afterwards and only reacts to later selections.
        val tvTabOne = fraMainStudyTabLayout.getTabAt(0) as TextView?
        tvTabOne?.let {
            // The sizes 18f and 16f and the two colours must match those in onPageSelected, or the
            // first tab looks different from later selections.
            TabUtils.setTabAtStatus(
                fraMainStudyTabLayout, 0, topTitle,
                18f, 16f,
                context!!.resources.getColor(R.color.colorWhite), Color.parseColor("#F2F6FF")
            )
        }
        // A click on another tab also changes the page, so saveCateId may run twice with the same
        // position and write the same value twice.
        fraMainStudyTabLayout.setOnTabClickListener(object : SmartTabLayout.OnTabClickListener {
            override fun onTabClicked(position: Int) {
                saveCateId(position)
            }

        })
        fraMainStudyVp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                TabUtils.setTabAtStatus(
                    fraMainStudyTabLayout,
                    position,
                    topTitle,
                    18f,
                    16f,
                    context!!.resources.getColor(R.color.colorWhite),
                    Color.parseColor("#F2F6FF")
                )
                // Keeps the saved cate id in step with the visible tab, whether the page was
                // swiped or clicked.
                saveCateId(position)
            }
        })
        //关闭viewPager的回弹效果
        fraMainStudyVp.overScrollMode = View.OVER_SCROLL_NEVER
    }

    // Titles of one to six characters are shown as they are, longer ones are cut to six characters
    // plus "...", and an empty title shows the fallback prompt; an eight-character title shows its
    // first six characters followed by "...".
    private fun setExamTitle(textView: TextView, examTitle: String) {
        val mExamTitle = examTitle
        if (mExamTitle.isNotEmpty() && mExamTitle.length <= 6) {
            textView.text = mExamTitle
        } else if (mExamTitle.length > 6) {
            textView.text = mExamTitle.substring(0, 6) + "..."
        } else {
            textView.text = "请选择科目"
        }
    }

    /**
     * 判断考试标题状态
     */
    private fun judgeTopTitleState() {
        // Whether each saved string is empty chooses one of three cases below.
        val userChoseExamTitle = SPUtils.getString("USER_CHOSE_EXAM_TITLE")
        val userChoseChildList = SPUtils.getString("USER_CHOSE_EXAM_CHILD_LIST")
        // Case one: both the title and the JSON child list are saved, so the list is parsed and
        // its titles become tabs.
        if (userChoseExamTitle.isNotEmpty() && userChoseChildList.isNotEmpty()) {
            setExamTitle(fraMAinStudyTvToChoseExam, userChoseExamTitle)
            //转换对象
            val mUserChoseExamChildList = Gson().fromJson<List<UserSubjectChildren>>(
                userChoseChildList,
                object : TypeToken<List<UserSubjectChildren>>() {}.type
            )
            examChildChildrenList = mUserChoseExamChildList
            //存入默认的CateId
            SPUtils.save(
                "CHOSE_EXAM_CATE_ID",
                examChildChildrenList[0].categoryId
            )
            // One tab per child in list order, so tab positions match the indexes saveCateId uses.
            for (mData in examChildChildrenList) {
                topTitle.add(mData.title)
            }
        } else if (userChoseChildList.isEmpty() && userChoseExamTitle.isNotEmpty()) {
            setExamTitle(fraMAinStudyTvToChoseExam, userChoseExamTitle)
            //特殊情况：取旧的科目列表
            val mOldList = SPUtils.getString("OLD_USER_SUBJECT_LIST")
            if (mOldList.isNotEmpty()) {
                val bean = Gson().fromJson(mOldList, UserSubjectCategory::class.java)
                examChildChildrenList = bean.children
                //存入默认的CateId
                SPUtils.save(
                    "CHOSE_EXAM_CATE_ID",
                    examChildChildrenList[0].categoryId
                )
                for (mData in examChildChildrenList) {
                    topTitle.add(mData.title)
                }
            }else{
                // With no saved list either, topTitle stays empty and the pager gets no pages.
                showToast("获取数据失败")
            }
        } else {
            // Case three, reached whenever no title is saved: a single placeholder tab is shown,
            // the list stays empty and no cate id is written.
            setExamTitle(fraMAinStudyTvToChoseExam, "请选择考试科目")
            topTitle.add("敬请期待")
        }
    }

    /**
     * 存入默认的CateId
     */
    private fun saveCateId(position: Int) {
        // The position comes from the tabs or the pager, both sized by topTitle, which matches
        // this list's size whenever the list is loaded.
        if (examChildChildrenList.isNotEmpty()) {
            SPUtils.save(
                "CHOSE_EXAM_CATE_ID", examChildChildrenList[position].categoryId
            )
        } else {
            showToast("获取CateId失败")
        }
    }
}
