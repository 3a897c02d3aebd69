/*
 * Builds a three-page ViewPager of study fragments and keeps three tab TextViews highlighted to
 * match the current page. On setup, initView calls analysisData, which goes on only when arguments
 * exist. It then fills the titles, builds the pager adapter in initTab and wires the listeners in
 * initOnClick, in that order. Both a tab tap, which sets the current page, and a swipe, which
 * fires onPageSelected, restyle the tabs through changeTvBackground. Every step looks up views
 * with requireView, so it must run while the fragment's view exists.
 */
package com.taldera.xiao_yunxue_formal.business.person.ui.user.datum

import android.graphics.Color
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.taldera.base_common.mvp.view.BaseFragment
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.person.adapter.PersonPracticeVpAdapter
import com.taldera.xiao_yunxue_formal.business.study.ui.datum.StudyDryCargoFragment
import com.taldera.xiao_yunxue_formal.business.study.ui.datum.StudyExamOutlineFragment
import com.taldera.xiao_yunxue_formal.business.study.ui.datum.StudyRecruitmentFragment

/**
 * 个人中心用户信息@子 Fragment
 * */
class PersonMineDatumChildFragment : BaseFragment() {
    /**
     * 标签数据列表
     * */
    private val titleList = mutableListOf<String>()

    /**
     * This is the only setup path; nothing is built until analysisData finds arguments.
     */
    override fun initView() {
        analysisData()
    }

    /**
     * 解析数据
     * */
    private fun analysisData() {
        // With no arguments, no adapter or listeners are attached, so the pager stays empty and
        // the tabs do nothing.
        if (arguments != null) {
            initData()
        } else {
            showToast("数据传递异常")
        }
    }

    /**
     * 初始化数据
     * */
    private fun initData() {
        // The isEmpty guard keeps the list at three entries if initData runs again on this
        // instance, so titles cannot grow to six; the count must match the three pages added in
        // initTab.
        if (titleList.isEmpty()) {
            titleList.add("占位")
            titleList.add("占位")
            titleList.add("占位")
        }
        initTab()
        initOnClick()
    }

    /**
     * 初始化Tab导航栏
     * */
    private fun initTab() {
        val collectOne = StudyDryCargoFragment()
        val collectTwo = StudyRecruitmentFragment()
        val collectThree = StudyExamOutlineFragment()

        // Each page is given this fragment's own arguments, so all three read the same passed-in
        // values.
        collectOne.arguments = arguments
        collectTwo.arguments = arguments
        collectThree.arguments = arguments

        // Insertion order fixes page indexes: 0 is StudyDryCargoFragment, 1
        // StudyRecruitmentFragment, 2 StudyExamOutlineFragment, and the tab handlers and
        // onPageSelected use these same indexes.
        val dataList = mutableListOf<Fragment>()
        dataList.add(collectOne)
        dataList.add(collectTwo)
        dataList.add(collectThree)

        // childFragmentManager makes the pages children of this fragment rather than of the host
        // activity.
        val adapter =
            PersonPracticeVpAdapter(childFragmentManager, titleList, dataList)
        requireView().findViewById<ViewPager>(R.id.fraPersonMineDatumVp).adapter = adapter
    }

