/*
 * Binds each course outline section as a row with its title and an arrow. When the section is
 * flagged shown and has tasks, the row also shows a nested task list and a downward arrow.
 * Otherwise the nested list is hidden and the arrow points right. Each expanded bind builds a new
 * CourseDetailsOutLineRvAdapter over that section's tasks and passes userIsNotBuy on to it.
 * Tapping a task, or its try-see label, copies the section's tasks into the host
 * CourseDetailH5Activity's courseTaskList, then posts the tapped position over EventBus.
 */
package com.taldera.xiao_yunxue_formal.business.course.adapter

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.course.ui.details.CourseDetailH5Activity
import com.taldera.xiao_yunxue_formal.entity.course.ProductClassTypeCourse
import com.taldera.xiao_yunxue_formal.entity.course.ShopCourseDetailsTask
import com.tendcloud.tenddata.TCAgent

import org.greenrobot.eventbus.EventBus

class CourseDetailsOutLineFirstAdapter(layoutId: Int, list: List<ProductClassTypeCourse>)
    : BaseQuickAdapter<ProductClassTypeCourse, BaseViewHolder>(layoutId, list) {
    /**
     * Handed on from the outline's arguments: the try-see label shows only while this is true.
     */
    var userIsNotBuy = true
    /**
     * Reassigned on every convert call and read by initRv straight after, so it always holds the
     * nested list of the row being bound at that moment.
     */
    private var mChildRecyclerView: RecyclerView? = null

    override fun convert(helper: BaseViewHolder?, item: ProductClassTypeCourse?) {
        if (helper == null || item == null) return

        helper.setText(R.id.item_course_outline_first_tv_title, item.title)

        // This must be set before initRv runs, because initRv returns without doing anything while
        // this field is null.
        mChildRecyclerView = helper.getView(R.id.item_course_outline_first_rv)

        val imageView = helper.getView<ImageView>(R.id.item_course_outline_first_iv_arrow)
        // A null or empty task list takes the collapsed branch even when isShow is true.
        if (item.isShow && item.childCourseMaterial != null && !item.childCourseMaterial!!.isEmpty()) {
            //init rv
            initRv(item.childCourseMaterial!!)
            imageView.setImageResource(R.mipmap.item_course_outline_iv_arrow_bottom)
            mChildRecyclerView?.visibility = View.VISIBLE
        } else {
            imageView.setImageResource(R.mipmap.item_course_outline_iv_arrow_right)
            mChildRecyclerView?.visibility = View.GONE
        }
    }

    //init rv
    private fun initRv(childList: List<ShopCourseDetailsTask>) {
        if (mChildRecyclerView == null) {
            return
        }

        // Each expanded row gets its own adapter over its own section's tasks.
        val courseDetailsOutLineRvAdapter = CourseDetailsOutLineRvAdapter(R.layout.item_course_details_outline_layout,
            childList, userIsNotBuy)

        mChildRecyclerView?.apply {
            setHasFixedSize(true)
            // A new layout manager and adapter are attached on every bind, so a recycled row never
            // keeps the previous section's tasks.
            layoutManager = LinearLayoutManager(mContext)
            adapter = courseDetailsOutLineRvAdapter
        }

        //set listener
        courseDetailsOutLineRvAdapter.setOnItemChildClickListener(object :
            BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                // Try-see taps arrive here only because the child adapter registers that label
                // with addOnClickListener. Tapping the rest of the row is handled by the item
                // listener below.
                if (view.id == R.id.item_course_details_outline_tv_try_see) {
                    //播放数据
                    postPlayBack(childList, position)
                    //统计
                    TCAgent.onEvent(mContext, "app_kxb_CourseTrial")
                }
            }
        })

        courseDetailsOutLineRvAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                postPlayBack(childList, position)

                //统计
                TCAgent.onEvent(mContext, "app_kxb_CourseSyllabus_")
            }
        })
    }

    // The page plays from its task list, so it is given this section's tasks before the position.
    private fun postPlayBack(childList: List<ShopCourseDetailsTask>, position: Int) {
        (mContext as? CourseDetailH5Activity)?.courseTaskList?.apply {
            // Clearing before addAll leaves only this section's tasks, so the posted position
            // indexes into the same list the row came from. For example, position 2 means
            // childList[2].
            clear()
            addAll(childList)
        }
        // The list is filled before the event is posted, so a subscriber that reads courseTaskList
        // sees this section. If mContext is not a CourseDetailH5Activity, the list is left
        // untouched but the event is still posted.
        val map: MutableMap<String, Int> = LinkedHashMap()
        map["EVENT_BUS_COURSE_CHANGE_PLAY_BACK"] = position
        EventBus.getDefault().post(map)
    }
}
