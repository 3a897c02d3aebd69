package com.taldera.xiao_yunxue_formal.business.course.adapter

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.entity.course.ProductClassTypeCourse
import com.taldera.xiao_yunxue_formal.entity.course.ShopCourseDetailsTask
import com.tendcloud.tenddata.TCAgent

import org.greenrobot.eventbus.EventBus

/**
 * One row per course section. A row expands into a nested list of its tasks only when the section
 * is marked to show and has tasks.
 */
class CourseDetailsOutLineFirstAdapter(layoutId: Int, list: List<ProductClassTypeCourse>)
    : BaseQuickAdapter<ProductClassTypeCourse, BaseViewHolder>(layoutId, list) {
    /**
     * Every row's nested list is backed by this single list, which is cleared and refilled in
     * place each time a row expands.
     */
    private val mCourseOutLineChildList: MutableList<ShopCourseDetailsTask> = ArrayList()
    /**
     * Holds the nested RecyclerView of whichever row was bound most recently.
     */
    private var mChildRecyclerView: RecyclerView? = null
    private var mCourseDetailsOutLineRvAdapter: CourseDetailsOutLineRvAdapter? = null

    override fun convert(helper: BaseViewHolder?, item: ProductClassTypeCourse?) {
        if (helper == null || item == null) return

        helper.setText(R.id.item_course_outline_first_tv_title, item.title)

        mChildRecyclerView = helper.getView(R.id.item_course_outline_first_rv)

        val imageView = helper.getView<ImageView>(R.id.item_course_outline_first_iv_arrow)
        // Expands only when isShow is set and childCourseMaterial is non-null and non-empty.
        // Otherwise the arrow points right and the nested list is gone.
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

        // Created once around mCourseOutLineChildList, so new data has to reach the adapter
        // through that list object.
        if (mCourseDetailsOutLineRvAdapter == null) {
            mCourseDetailsOutLineRvAdapter = CourseDetailsOutLineRvAdapter(R.layout.item_course_details_outline_layout,
                mCourseOutLineChildList)
        }

        mChildRecyclerView?.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(mContext)
            adapter = mCourseDetailsOutLineRvAdapter
        }

        //set listener
        mCourseDetailsOutLineRvAdapter?.setOnItemChildClickListener(object :
            BaseQuickAdapter.OnItemChildClickListener {
            // Only the try-see label reacts here. A tap elsewhere on the row goes to the item
            // click listener below.
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                if (view.id == R.id.item_course_details_outline_tv_try_see) {
                    //播放数据
                    val map: MutableMap<String, Int> = LinkedHashMap()
                    // The position is the task's index within the expanded section's nested list,
                    // not within the whole outline.
                    map["EVENT_BUS_COURSE_CHANGE_PLAY_BACK"] = position
                    EventBus.getDefault().post(map)
                    //统计
                    TCAgent.onEvent(mContext, "app_kxb_CourseTrial")
                }
            }
        })

        mCourseDetailsOutLineRvAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                val map: MutableMap<String, Int> = LinkedHashMap()
                map["EVENT_BUS_COURSE_CHANGE_PLAY_BACK"] = position
                EventBus.getDefault().post(map)

                //统计
                TCAgent.onEvent(mContext, "app_kxb_CourseSyllabus_")
            }
        })

        //remove old data
        if (mCourseOutLineChildList.isNotEmpty()) {
            // Cleared rather than replaced because the child adapter keeps a reference to this
            // same list instance.
            mCourseOutLineChildList.clear()
        }

        //set new data
        mCourseOutLineChildList.addAll(childList)

        //notify data set changed
        mCourseDetailsOutLineRvAdapter?.notifyDataSetChanged()
    }
}
