/*
 * Shows one of three per-user question lists (the class comment names them as collections, wrong
 * questions and practice history) as tabbed pages, chosen by a title passed in the launching
 * intent. initView reads that title and calls one request method, and each one funnels into
 * requestUserSubject with its own endpoint, empty-list hint and routing tag. A successful response
 * fills userSubjectList. A tab builder then creates one fragment per category on the executor's
 * worker thread and hands the list to initVp on the UI thread. Any failure ends in showHint, which
 * swaps the pager and tabs for a no-data message.
 */
package com.taldera.xiao_yunxue_formal.business.person.ui.user.question

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.taldera.base_common.widget.utils.LogUtil
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.base.BaseActivity
import com.taldera.xiao_yunxue_formal.business.person.adapter.PersonPracticeVpAdapter
import com.taldera.xiao_yunxue_formal.entity.user.UserCommonSubjectData
import com.taldera.xiao_yunxue_formal.entity.user.UserCommonSubjectEntity
import com.taldera.xiao_yunxue_formal.network.OkGoUtils
import com.taldera.xiao_yunxue_formal.widget.uits.DarkStringCallBack
import com.taldera.xiao_yunxue_formal.widget.uits.TabUtils
import com.taldera.xiao_yunxue_formal.widget.uits.captureTransitionError
import com.taldera.xiao_yunxue_formal.widget.uits.initTopBar
import com.lzy.okgo.model.Response
import com.ogaclejapan.smarttablayout.SmartTabLayout
import java.util.concurrent.ScheduledThreadPoolExecutor

/**
 * 通用：主要用于我的收藏/我的错题/练习历史这三者的内容展示
 * now_into_name——1.我的收藏 2.我的错题 3.练习历史
 */
class PersonCommonSubjectActivity : BaseActivity() {
    /**
     * Hides the top bar's divider line, then delegates to the imported top-level initTopBar with
     * the same bar view.
     */
    private fun initTopBar(name: String) {
        findViewById<View>(R.id.actPersonCollectTopBar).findViewById<View>(R.id.common_top_bar_view_line).visibility =
            View.GONE
        initTopBar(name, this, window, -1, findViewById(R.id.actPersonCollectTopBar))
    }

    override fun bindLayout(): Int {
        return R.layout.activity_person_collect
    }

    override fun initView() {
        // A missing "acenBundle" goes to the outer fallback, and an empty name goes to the inner
        // one; both show a default title and an error hint. A non-empty name that matches none of
        // the three branches only sets the title, and no request or hint follows.
        intent.getBundleExtra("acenBundle")?.apply {
            getString("NOW_INTO_NAME", "").run {
                if (this.isNotEmpty()) {
                    initTopBar(this)
                    when (this) {
                        "我的收藏" -> requestUserCollectSubject()
                        "我的错题" -> requestMineErrorSubject()
                        "练习历史" -> requestPracticeHistorySubject()
                    }
                } else {
                    initTopBar("公小通", this@PersonCommonSubjectActivity, window, -1, findViewById(R.id.actPersonCollectTopBar))
                    showHint("好像出错了")
                }
            }
        } ?: let {
            initTopBar("公小通", this@PersonCommonSubjectActivity, window, -1, findViewById(R.id.actPersonCollectTopBar))
            showHint("好像出现了不可描述的错误")
        }
    }

    /**
     * Tab titles, appended in the same loop as their fragments, so index i of this list names page
     * i.
     */
    val titleList = mutableListOf<String>()
    /**
     * Categories from the response, appended in server order; each becomes one tab.
     */
    val userSubjectList = mutableListOf<UserCommonSubjectData>()
    private fun requestUserCollectSubject() {/*我的收藏*/
        requestUserSubject(
            "api/question/getUserCollectionTypeList",
            "您还没有收藏哦，快去练习吧",
            "requestUserCollectSubject"
        )
    }

    private fun requestMineErrorSubject() {/*我的错题*/
        requestUserSubject("api/question/getCategory", "您还没有错题哦，快去练习吧", "requestMineErrorSubject")
    }

    private fun requestPracticeHistorySubject() {/*练习历史*/
        requestUserSubject("api/question/getUserHistoryTypeList", "您还没有练习过哦，快去练习吧", "requestPracticeHistorySubject")
    }

    /**
     * The from tag must equal one of the three literal strings below, or the request still runs
     * and ends in the URL-error hint.
     */
    private fun requestUserSubject(url: String, errorHint: String, from: String) {
        OkGoUtils.postSlCommonData(url, object : DarkStringCallBack() {
            override fun onSuccess(response: Response<String>?) {
                // onDestroy shuts the executor down, so this drops responses that arrive after the
                // screen is gone, before any view is touched.
                if (scheduledThreadPoolExecutor.isShutdown) return
                // A null body or failed parse falls through to the elvis branch and shows the
                // parse-error hint.
                response?.body()?.captureTransitionError(UserCommonSubjectEntity::class.java)?.apply {
                    when (this.status) {
                        200 -> {
                            // A status-200 response with an empty data list shows the caller's
                            // errorHint instead of building tabs.
                            if (this.data.isNotEmpty()) {
                                userSubjectList.addAll(this.data)
                                when (from) {
                                    "requestUserCollectSubject" -> initMineCollectTab()
                                    "requestMineErrorSubject" -> initWrongTopicTab()
                                    "requestPracticeHistorySubject" -> initPracticeTabData()
                                    else -> showHint("请求URL错误")
                                }
                            } else {
                                showHint(errorHint)
                            }
                        }
                        else -> showHint(this.msg)
                    }
                } ?: let {
                    showHint("网络请求：解析错误")
                }
            }
        })
    }

