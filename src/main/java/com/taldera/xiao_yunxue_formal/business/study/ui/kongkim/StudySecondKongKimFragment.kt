/*
 * Same pattern as StudyFirstKongKimFragment, with four other shortcuts and the same layout and
 * RecyclerView id. initView sets up the adapter and click routing, then fills the shared list once
 * and notifies the adapter. Tile positions map to screens in the order the entries are added.
 * Every tile opens through judgeUserIsNeedLogin, and only the first two log a TCAgent event.
 */
package com.taldera.xiao_yunxue_formal.business.study.ui.kongkim

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.taldera.base_common.mvp.view.BaseFragment
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.study.adapter.ChildStudyMiddleRvAdapter
import com.taldera.xiao_yunxue_formal.business.study.ui.course.StudyMineCourseActivity
import com.taldera.xiao_yunxue_formal.business.study.ui.datum.StudyMineDatumActivity
import com.taldera.xiao_yunxue_formal.business.study.ui.question.minecollect.StudyMineCollectActivity
import com.taldera.xiao_yunxue_formal.business.study.ui.question.pratice.StudyPracticeHistoryActivity
import com.taldera.xiao_yunxue_formal.entity.other.ChildStudyMiddleRvEntity
import com.taldera.xiao_yunxue_formal.widget.uits.judgeUserIsNeedLogin
import com.tendcloud.tenddata.TCAgent

class StudySecondKongKimFragment : BaseFragment() {

    /**
     * Filled by initMiddleData after the adapter is built, so the adapter shows nothing until
     * then.
     */
    private val middleRvEntityList = mutableListOf<ChildStudyMiddleRvEntity>()
    private lateinit var mChildStuRvAdapter: ChildStudyMiddleRvAdapter

    override fun bindLayout(): Int {
        // Reuses the first fragment's layout, which is why the RecyclerView below is looked up as
        // fraStudyFirstKongKimRv.
        return R.layout.fragment_study_first_kong_kim_layout
    }

    override fun initView() {
        initMiddle()
        initMiddleData()
    }

    /**
     * 初始化中间列表
     */
    private fun initMiddle() {
        mChildStuRvAdapter = ChildStudyMiddleRvAdapter(R.layout.item_study_child_middle_layout, middleRvEntityList)
        // Throws if called before the fragment's view exists.
        view!!.findViewById<RecyclerView>(R.id.fraStudyFirstKongKimRv).apply {
            adapter = mChildStuRvAdapter
            layoutManager = GridLayoutManager(context, 4)
        }
        // The branch is chosen by index only, so position 2 opens StudyMineCollectActivity because
        // "我的收藏" is the third item added.
        mChildStuRvAdapter.setOnItemClickListener { _, _, position ->
            when (position) {
                0 -> {
                    TCAgent.onEvent(context, "app_kxb_MyCourse")
                    context?.judgeUserIsNeedLogin(StudyMineCourseActivity::class.java, null)
                }
                1 -> {
                    TCAgent.onEvent(context, "app_kxb_PracticeHistory")
                    context?.judgeUserIsNeedLogin(StudyPracticeHistoryActivity::class.java, null)
                }
                2 -> {
                    // Positions 2 and 3 navigate without recording any TCAgent event.
                    context?.judgeUserIsNeedLogin(StudyMineCollectActivity::class.java, null)
                }
                3 -> {
                    // Because of the safe call, a tap while the fragment is detached does nothing.
                    context?.judgeUserIsNeedLogin(StudyMineDatumActivity::class.java, null)
                }
            }
        }
    }

    /**
     * 初始化中间列表数据
     */
    private fun initMiddleData() {
        // Guards against duplicate tiles when initView is called again on the same instance.
        if (middleRvEntityList.isEmpty()) {
            middleRvEntityList.add(ChildStudyMiddleRvEntity(R.mipmap.main_study_kecheng, "我的课程"))
            middleRvEntityList.add(ChildStudyMiddleRvEntity(R.mipmap.main_study_lianxi_history, "练习历史"))
            middleRvEntityList.add(ChildStudyMiddleRvEntity(R.mipmap.main_study_my_collect, "我的收藏"))
            middleRvEntityList.add(ChildStudyMiddleRvEntity(R.mipmap.main_study_my_datum, "我的资料"))
            // Refreshes the adapter, which was attached while the list was still empty.
            mChildStuRvAdapter.notifyDataSetChanged()
        }
    }

}
