/*
 * Shows the discovery screen: a subject label above a ViewPager of three tabs joined to a
 * SmartTabLayout. initView builds everything once. initTab shows the saved exam title, fills
 * titleList, hands that list to FoundVpAdapter and links the pager to the tab strip. initTabState
 * then styles tab 0 and restyles the tab on each page change. onResume and onPause bracket the
 * page with TCAgent start and end calls under the same page name.
 */
package com.taldera.xiao_yunxue_formal.business.found.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.taldera.base_common.mvp.view.BaseFragment
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.found.adapter.FoundVpAdapter
import com.taldera.xiao_yunxue_formal.business.study.ui.subject.StudyChoseExamStairActivity
import com.taldera.xiao_yunxue_formal.widget.uits.SPUtils
import com.taldera.xiao_yunxue_formal.widget.uits.TabUtils
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.tendcloud.tenddata.TCAgent

class FoundFragment : BaseFragment() {

    //大标题集合
    private val titleList: MutableList<String> = arrayListOf()

    override fun bindLayout() = R.layout.fragment_main_found

    override fun onResume() {
        super.onResume()
        // Paired with onPageEnd in onPause under the same name, so each visible period opens and
        // closes one page record.
        TCAgent.onPageStart(context, "app_kxb_FindPage")
    }

    override fun initView() {
        //初始化Tab
        initTab()
        // Both helpers call requireView, so they depend on initView running after the fragment's
        // view exists.
        initOnClick()
    }

    /**
     * 初始化控件点击事件
     */
    private fun initOnClick() {
        requireView().findViewById<TextView>(R.id.fraMainFoundTvSubjectName).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    //跳转至题目选择页
                    tStartActivity(StudyChoseExamStairActivity::class.java, Bundle().apply {
                        // The launched activity receives the int extra "fromPosition" with value
                        // 2.
                        putInt("fromPosition", 2)
                    })
                }
            }
        )
    }

    /**
     * 初始化Tab
     */
    private fun initTab() {
        //读取保存的考试标题
        val userTitle = SPUtils.getString("USER_CHOSE_EXAM_TITLE")
        //设置标题
        setExamTitle(requireView().findViewById<TextView>(R.id.fraMainFoundTvSubjectName), userTitle)
        //添加Tab标题
        addTabData()
        //设置Vp适配器
        requireView().findViewById<ViewPager>(R.id.fraMainFoundVp).adapter =
            FoundVpAdapter(childFragmentManager, titleList)
        //绑定Vp与TabLayout
        requireView().findViewById<SmartTabLayout>(R.id.fraMainFoundTabLayout)
            .setViewPager(requireView().findViewById<ViewPager>(R.id.fraMainFoundVp))
        //初始化Tab状态
        initTabState()
    }

    /**
     * 设置标题
     */
    private fun setExamTitle(textView: TextView, examTitle: String) {
        //如果标题长度在六个字以内直接显示
        if (examTitle.isNotEmpty() && examTitle.length <= 6) {
            textView.text = examTitle
        } else if (examTitle.length > 6) {
            textView.text = "${examTitle.substring(0, 6)}..."
        } else {
            textView.text = "请选择科目"
        }
    }

    /**
     * 添加Tab标题
     */
    private fun addTabData() {
        // With no context the method returns before adding anything, so the adapter gets an empty
        // titleList and the pager has no tabs.
        if (context == null) {
            showToast(R.string.app_toast_system_get_context_error)
            return
        }
        //干货分享
        titleList.add(context!!.resources.getString(R.string.app_top_title_found_dry_cargo))
        //招生信息
        titleList.add(context!!.resources.getString(R.string.app_top_title_found_recruitment))
        //指导大纲
        titleList.add(context!!.resources.getString(R.string.app_top_title_found_outline))
    }

    /**
     * 初始化Tab状态
     */
    private fun initTabState() {
        //设置初始状态
        TabUtils.setTabAtStatus(requireView().findViewById(R.id.fraMainFoundTabLayout), 0, titleList, 18F, 16F)
        //设置Vp滑动监听
        requireView().findViewById<ViewPager>(R.id.fraMainFoundVp).addOnPageChangeListener(
            object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {

                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                // Runs on both swipes and tab taps, since SmartTabLayout switches pages through
                // the same ViewPager.
                override fun onPageSelected(position: Int) {
                    //设置选中的Tab
                    TabUtils.setTabAtStatus(
                        requireView().findViewById(R.id.fraMainFoundTabLayout),
                        position,
                        titleList,
                        18F,
                        16F
                    )
                }
            })
    }

    override fun onPause() {
        super.onPause()
        TCAgent.onPageEnd(context, "app_kxb_FindPage")
    }
}
