/*
 * Shows a practice history screen with two pages in a ViewPager, a section practice list and an
 * exam list, switched by two text buttons. initView reads parentCateId from the arguments, passes
 * it to both child fragments, then wires up the adapter. Button clicks and page swipes both go
 * through changeTvBackground, so the highlighted button follows the current page.
 */
package com.taldera.xiao_yunxue_formal.business.person.ui.user.question

import android.graphics.Color
import android.os.Bundle
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.taldera.base_common.mvp.view.BaseFragment
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.person.adapter.PersonPracticeVpAdapter
import com.taldera.xiao_yunxue_formal.business.study.ui.question.pratice.StudyPracticeExamFragment
import com.taldera.xiao_yunxue_formal.business.study.ui.question.pratice.StudyPracticeSectionFragment
import com.tendcloud.tenddata.TCAgent
import kotlinx.android.synthetic.main.fragment_person_pratice_history_layout.view.*

class PersonPracticeHistoryChildFragment : BaseFragment() {
    // Page list read by the adapter; index 0 is the section fragment and index 1 the exam
    // fragment, matching the button and page indexes below.
    private val fragmentList = mutableListOf<Fragment>()
    // Tab titles kept in step with fragmentList, so both lists must hold the same number of
    // entries.
    private val titleList = mutableListOf<String>()
    private var requestUrl = ""
    // Stays 0 when the arguments are missing, and that 0 is still passed to the child pages.
    private var parentCateId = 0


    override fun initView() {
        // Must run before initTab, because initTabList copies parentCateId into the children's
        // Bundle.
        analysisData()
        initTab()
    }

    private fun analysisData() {
        // With no arguments only a toast is shown; tab setup still runs afterwards.
        if (arguments != null) {
            parentCateId = requireArguments().getInt("parentCateId")
        } else {
            showToast("数据解析错误")
        }
    }

    private fun initTab() {
        initTabList()
        requireView().fraPersonPraticeHistoryVp.adapter =
            PersonPracticeVpAdapter(childFragmentManager, titleList, fragmentList)
        initOnClick()
    }

    private fun initTabList() {
        // Two fixed titles, one for each of the two fragments added below.
        titleList.add("占位")
        titleList.add("占位")


        val fragment1 = StudyPracticeSectionFragment()
        val fragment2 = StudyPracticeExamFragment()
        val bundle = Bundle()
        bundle.putInt("parentCateId", parentCateId)
        // Both children get the same Bundle instance rather than a copy each.
        fragment1.arguments = bundle
        fragment2.arguments = bundle
        fragmentList.add(fragment1)
        fragmentList.add(fragment2)
    }

    private fun initOnClick() {

        // Moving to a different page also fires onPageSelected below, which logs the analytics
        // event and restyles the buttons again.
        requireView().fraPersonPraticeHistoryRadioTvDryCargo.setOnClickListener {
            requireView().fraPersonPraticeHistoryVp.currentItem = 0
            changeTvBackground(
                requireView().fraPersonPraticeHistoryRadioTvDryCargo,
                requireView().fraPersonPraticeHistoryRadioTvExamPaper
            )
        }

        requireView().fraPersonPraticeHistoryRadioTvExamPaper.setOnClickListener {
            requireView().fraPersonPraticeHistoryVp.currentItem = 1
            changeTvBackground(
                requireView().fraPersonPraticeHistoryRadioTvExamPaper,
                requireView().fraPersonPraticeHistoryRadioTvDryCargo
            )
        }

        requireView().fraPersonPraticeHistoryVp.addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageSelected(position: Int) {
                // Only positions 0 and 1 are handled, one for each page in fragmentList.
                when (position) {
                    0 -> {
                        TCAgent.onEvent(context, "app_kxb_Tools_Exercises")
                        changeTvBackground(
                            requireView().fraPersonPraticeHistoryRadioTvDryCargo,
                            requireView().fraPersonPraticeHistoryRadioTvExamPaper
                        )
                    }

                    1 -> {
                        TCAgent.onEvent(context, "app_kxb_Tools_ExamPaper")
                        changeTvBackground(
                            requireView().fraPersonPraticeHistoryRadioTvExamPaper,
                            requireView().fraPersonPraticeHistoryRadioTvDryCargo
                        )
                    }
                }
            }
        })
    }

    // tv1 gets the selected colour and shape and tv2 the unselected ones; context!! throws if the
    // fragment is detached.
    private fun changeTvBackground(tv1: TextView, tv2: TextView) {
        tv1.setTextColor(context!!.resources.getColor(R.color.colorStandard))
        tv2.setTextColor(Color.parseColor("#909090"))
        tv1.background = context!!.resources.getDrawable(R.drawable.shape_mine_datum_tv_select)
        tv2.background =
            context!!.resources.getDrawable(R.drawable.shape_mine_datum_tv_un_select)
    }

    override fun bindLayout(): Int {
        return R.layout.fragment_person_pratice_history_layout
    }
}
