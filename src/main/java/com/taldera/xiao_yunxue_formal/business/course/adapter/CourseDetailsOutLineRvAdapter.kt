/*
 * Binds one task row of a section. It sets the title, shows the try-see label only when the task
 * has a non-empty playUrl and the user has not bought the course, and hides the divider under the
 * last row. It also registers the label for child clicks so the parent outline adapter's listener
 * receives them.
 */
package com.taldera.xiao_yunxue_formal.business.course.adapter

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.entity.course.ShopCourseDetailsTask

class CourseDetailsOutLineRvAdapter(
    layoutId: Int, private val list: List<ShopCourseDetailsTask>,
    private val userIsNotBuy: Boolean = true
)
    : BaseQuickAdapter<ShopCourseDetailsTask, BaseViewHolder>(layoutId, list) {

    override fun convert(helper: BaseViewHolder?, item: ShopCourseDetailsTask?) {
        if (helper == null || item == null) return

        helper.setText(R.id.item_course_details_outline_tv_title, item.title)
        val tryWatch = helper.getView<TextView>(R.id.item_course_details_outline_tv_try_see)

        //如果当前存在试看只有 用户未购买课程 才可以显示
        if (item.playUrl.isNotEmpty() && userIsNotBuy) {
            tryWatch.visibility = View.VISIBLE
        } else {
            tryWatch.visibility = View.GONE
        }

        //判断是否为最后一个
        if (helper.layoutPosition == list.size - 1) {
            helper.getView<View>(R.id.item_course_details_outline_view_line).visibility = View.GONE
        } else {
            helper.getView<View>(R.id.item_course_details_outline_view_line).visibility = View.VISIBLE
        }

        // Without this registration, the outline adapter's onItemChildClick would never fire for
        // the try-see label.
        helper.addOnClickListener(R.id.item_course_details_outline_tv_try_see)
    }
}
