/*
 * Shows a course outline as a two-level list: the top-level course entries arrive as a JSON array
 * in the fragment arguments, are parsed with Gson into mOutLineFirstList, and are rendered by
 * CourseDetailsOutLineFirstAdapter. Tapping an entry the first time posts to "course/getCourse"
 * for its child tasks, stores them on that entry and marks it as requested. Later taps only flip
 * its isShow flag and refresh the adapter. initRv has to run before initCourseListData and
 * initOnClick, because both reach the adapter through safe calls that do nothing while it is null.
 */
package com.taldera.xiao_yunxue_formal.business.course.ui.details

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.taldera.base_common.mvp.view.BaseFragment
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.course.adapter.CourseDetailsOutLineFirstAdapter
import com.taldera.xiao_yunxue_formal.entity.course.ProductClassTypeCourse
import com.taldera.xiao_yunxue_formal.entity.course.ShopCourseDetailsEntity
import com.taldera.xiao_yunxue_formal.network.OkGoUtils
import com.taldera.xiao_yunxue_formal.widget.custom.CustomLoadingViewDialog
import com.taldera.xiao_yunxue_formal.widget.uits.DarkStringCallBack
import com.taldera.xiao_yunxue_formal.widget.uits.captureTransitionError
import com.lzy.okgo.model.Response
import kotlinx.android.synthetic.main.fragment_course_details_outline_layout.*
import org.json.JSONObject

class CourseDetailsOutLineFragment : BaseFragment() {


    /**
     * Stays null until initRv runs, so every earlier use through ?. is skipped silently.
     */
    private var mOutLineFirstAdapter: CourseDetailsOutLineFirstAdapter? = null
    /**
     * The same list instance is handed to the adapter in initRv, and item clicks index into it by
     * position, so rows and entries must stay in the same order.
     */
    private val mOutLineFirstList: MutableList<ProductClassTypeCourse> = mutableListOf()
    /**
     * Defaults to true when the argument is missing, and is copied onto the adapter once the
     * arguments are read.
     */
    private var mUserIsNotBuy = true
    /**
     * Lazy, so activity!! is evaluated only when the dialog is first used; if the fragment is
     * detached at that moment it throws a NullPointerException.
     */
    private val mCustomLoadingViewDialog: CustomLoadingViewDialog by lazy {
        CustomLoadingViewDialog(activity!!)
    }


    override fun bindLayout(): Int {
        return R.layout.fragment_course_details_outline_layout
    }

    override fun initView() {
        analysisData()
    }


    /**
     * 数据解析
     * */
    private fun analysisData() {
        val arguments = arguments
        // Without arguments no adapter or click handling is set up and the list stays empty; only
        // the error toast appears.
        if (arguments != null) {
            // The adapter must exist before the click listener and the data load, since both use
            // it.
            initRv()
            initOnClick()
            initCourseListData(arguments)
        } else {
            showToast(R.string.app_toast_course_get_course_error)
        }


    }

    /**
     * 初始化课程数据
     * @param arguments Bundle
     */
    private fun initCourseListData(arguments: Bundle) {
        val courseListJson =
            arguments.getString("courseListJson")
        //解析
        mUserIsNotBuy = arguments.getBoolean("mUserIsNotBuy", true)
        // The adapter already exists at this point because analysisData calls initRv first.
        mOutLineFirstAdapter?.userIsNotBuy = mUserIsNotBuy
        // Clearing first means a repeated call replaces the entries instead of appending
        // duplicates.
        if (mOutLineFirstList.isNotEmpty()) {
            mOutLineFirstList.clear()
        }


        val gson = Gson()
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // ProductClassTypeCourse objects rather than generic maps.
        val courseListEntity = gson.fromJson<List<ProductClassTypeCourse>>(
            courseListJson,
            object : TypeToken<List<ProductClassTypeCourse>>() {

            }.type
        )
        mOutLineFirstList.addAll(courseListEntity)
        mOutLineFirstAdapter?.notifyDataSetChanged()


    }

    /**
     * 初始化点击事件
     * */
    private fun initOnClick() {
        mOutLineFirstAdapter?.setOnItemClickListener { _, _, position ->
            val productClassTypeCourse = mOutLineFirstList[position]
            // Fetch only once per entry; after a successful fetch, taps go straight to toggling.
            if (!productClassTypeCourse.isRequestedChild) {
                requestChildCourseList(position)
            } else {
                showProductChildList(position)
            }
        }

    }

