/*
 * Shows one image whose URL comes from the "imageUrl" argument, loading it through GlideUtil into
 * the layout's thumbnail view.
 */
package com.taldera.xiao_yunxue_formal.business.course.ui.details

import com.taldera.base_common.mvp.view.BaseFragment
import com.taldera.base_common.widget.utils.GlideUtil
import com.taldera.xiao_yunxue_formal.R
import kotlinx.android.synthetic.main.fragment_course_details_synonym_layout.*

class CourseDetailsSynonymFragment : BaseFragment() {
    override fun bindLayout(): Int {
        return R.layout.fragment_course_details_synonym_layout
    }


    override fun initView() {
        val arguments = arguments
        if (arguments != null) {
            // A missing key gives an empty string, and missing arguments skip loading entirely.
            val string = arguments.getString("imageUrl", "")
            val instance = GlideUtil.getInstance()
            val fra_course_details_synonym_iv_thumb =
                fra_course_details_synonym_iv_thumb
            // context!! throws if the fragment is not attached when initView runs.
            instance.showImg(context!!, string, fra_course_details_synonym_iv_thumb, null, null)
        }

    }
}
