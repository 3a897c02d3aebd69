/*
 * Shows a four-column grid of study shortcuts and opens a screen for whichever tile is tapped.
 * initView first builds the adapter over middleRvEntityList and wires the click handler, then
 * fills that list and notifies the adapter. The click handler picks a destination by position
 * alone, so it depends on the order in which initMiddleData adds the entries. Each tap logs a
 * TCAgent event before navigating.
 */
package com.taldera.xiao_yunxue_formal.business.study.ui.kongkim

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.taldera.base_common.mvp.view.BaseFragment
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.study.adapter.ChildStudyMiddleRvAdapter
import com.taldera.xiao_yunxue_formal.business.study.ui.MemberCenterActivity
import com.taldera.xiao_yunxue_formal.business.study.ui.question.exampager.ExamPaperActivity
import com.taldera.xiao_yunxue_formal.business.study.ui.question.sectionexercises.SectionExercisesActivity
import com.taldera.xiao_yunxue_formal.business.study.ui.question.wrongtopic.MineWrongTopicActivity
import com.taldera.xiao_yunxue_formal.entity.other.ChildStudyMiddleRvEntity
import com.taldera.xiao_yunxue_formal.widget.uits.judgeUserIsNeedLogin
import com.tendcloud.tenddata.TCAgent

class StudyFirstKongKimFragment : BaseFragment() {

    /**
     * Backing list for the adapter; it stays empty until initMiddleData adds the four entries.
     */
    private val middleRvEntityList = mutableListOf<ChildStudyMiddleRvEntity>()
    private lateinit var mChildStuRvAdapter: ChildStudyMiddleRvAdapter

    override fun bindLayout(): Int {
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
        // The `!!` throws if the fragment's view is not yet created when initView runs.
        view!!.findViewById<RecyclerView>(R.id.fraStudyFirstKongKimRv).apply {
            adapter = mChildStuRvAdapter
            // Four columns place the four entries in a single row.
            layoutManager = GridLayoutManager(context, 4)
        }
        // Positions 0 to 3 match the order of the add calls in initMiddleData; reordering the
        // entries there without changing these branches opens the wrong screen.
        mChildStuRvAdapter.setOnItemClickListener { _, _, position ->
            when (position) {
                0 -> {
                    TCAgent.onEvent(context, "app_kxb_ChapterExercises")
                    tStartActivity(SectionExercisesActivity::class.java, null)
                }
                1 -> {
                    TCAgent.onEvent(context, "app_kxb_PastExamPapers")
                    tStartActivity(ExamPaperActivity::class.java, null)
                }
                2 -> {
                    TCAgent.onEvent(context, "app_kxb_WrongTopic")
                    // The last two tiles go through judgeUserIsNeedLogin instead of
                    // tStartActivity, and nothing happens if the context is null.
                    context?.judgeUserIsNeedLogin(MineWrongTopicActivity::class.java, null)
                }
                3 -> {
                    TCAgent.onEvent(context, "app_kxb_MyMembership")
                    context?.judgeUserIsNeedLogin(MemberCenterActivity::class.java, null)
                }
            }
        }
    }

    /**
     * 初始化中间列表数据
     */
    private fun initMiddleData() {
        // The empty check stops the entries being added twice if initView runs again on the same
        // instance.
        if (middleRvEntityList.isEmpty()) {
            middleRvEntityList.add(ChildStudyMiddleRvEntity(R.mipmap.main_study_zhangjie, "章节练习"))
            middleRvEntityList.add(ChildStudyMiddleRvEntity(R.mipmap.main_study_bianzu, "历年真题"))
            middleRvEntityList.add(ChildStudyMiddleRvEntity(R.mipmap.main_study_error, "我的错题"))
            middleRvEntityList.add(ChildStudyMiddleRvEntity(R.mipmap.main_study_huiyuan, "会员中心"))
            // Needed because the adapter was bound while the list was still empty.
            mChildStuRvAdapter.notifyDataSetChanged()
        }
    }

}
