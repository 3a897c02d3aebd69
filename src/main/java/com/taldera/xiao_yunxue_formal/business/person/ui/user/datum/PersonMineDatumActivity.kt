/*
 * Shows the user's article categories as tabs, with one PersonMineDatumChildFragment for each
 * category from "article/getUserArticleCategoryList". initView hides the title bar's divider, sets
 * the title and requests the categories. A status of 200 with data and a non-empty list goes to
 * initUserTabList, which clears both lists and refills them on a short-lived thread pool. It then
 * posts initTab to the UI thread, and initTab wires up the pager and tab strip only when there is
 * exactly one title per fragment. Every failure path calls dataIsEmpty, which swaps the tabs for
 * an error hint, and error statuses and parse failures also show a toast.
 */
package com.taldera.xiao_yunxue_formal.business.person.ui.user.datum

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.base.BaseActivity
import com.taldera.xiao_yunxue_formal.business.person.adapter.PersonPracticeVpAdapter
import com.taldera.xiao_yunxue_formal.entity.user.UserDatumTopSubjectCategory
import com.taldera.xiao_yunxue_formal.entity.user.UserDatumTopSubjectEntity
import com.taldera.xiao_yunxue_formal.network.OkGoUtils
import com.taldera.xiao_yunxue_formal.widget.uits.DarkStringCallBack
import com.taldera.xiao_yunxue_formal.widget.uits.TabUtils
import com.taldera.xiao_yunxue_formal.widget.uits.captureTransitionError
import com.taldera.xiao_yunxue_formal.widget.uits.initTopBar
import com.lzy.okgo.model.Response
import kotlinx.android.synthetic.main.activity_person_mine_datum.*
import java.util.concurrent.ScheduledThreadPoolExecutor

class PersonMineDatumActivity : BaseActivity() {

    /**
     * Parallel to mFragmentList by index; both are cleared and refilled together in
     * initUserTabList.
     */
    private val mTitleList = ArrayList<String>()

    private val mFragmentList = ArrayList<Fragment>()

    override fun bindLayout() = R.layout.activity_person_mine_datum

    override fun initView() {
        initTopBar()
        requestTabData()
    }

    private fun initTopBar() {
        // Hides the divider line inside the shared top bar layout before the title is applied.
        actPersonMineDatumTopBar
            .findViewById<View>(R.id.common_top_bar_view_line)
            .visibility = View.GONE
        R.string.app_top_title_mine_datum.initTopBar(this, window, -1, actPersonMineDatumTopBar)
    }

    /**
     * 初始化tab
     */
    fun initTab() {
        // Wiring is skipped unless the lists are non-empty and equal in size; for example, 3
        // categories give 3 titles and 3 fragments.
        if (mTitleList.isNotEmpty()
                && mTitleList.size == mFragmentList.size) {
            // Setting the limit to the page count keeps every created page alive; with 4
            // categories the limit is 4, so no page is destroyed while swiping.
            actPersonMineDatumVp.offscreenPageLimit = mFragmentList.size
            actPersonMineDatumVp.adapter = PersonPracticeVpAdapter(supportFragmentManager, mTitleList, mFragmentList)
            actPersonMineDatumTab.setViewPager(actPersonMineDatumVp)

            TabUtils.setTabAtStatus(actPersonMineDatumTab, 0, mTitleList, 18F, 16F)
            actPersonMineDatumVp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {

                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                override fun onPageSelected(index: Int) {
                    TabUtils.setTabAtStatus(actPersonMineDatumTab, index, mTitleList, 18F, 16F)
                }
            })
        }
    }

    private fun requestTabData() {
        OkGoUtils.postZqCommonData(
            "article/getUserArticleCategoryList",
            object : DarkStringCallBack() {
                override fun onSuccess(response: Response<String>?) {
                    val body = response?.body()
                    val result = body?.captureTransitionError(UserDatumTopSubjectEntity::class.java)
                    if (result != null) {
                        // data may be null even with status 200, so both are checked before it is
                        // unwrapped.
                        if (result.status == 200 && result.data != null) {
                            val articleList = result.data!!.categoryList
                            if (articleList.isNotEmpty()) {
                                initUserTabList(articleList)
                            } else {
                                // An empty category list hides the tabs without a toast.
                                dataIsEmpty()
                            }

                        } else {
                            dataIsEmpty()
                            showToast(result.msg)
                        }
                    } else {
                        dataIsEmpty()
                        showToast("网络请求：解析错误")
                    }
                }

            }
        )
    }

    private fun initUserTabList(articleList: List<UserDatumTopSubjectCategory>) {
        // Clearing first means a repeated call replaces the tabs instead of appending to them.
        if (mTitleList.isNotEmpty()) {
            mTitleList.clear()
        }

        if (mFragmentList.isNotEmpty()) {
            mFragmentList.clear()
        }
        // Build the fragments off the main thread, then attach them on the UI thread
        val executor = ScheduledThreadPoolExecutor(3)
        executor
            .execute({
                articleList.forEach {
                    mTitleList.add(it.title)

                    val args = Bundle()
                    // Each fragment receives its category id under the "parentCateId" key.
                    args.putInt("parentCateId", it.categoryId)
                    val mineDatumChildFragment = PersonMineDatumChildFragment()
                    mineDatumChildFragment.arguments = args
                    mFragmentList.add(mineDatumChildFragment)
                }

                // initTab touches views, so it is posted to the main thread after both lists are
                // complete.
                runOnUiThread {
                    initTab()
                }

            })
        executor.shutdown()

    }

    /**
     * Only visibility changes here; the error hint's text comes from the layout.
     */
    private fun dataIsEmpty() {
        actPersonMineDatumTab.visibility = View.GONE
        actPersonMineDatumVp.visibility = View.GONE
        actPersonMineDatumErrorHint.visibility = View.VISIBLE
    }
}