    private fun initWrongTopicTab() {
        // Clears earlier titles so they stay aligned with the fresh fragment list.
        // initMineCollectTab has no such step and only appends.
        if (titleList.isNotEmpty()) {
            titleList.clear()
        }
        initWrongTopicTabState()
    }

    private fun initWrongTopicTabState() {
        val fragList = mutableListOf<Fragment>()
        // Fragments and titles are built off the UI thread, and only initVp is posted back with
        // runOnUiThread.
        scheduledThreadPoolExecutor.execute {
            for (i in userSubjectList) {
                PersonWrongTopicFragment().apply {
                    val bundle = Bundle()
                    // Each child page receives its category id as "parentCateId".
                    bundle.putInt("parentCateId", i.id)
                    this.arguments = bundle
                    fragList.add(this)
                    titleList.add(i.name)
                }
            }
            runOnUiThread { initVp(fragList) }
        }
    }

    private fun initPracticeTabData() {
        if (titleList.isNotEmpty()) {
            titleList.clear()
        }
        initPracticeTabState()
    }

    private fun initPracticeTabState() {
        val fragList = mutableListOf<Fragment>()
        scheduledThreadPoolExecutor.execute {
            for (i in userSubjectList) {
                PersonPracticeHistoryChildFragment().apply {
                    val bundle = Bundle()
                    bundle.putInt("parentCateId", i.id)
                    this.arguments = bundle
                    fragList.add(this)
                    titleList.add(i.name)
                }
            }
            runOnUiThread { initVp(fragList) }
        }
    }

    fun initVp(fragmentList: MutableList<Fragment>) {
        if (fragmentList.isNotEmpty()) {
            // Setting the limit to the page count keeps every page alive, so switching tabs does
            // not recreate fragments.
            findViewById<ViewPager>(R.id.actPersonCollectVp).offscreenPageLimit = fragmentList.size
            // The adapter gets the shared titleList itself, so it sees whatever that list holds
            // when it reads titles.
            findViewById<ViewPager>(R.id.actPersonCollectVp).adapter = PersonPracticeVpAdapter(supportFragmentManager, titleList, fragmentList)
            findViewById<SmartTabLayout>(R.id.actPersonCollectTab).setViewPager(findViewById<ViewPager>(R.id.actPersonCollectVp))
            // Styles the tabs with index 0 as the current one. The listener below repeats this
            // with the newly selected position so the styling follows swipes.
            TabUtils.setTabAtStatus(findViewById<SmartTabLayout>(R.id.actPersonCollectTab), 0, titleList, 18f, 16f)
            findViewById<ViewPager>(R.id.actPersonCollectVp).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {}
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
                override fun onPageSelected(position: Int) {
                    TabUtils.setTabAtStatus(findViewById<SmartTabLayout>(R.id.actPersonCollectTab), position, titleList, 18f, 16f)
                }
            })
        } else {
            // An empty fragment list only logs, and the pager and tabs stay unconfigured.
            LogUtil.getInstance().logE("数据传递为空，请检查", "PersonCommonSubjectActivity.initVp")
        }
    }

    /**
     * Adds "fromWhere" = "FromMineCollect" to each page's arguments, which the other two tab
     * builders do not set.
     */
    private fun initMineCollectTab() {
        scheduledThreadPoolExecutor.execute {
            val fragList = mutableListOf<Fragment>()
            for (i in userSubjectList) {
                PersonCollectChildFragment().apply {
                    val bundle = Bundle()
                    bundle.putInt("parentCateId", i.id)
                    bundle.putString("fromWhere", "FromMineCollect")
                    this.arguments = bundle
                    fragList.add(this)
                    titleList.add(i.name)
                }
            }
            runOnUiThread { initVp(fragList) }
        }
    }

    private fun showHint(content: String) {
        // Writes the message into the included no-data view, then hides the pager and tab strip so
        // only the hint remains.
        findViewById<View>(R.id.actPersonCollectNoDataHint).findViewById<TextView>(R.id.common_no_data_tv_hint).text = content
        findViewById<ViewPager>(R.id.actPersonCollectVp).visibility = View.GONE
        findViewById<SmartTabLayout>(R.id.actPersonCollectTab).visibility = View.GONE
        findViewById<View>(R.id.actPersonCollectNoDataHint).visibility = View.VISIBLE
    }

    /**
     * Lazy, with a core pool size of 3. It is first created by whichever of onSuccess, a tab
     * builder or onDestroy touches it first.
     */
    private val scheduledThreadPoolExecutor: ScheduledThreadPoolExecutor by lazy {
        ScheduledThreadPoolExecutor(3)
    }

    override fun onDestroy() {
        super.onDestroy()
        // shutdownNow interrupts running builds and marks the executor shut down, which is the
        // flag onSuccess checks.
        scheduledThreadPoolExecutor.shutdownNow()
    }
}
