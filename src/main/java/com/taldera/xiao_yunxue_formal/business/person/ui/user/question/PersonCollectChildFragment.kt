/*
 * Hosts two collection pages, exercises and test papers, in a ViewPager, and keeps two text
 * toggles in step with the page shown. initView checks the arguments. With arguments, it builds
 * the two child fragments, gives each the container's arguments and binds them through
 * PersonPracticeVpAdapter. Without arguments, it hides the tabs and the pager and shows an error
 * hint text instead. The toggles and the pager drive each other: a tap sets currentItem and
 * restyles the pair, and a page change restyles them by position.
 */
package com.taldera.xiao_yunxue_formal.business.person.ui.user.question

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.taldera.base_common.mvp.view.BaseFragment
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.person.adapter.PersonPracticeVpAdapter
import com.taldera.xiao_yunxue_formal.widget.uits.changeTvBackground
import kotlinx.android.synthetic.main.fragment_collect_child_layout.view.*

/**
 * @describe 练习/试卷 收藏 容器fragment（有一个返回错误的样式）
 */
class PersonCollectChildFragment : BaseFragment() {
    // initTab appends the titles in the same order as the fragment list, 习题 at index 0 and 试卷 at
    // index 1, and the adapter pairs titles with pages by index.
    private val titleList: MutableList<String> = ArrayList()
    private fun analysisData() {
        if (arguments != null) {
            initTab()
        } else {
            errorHint("数据搬运异常")
        }
    }

    // The message is written into the common_no_data_tv_hint TextView nested inside the error hint
    // view, after the tab row and the pager are hidden.
    private fun errorHint(msg: String) {
        requireView().fraPersonCollectChildTab.visibility = View.GONE
        requireView().fraPersonCollectChildVp.visibility = View.GONE
        requireView().fraPersonCollectChildErrorHint.visibility = View.VISIBLE
        requireView().fraPersonCollectChildErrorHint.findViewById<TextView>(R.id.common_no_data_tv_hint).text = msg

    }

    override fun initView() {
        analysisData()

    }


    private fun initTab() {
        titleList.add("习题")
        titleList.add("试卷")
        //两个fragment
        val chapterExpertFragment = PersonWrongTopicFragment()
        val practiceRecommendFragment = PersonCollectExamFragment()
        // Both children get the container's arguments, so a key such as parentCateId, which
        // PersonCollectExamFragment reads, reaches each page.
        chapterExpertFragment.arguments = arguments
        practiceRecommendFragment.arguments = arguments
        val fragmentInterController: MutableList<Fragment> =
            mutableListOf(chapterExpertFragment,practiceRecommendFragment)

        // childFragmentManager is used because the pages are nested inside this fragment rather
        // than the activity.
        requireView().fraPersonCollectChildVp.adapter = PersonPracticeVpAdapter(
            childFragmentManager, titleList, fragmentInterController
        )
        changeTvState()
    }

    // Each changeTvBackground call passes the toggle that matches the target page first and the
    // other toggle last, so a tap and a swipe to the same page style the pair alike.
    private fun changeTvState() {
        requireView().fraPersonCollectChildRadioTvExercises.setOnClickListener {
            requireView().fraPersonCollectChildVp.currentItem = 0
            changeTvBackground(
                requireView().fraPersonCollectChildRadioTvExercises,
                context!!,
                requireView().fraPersonCollectChildRadioTvExamPaper
            )

        }
        requireView().fraPersonCollectChildRadioTvExamPaper.setOnClickListener {
            requireView().fraPersonCollectChildVp.currentItem = 1
            changeTvBackground(
                requireView().fraPersonCollectChildRadioTvExamPaper,
                context!!,
                requireView().fraPersonCollectChildRadioTvExercises
            )
        }

        requireView().fraPersonCollectChildVp.addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {


            }

            // Position 0 is the exercises page; any other position, which with two pages means 1,
            // styles the test-paper toggle.
            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    changeTvBackground(
                        requireView().fraPersonCollectChildRadioTvExercises,
                        context!!,
                        requireView().fraPersonCollectChildRadioTvExamPaper
                    )
                } else {
                    changeTvBackground(
                        requireView().fraPersonCollectChildRadioTvExamPaper,
                        context!!,
                        requireView().fraPersonCollectChildRadioTvExercises
                    )
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })


    }

    override fun bindLayout(): Int {
        return R.layout.fragment_collect_child_layout
    }
}
