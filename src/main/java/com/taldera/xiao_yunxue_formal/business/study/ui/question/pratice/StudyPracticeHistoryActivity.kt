/*
 * Hosts a two-tab pager for practice history, with the tab titles taken from titleList. Tab
 * styling is refreshed through TabUtils both when a page is swiped into view and when a tab is
 * clicked. A tab click also records an analytics event for that tab. onResume and onPause mark the
 * start and end of page analytics for this screen.
 */
package com.taldera.xiao_yunxue_formal.business.study.ui.question.pratice

import android.graphics.Color
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.base.BaseActivity
import com.taldera.xiao_yunxue_formal.business.study.adapter.PracticeVpAdapter
import com.taldera.xiao_yunxue_formal.widget.uits.initTopBar
import com.taldera.xiao_yunxue_formal.widget.uits.TabUtils
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.tendcloud.tenddata.TCAgent
import kotlinx.android.synthetic.main.activity_practice_history.*

class StudyPracticeHistoryActivity : BaseActivity() {
    private lateinit var practiceVpAdapter: PracticeVpAdapter
    private val titleList = mutableListOf<String>()

    // Pairs with onPause so analytics measures the time the screen is in the foreground.
    override fun onResume() {
        super.onResume()
        TCAgent.onPageStart(this, "app_kxb_PracticeHistoryPage")
    }

    override fun onPause() {
        super.onPause()
        TCAgent.onPageEnd(this,"app_kxb_PracticeHistoryPage")
    }

    override fun initView() {
        initTopBar("练习历史", this, window, Color.WHITE, actPracticeHistoryTopBar)
        initTab()
    }

    // titleList is only ever appended to, so this must run once; a second call would double the
    // tabs. Title order fixes the positions, with index 0 first.
    private fun initTab() {
        titleList.add("习题")
        titleList.add("试卷")

        practiceVpAdapter = PracticeVpAdapter(supportFragmentManager, titleList)
        actPracticeHistoryVp.adapter = practiceVpAdapter
        actPracticeHistoryVp.overScrollMode = View.OVER_SCROLL_NEVER

        // The tabs are built from the pager's adapter, so the adapter has to be set on the pager
        // before this call.
        actPracticeHistoryTabLayout.setViewPager(actPracticeHistoryVp)
        TabUtils.setTabAtStatus(actPracticeHistoryTabLayout, 0, titleList, 18F, 16F)

        actPracticeHistoryVp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Keeps the tab styling in step when the user swipes between pages rather than tapping
            // a tab.
            override fun onPageSelected(position: Int) {
                TabUtils.setTabAtStatus(actPracticeHistoryTabLayout, position, titleList, 18F, 16F)
            }
        })

        actPracticeHistoryTabLayout.setOnTabClickListener(object :
            SmartTabLayout.OnTabClickListener {
            override fun onTabClicked(position: Int) {
                TabUtils.setTabAtStatus(actPracticeHistoryTabLayout, position, titleList, 18F, 16F)
                // Any position other than 0 is logged as the second tab, which holds with exactly
                // two titles.
                if (position == 0) {
                    TCAgent.onEvent(this@StudyPracticeHistoryActivity,"app_kxb_Exercises")
                }
                else {
                    TCAgent.onEvent(this@StudyPracticeHistoryActivity,"app_kxb_ExamPaper")
                }
            }
        })
    }

    override fun bindLayout(): Int {
        return R.layout.activity_practice_history
    }
}
