/*
 * Shows a screen with a top bar and three tabs whose pages come from StudyDatumVpAdapter, with a
 * SmartTabLayout bound to a ViewPager. initView fills the title list, builds the adapter and binds
 * the tabs, then sets up tab styling and analytics. Every page change re-runs TabUtils for the
 * selected position, and each tab click logs its own TalkingData event.
 */
package com.taldera.xiao_yunxue_formal.business.study.ui.datum

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.base.BaseActivity
import com.taldera.xiao_yunxue_formal.business.study.adapter.StudyDatumVpAdapter
import com.taldera.xiao_yunxue_formal.widget.uits.TabUtils
import com.taldera.xiao_yunxue_formal.widget.uits.initTopBar
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.tendcloud.tenddata.TCAgent

/**
 * description：我的资料
 */
class StudyMineDatumActivity : BaseActivity() {
    /**
     * Tab titles in page order, filled once by initTabData; the pager adapter and every TabUtils
     * call are given this list, so index 0 is the first page.
     */
    private val titleList: MutableList<String> = mutableListOf()

    override fun bindLayout(): Int = R.layout.activity_mine_datum

    override fun onResume() {
        super.onResume()
        // Starts page timing whenever the screen comes to the foreground; onPause ends it under
        // the same name, so both strings must stay identical.
        TCAgent.onPageStart(this, "app_kxb_My stuffPage")
    }

    override fun onPause() {
        super.onPause()
        TCAgent.onPageEnd(this, "app_kxb_My stuffPage")
    }

    override fun initView() {
        val topBar = findViewById<View>(R.id.actStudyMineDatumTopBar)
        initTopBar("我的资料", this, window, -1, topBar)

        // Order matters: the titles must be in the list before the adapter and TabUtils receive
        // it, and the pager needs its adapter before the tab layout is bound to it.
        initTabData()
        initFragment()
        initTabState()
    }

    // 初始化 fragment
    private fun initFragment() {
        val datumVp = findViewById<ViewPager>(R.id.actStudyMineDatumVp)
        datumVp.adapter = StudyDatumVpAdapter(supportFragmentManager, titleList)
        findViewById<SmartTabLayout>(R.id.actStudyMineDatumTabLayout).setViewPager(findViewById<ViewPager>(R.id.actStudyMineDatumVp))
    }

    // 添加数据源
    private fun initTabData() {
        titleList.add("干货分享")
        titleList.add("招考信息")
        titleList.add("考试大纲")
    }

    // 初始化 TabState
    private fun initTabState() {
        // Applies the state for position 0 with 18F and 16F; the listener below repeats the same
        // call for whichever page becomes selected, by swipe or by tab tap.
        TabUtils.setTabAtStatus(
                findViewById<SmartTabLayout>(R.id.actStudyMineDatumTabLayout),
                0,
                titleList,
                18F,
                16F
        )

        findViewById<ViewPager>(R.id.actStudyMineDatumVp).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                TabUtils.setTabAtStatus(
                        this@StudyMineDatumActivity.findViewById<SmartTabLayout>(R.id.actStudyMineDatumTabLayout),
                        position,
                        titleList,
                        18F,
                        16F
                )
            }
        })

        findViewById<SmartTabLayout>(R.id.actStudyMineDatumTabLayout).setOnTabClickListener { position ->
            when (position) {
                0 -> {
                    TCAgent.onEvent(this@StudyMineDatumActivity, "app_kxb_Tools_RealStuff")
                }
                1 -> {
                    TCAgent.onEvent(this@StudyMineDatumActivity, "app_kxb_Tools_ExamInformation")
                }
                2 -> {
                    TCAgent.onEvent(this@StudyMineDatumActivity, "app_kxb_Tools_ExamOutline")
                }
            }
        }
    }
}
