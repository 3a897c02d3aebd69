/*
 * Gives BaseActivity the activity_course_detail layout; initView is empty, so no views are set up
 * here.
 */
package com.taldera.xiao_yunxue_formal.business.course.ui.details

import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.base.BaseActivity

class CourseDetailActivity:BaseActivity() {
    override fun bindLayout(): Int {
        return R.layout.activity_course_detail
    }

    override fun initView() {

    }
}