    /**
     * 请求子课程列表
     * */
    private fun requestChildCourseList(position: Int) {
        val productClassTypeCourse = mOutLineFirstList[position]
        val mProductId = productClassTypeCourse.productId
        val mCourseId = productClassTypeCourse.id
        // A zero id counts as missing, so no dialog is shown and no request is sent.
        if (mProductId == 0 || mCourseId == 0) {
            showToast(R.string.app_toast_course_get_course_error)
            return
        }
        // Each outcome below dismisses this dialog: the parse failure and onError dismiss it
        // directly, and setCourseMaterialNetWork dismisses it on all of its paths.
        mCustomLoadingViewDialog.showDarkPopupWindow()
        val jsonObject = JSONObject()
        jsonObject.put("productId", mProductId)
        jsonObject.put("courseId", mCourseId)

        OkGoUtils.postLmCommonData("course/getCourse", object : DarkStringCallBack() {
            override fun onSuccess(response: Response<String>?) {
                val transitionErrorCustom =
                    response?.body()?.captureTransitionError(ShopCourseDetailsEntity::class.java)

                // A null result is treated as a body that could not be converted into
                // ShopCourseDetailsEntity.
                if (transitionErrorCustom != null) {
                    setCourseMaterialNetWork(transitionErrorCustom, position)
                } else {
                    mCustomLoadingViewDialog.dismiss()
                    showToast(R.string.app_toast_network_transition_error)
                }

            }

            override fun onError(response: Response<String>?) {
                showToast(response?.message())
                mCustomLoadingViewDialog.dismiss()

            }

        }, jsonObject)


    }

    /**
     * 处理子课程列表结果
     * */
    private fun setCourseMaterialNetWork(captureTransitionError: Any, position: Int) {
        // The only caller passes the value parsed as ShopCourseDetailsEntity, so the cast matches.
        val instance = captureTransitionError as ShopCourseDetailsEntity
        // Only status 200 with data counts as success; otherwise the server's msg is shown.
        if (instance.status != 200 || instance.data == null) {
            dismissLoading()
            showToast(instance.msg)
            return
        }
        val childCourseList = instance.data.task
        if (childCourseList.isEmpty()) {
            dismissLoading()
            showToast(R.string.app_toast_course_get_course_is_empty)
            return
        }
        dismissLoading()
        val productClassTypeCourse = mOutLineFirstList[position]
        // An existing child list is refilled in place; otherwise a new list is built and assigned
        // back to the entry below.
        var mChildCourseList = productClassTypeCourse.childCourseMaterial
        if (mChildCourseList != null) {
            mChildCourseList.clear()
            mChildCourseList.addAll(childCourseList)

        } else if (mChildCourseList == null) {
            mChildCourseList = mutableListOf()
            mChildCourseList.addAll(childCourseList)
        } else {
            showToast("未判断到")
        }

        // Set only after the children are stored, so a failed or empty response leaves the entry
        // able to retry on the next tap.
        productClassTypeCourse.isRequestedChild = true
        mOutLineFirstList[position].childCourseMaterial = mChildCourseList
        // Expands the entry right after its first fetch by flipping isShow.
        showProductChildList(position)


    }

    private fun dismissLoading() {
        // Checks isShowing first, because the error and success paths call this whether or not the
        // dialog is still up.
        if (mCustomLoadingViewDialog.isShowing) mCustomLoadingViewDialog.dismiss()
    }

    /**
     *   显示子集目录
     * */
    private fun showProductChildList(position: Int) {
        val productClassTypeCourse = mOutLineFirstList[position]
        // An entry with no children shows the empty toast instead of toggling.
        if (productClassTypeCourse.childCourseMaterial == null
            || productClassTypeCourse.childCourseMaterial!!.isEmpty()
        ) {
            showToast(R.string.app_toast_course_get_course_is_empty)
            return
        }
        val isShow = mOutLineFirstList[position].isShow
        // For example, isShow false becomes true and the full refresh redraws every row from the
        // flags.
        mOutLineFirstList[position].isShow = !isShow
        mOutLineFirstAdapter?.notifyDataSetChanged()

    }


    //初始化列表
    private fun initRv() {
        mOutLineFirstAdapter =
            CourseDetailsOutLineFirstAdapter(
                R.layout.item_course_outline_first_layout,
                mOutLineFirstList
            )
        val fraCourseDetailsOutlineRv = fraCourseDetailsOutlineRv
        fraCourseDetailsOutlineRv.apply {
            // Fixed size lets the RecyclerView skip re-measuring itself when the data set changes.
            setHasFixedSize(true)
            overScrollMode = View.OVER_SCROLL_NEVER
            adapter = mOutLineFirstAdapter
            layoutManager = LinearLayoutManager(context)
        }

    }
}
