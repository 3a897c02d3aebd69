/*
 * Hosts MineCourseFragment under a "我的课程" top bar. The fragment is added without arguments, so its
 * parentCateId stays 0 and it requests home courses by the saved cate id.
 */
package com.taldera.xiao_yunxue_formal.business.study.ui.course

import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.base.BaseActivity
import com.taldera.xiao_yunxue_formal.widget.uits.initTopBar
import kotlinx.android.synthetic.main.activity_study_mine_course.*

/**
 * 描述 我的课程页面
 */
class StudyMineCourseActivity : BaseActivity() {

    override fun bindLayout(): Int {
        return R.layout.activity_study_mine_course
    }

    override fun initView() {
        //初始化TopBar
        initTopBar("我的课程", this, window, -1, actStudyMineCourseTopBar)
        //绑定Fragment
        supportFragmentManager.beginTransaction()
            .add(R.id.actStudyMineCourseFm, MineCourseFragment())
            .commit()
    }

}
