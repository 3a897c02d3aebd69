/*
 * Shows the courses the user has bought as swipeable tabs, with one MineCourseFragment for each
 * subject returned by "course/getMySubject". initView sets the title bar and starts the request. A
 * successful response that holds subjects fills the list, and a three-thread pool then builds the
 * fragments and titles before handing them to initVp on the UI thread. An empty list, a non-200
 * status or a parse failure hides the tabs and pager and shows the hint instead. The same executor
 * is checked in the response callback and shut down in onDestroy, so a response that arrives after
 * destruction is ignored.
 */
package com.taldera.xiao_yunxue_formal.business.person.ui.user.course

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.base.BaseActivity
import com.taldera.xiao_yunxue_formal.business.person.adapter.PersonPracticeVpAdapter
import com.taldera.xiao_yunxue_formal.business.study.ui.course.MineCourseFragment
import com.taldera.xiao_yunxue_formal.entity.user.UserBuyCourseSubjectCateId
import com.taldera.xiao_yunxue_formal.entity.user.UserBuyCourseSubjectEntity
import com.taldera.xiao_yunxue_formal.network.OkGoUtils
import com.taldera.xiao_yunxue_formal.widget.uits.DarkStringCallBack
import com.taldera.xiao_yunxue_formal.widget.uits.TabUtils
import com.taldera.xiao_yunxue_formal.widget.uits.captureTransitionError
import com.taldera.xiao_yunxue_formal.widget.uits.initTopBar
import com.lzy.okgo.model.Response
import kotlinx.android.synthetic.main.activity_person_mine_course.*
import java.util.concurrent.ScheduledThreadPoolExecutor

class PersonMineCourseActivity : BaseActivity() {

    override fun bindLayout() = R.layout.activity_person_mine_course

    /**
     * Filled once from the response's cateIds; each entry becomes one tab, with its id passed to
     * the fragment and its name used as the title.
     */
    private val userBuyCourseSubjectList = arrayListOf<UserBuyCourseSubjectCateId>()
    /**
     * Indexed in step with the fragment list, so title i labels fragment i; it is filled on the
     * worker thread before initVp reads it.
     */
    private val titleList = arrayListOf<String>()
    /**
     * Created on first access, which happens at the latest in the isShutdown check in onSuccess.
     */
    private val scheduledThreadPoolExecutor by lazy { ScheduledThreadPoolExecutor(3) }

    override fun initView() {
        "我的课程".initTopBar(this, window, -1, actPersonMineCourseTopBar)
        initData()
    }

    private fun initData() {
        OkGoUtils.postLmCommonData("course/getMySubject",
            object : DarkStringCallBack() {
                override fun onSuccess(response: Response<String>?) {
                    // Once onDestroy has called shutdownNow, isShutdown is true and the response
                    // is dropped without touching the views.
                    if (scheduledThreadPoolExecutor.isShutdown) return
                    val body = response?.body()
                    val result = body?.captureTransitionError(UserBuyCourseSubjectEntity::class.java)
                    if (result != null) {
                        if (result.status == 200) {
                            val cateIds = result.data.cateIds
                            // A null or empty subject list shows the hint with the layout's own
                            // text.
                            if (cateIds.isNullOrEmpty()) {
                                showHint()
                            } else {
                                userBuyCourseSubjectList.addAll(result.data.cateIds)
                                initTabData()
                            }
                        } else {
                            // A non-200 status shows the server's message in the hint.
                            showHint(result.msg)
                        }
                    } else {
                        // A null result means the body was missing or could not be parsed into the
                        // entity.
                        showHint("网络请求：解析错误")
                    }
                }

            }
        )
    }

    /**
     * An empty msg leaves the hint text as it is, so showHint() with no argument keeps the
     * layout's default message.
     */
    private fun showHint(msg: String = "") {
        actPersonMineCourseTab.visibility = View.GONE
        actPersonMineCourseVp.visibility = View.GONE

        actPersonMineCourseLlHint.visibility = View.VISIBLE
        if (msg.isNotEmpty()) {
            actPersonMineCourseTvHint.text = msg
        }
    }

    private fun initTabData() {
        val fragmentArray = arrayListOf<Fragment>()
        // Build the fragments off the main thread, then attach them on the UI thread
        scheduledThreadPoolExecutor.execute {
            userBuyCourseSubjectList.forEach {
                val bundle = Bundle()
                val fragment = MineCourseFragment()
                // Each fragment receives its subject id under the "parentCateId" key.
                bundle.putInt("parentCateId", it.id)
                fragment.arguments = bundle

                fragmentArray.add(fragment)
                titleList.add(it.name)
            }
            // The adapter and tab strip are view objects, so they are attached on the main thread
            // after every fragment has been built.
            runOnUiThread {
                initVp(fragmentArray)
            }
        }

    }

    fun initVp(fragmentList: List<Fragment>) {
        // The adapter takes titles and fragments in the same order, so with subjects [A, B] tab 0
        // shows A over A's fragment.
        actPersonMineCourseVp.adapter = PersonPracticeVpAdapter(supportFragmentManager, titleList, fragmentList)
        actPersonMineCourseTab.setViewPager(actPersonMineCourseVp)

        // Sets the styling for the starting page 0; onPageSelected repeats the call so the styling
        // follows the visible page.
        TabUtils.setTabAtStatus(actPersonMineCourseTab, 0, titleList, 18F, 16F)
        actPersonMineCourseVp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(index: Int) {
                TabUtils.setTabAtStatus(actPersonMineCourseTab, index, titleList, 18F, 16F)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // shutdownNow also interrupts a fragment-building task that is still running and makes the
        // isShutdown check in onSuccess true.
        scheduledThreadPoolExecutor.shutdownNow()
    }

}