    /**
     * 初始化监听器
     * */
    private fun initOnClick() {
        requireView().findViewById<TextView>(R.id.fraPersonMineDatumFirstRadioTvOne)
            .setOnClickListener {
                // The tab is restyled directly after the page switch instead of waiting for the
                // page listener.
                requireView().findViewById<ViewPager>(R.id.fraPersonMineDatumVp).currentItem = 0
                // The first argument is styled as selected; the order of the other two does not
                // matter, as both get the same unselected style.
                changeTvBackground(
                    requireView().findViewById(R.id.fraPersonMineDatumFirstRadioTvOne),
                    requireView().findViewById(R.id.fraPersonMineDatumFirstRadioTvTwo),
                    requireView().findViewById(R.id.fraPersonMineDatumFirstRadioTvThree)
                )
            }
        requireView().findViewById<TextView>(R.id.fraPersonMineDatumFirstRadioTvTwo)
            .setOnClickListener {
                requireView().findViewById<ViewPager>(R.id.fraPersonMineDatumVp).currentItem = 1
                changeTvBackground(
                    requireView().findViewById(R.id.fraPersonMineDatumFirstRadioTvTwo),
                    requireView().findViewById(R.id.fraPersonMineDatumFirstRadioTvOne),
                    requireView().findViewById(R.id.fraPersonMineDatumFirstRadioTvThree)
                )
            }
        requireView().findViewById<TextView>(R.id.fraPersonMineDatumFirstRadioTvThree)
            .setOnClickListener {
                requireView().findViewById<ViewPager>(R.id.fraPersonMineDatumVp).currentItem = 2
                changeTvBackground(
                    requireView().findViewById(R.id.fraPersonMineDatumFirstRadioTvThree),
                    requireView().findViewById(R.id.fraPersonMineDatumFirstRadioTvTwo),
                    requireView().findViewById(R.id.fraPersonMineDatumFirstRadioTvOne)
                )
            }
        // Swipes change pages without a tab tap, so this listener keeps the highlight in step; a
        // position outside 0 to 2 matches no branch and leaves the tabs unchanged.
        requireView().findViewById<ViewPager>(R.id.fraPersonMineDatumVp)
            .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int, positionOffset: Float, positionOffsetPixels: Int
                ) {

                }

                override fun onPageSelected(position: Int) {
                    when (position) {
                        0 -> {
                            changeTvBackground(
                                requireView().findViewById(R.id.fraPersonMineDatumFirstRadioTvOne),
                                requireView().findViewById(R.id.fraPersonMineDatumFirstRadioTvTwo),
                                requireView().findViewById(R.id.fraPersonMineDatumFirstRadioTvThree)
                            )
                        }
                        1 -> {
                            changeTvBackground(
                                requireView().findViewById(R.id.fraPersonMineDatumFirstRadioTvTwo),
                                requireView().findViewById(R.id.fraPersonMineDatumFirstRadioTvOne),
                                requireView().findViewById(R.id.fraPersonMineDatumFirstRadioTvThree)
                            )
                        }
                        2 -> {
                            changeTvBackground(
                                requireView().findViewById(R.id.fraPersonMineDatumFirstRadioTvThree),
                                requireView().findViewById(R.id.fraPersonMineDatumFirstRadioTvTwo),
                                requireView().findViewById(R.id.fraPersonMineDatumFirstRadioTvOne)
                            )
                        }
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {

                }
            })
    }

    /**
     * 更新UI
     *
     * @param tvOne 勾选控件
     * @param tvTwo 未勾选控件
     * @param tvThree 未勾选控件
     * */
    private fun changeTvBackground(tvOne: TextView, tvTwo: TextView, tvThree: TextView) {
        // Colours and drawables come from the context's resources, so this must run while the
        // fragment is attached.
        requireContext().apply {
            tvOne.setTextColor(resources.getColor(R.color.colorStandard))
            // The two unselected tabs share one hard-coded text colour, while the selected tab
            // uses the colorStandard resource.
            tvTwo.setTextColor(Color.parseColor("#909090"))
            tvThree.setTextColor(Color.parseColor("#909090"))
            // Each call loads a fresh drawable for each tab, so the three views never share a
            // background instance.
            tvOne.background = resources.getDrawable(R.drawable.shape_mine_datum_tv_select)
            tvTwo.background = resources.getDrawable(R.drawable.shape_mine_datum_tv_un_select)
            tvThree.background = resources.getDrawable(R.drawable.shape_mine_datum_tv_un_select)
        }
    }

    /**
     * This layout must contain the pager and all three tab ids looked up above, or those lookups
     * fail.
     */
    override fun bindLayout(): Int {
        return R.layout.fragment_person_mine_datum_layout
    }
}
