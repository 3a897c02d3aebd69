/*
 * Shows the user's collected items in two ViewPager tabs, exercises and papers. Their titles come
 * from titleList, which is also handed to the pager adapter. initTab fills the list, attaches the
 * adapter, binds the tab strip to the pager and styles the first tab. It then restyles the tabs on
 * each page change and logs an analytics event for each tab tap. Page start and end are reported
 * from onResume and onPause.
 */
package com.taldera.xiao_yunxue_formal.business.study.ui.question.minecollect

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.base.BaseActivity
import com.taldera.xiao_yunxue_formal.business.study.adapter.StudyMineCollectVpAdapter
import com.taldera.xiao_yunxue_formal.widget.uits.TabUtils
import com.taldera.xiao_yunxue_formal.widget.uits.initTopBar
import com.tendcloud.tenddata.TCAgent
import kotlinx.android.synthetic.main.activity_study_mine_collect.*

//我的收藏
class StudyMineCollectActivity : BaseActivity() {

    // Filled once in initTab; its order, with exercises at index 0 and papers at index 1, matches
    // the tab indexes checked by the click listener.
    private val titleList = mutableListOf<String>()
    private lateinit var studyMineCollectVpAdapter: StudyMineCollectVpAdapter

    override fun onResume() {
        super.onResume()

        TCAgent.onPageStart(this, "app_kxb_My CollectionPage")
    }

    override fun onPause() {
        super.onPause()

        TCAgent.onPageEnd(this, "app_kxb_My CollectionPage")
    }

    override fun bindLayout(): Int = R.layout.activity_study_mine_collect

    override fun initView() {
        initTopBar("我的收藏", this@StudyMineCollectActivity, window, -1, actMineCollectTopBar)

        initTab()
    }

    private fun initTab() {
        titleList.add("习题")
        titleList.add("试卷")

        studyMineCollectVpAdapter =
            StudyMineCollectVpAdapter(supportFragmentManager, titleList)
        actMineCollectVp.adapter = studyMineCollectVpAdapter
        actMineCollectVp.overScrollMode = View.OVER_SCROLL_NEVER
        actMineCollectTab.setViewPager(actMineCollectVp)
        // Styles tab 0 as selected on first display, using the size pair passed here.
        TabUtils.setTabAtStatus(actMineCollectTab, 0, titleList, 20F, 18F)

        actMineCollectVp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Runs whenever the pager settles on a page, by swipe or tab tap, so the
                // highlighted title follows the position.
                TabUtils.setTabAtStatus(actMineCollectTab, position, titleList, 18F, 16F)

            }
        })

        // Index 0 logs the collection event; any other index logs the exam paper event.
        actMineCollectTab.setOnTabClickListener {
            if (it == 0) TCAgent.onEvent(
                this@StudyMineCollectActivity,
                "app_kxb_My Collection"
            ) else TCAgent.onEvent(this@StudyMineCollectActivity, "app_kxb_ExamPaper")
        }
    }

}
