/*
 * Shows the user's VIP cards as tabs, with one child fragment per card, for a category id read
 * from preferences. initData posts the request; on a usable response initTabData builds fragments
 * and titles on a background executor, then posts back to the UI thread so initVp can wire the
 * pager, tab strip and bold-title styling. titleList is filled on the worker thread and later read
 * on the UI thread by the adapter and changeTabState. onDestroy shuts the executor down, and the
 * response callback checks that state to drop replies that arrive after the screen is gone.
 */
package com.taldera.xiao_yunxue_formal.business.person.ui.member

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.base.BaseActivity
import com.taldera.xiao_yunxue_formal.business.person.adapter.PersonPracticeVpAdapter
import com.taldera.xiao_yunxue_formal.entity.user.member.MemberCenterPriceEntity
import com.taldera.xiao_yunxue_formal.entity.user.member.MemberCenterPriceVipCard
import com.taldera.xiao_yunxue_formal.network.OkGoUtils
import com.taldera.xiao_yunxue_formal.widget.uits.DarkStringCallBack
import com.taldera.xiao_yunxue_formal.widget.uits.SPUtils
import com.taldera.xiao_yunxue_formal.widget.uits.TopBarUtil
import com.taldera.xiao_yunxue_formal.widget.uits.captureTransitionError
import com.lzy.okgo.model.Response
import kotlinx.android.synthetic.main.activity_person_mine_member.*
import org.json.JSONObject
import java.util.concurrent.ScheduledThreadPoolExecutor

/**
 * 我的会员
 */
class PersonMineMemberActivity : BaseActivity() {

    /**
     * Lazy, so it is first created by the isShutdown check in the response callback.
     */
    private val scheduledThreadPoolExecutor by lazy { ScheduledThreadPoolExecutor(3) }
    /**
     * Holds one title per fragment in the same order; the pager adapter is given this same list.
     */
    private val titleList: MutableList<String> = mutableListOf()

    override fun bindLayout(): Int {
        return R.layout.activity_person_mine_member
    }

    override fun initView() {
        TopBarUtil.changeTopBarColor(window, -1)
        initData()
        initOnClick()
    }

    private fun initData() {
        // The category id comes from stored preferences, not from the launch intent.
        val categoryId = SPUtils.getInt("CHOSE_EXAM_SECOND_CATE_ID")
        val params = JSONObject()
        params.put("categoryId", categoryId)
        OkGoUtils.postZqCommonData("user/getUserVipCardList", object : DarkStringCallBack() {
            override fun onSuccess(response: Response<String>?) {
                // After onDestroy has called shutdownNow, isShutdown is true, so a late reply
                // never touches views.
                if (scheduledThreadPoolExecutor.isShutdown) return
                val entity = response?.body()?.captureTransitionError(MemberCenterPriceEntity::class.java)
                if (entity != null) {
                    if (entity.status == 200) {
                        val memberCenterPriceEntityList = entity.data.userVipCardList
                        // Only the first entry's vipCard is checked here; later entries without
                        // one are skipped in initTabData.
                        if (memberCenterPriceEntityList != null
                            && memberCenterPriceEntityList.isNotEmpty()
                            && memberCenterPriceEntityList[0].vipCard != null
                        ) {
                            actPersonMineMemberErrorHint.visibility = View.GONE
                            initTabData(entity.data.userVipCardList)
                        } else
                            pageOnError()
                    } else {
                        showToast(entity.msg)
                        pageOnError()
                    }
                } else pageOnError(hint = "网络请求：解析错误")
            }
        }, params)
    }

    private fun initTabData(memberCenterPriceEntityList: List<MemberCenterPriceVipCard>) {
        val fragmentList = mutableListOf<Fragment>()
        // Gson serialization and fragment creation run off the main thread.
        scheduledThreadPoolExecutor.execute {
            memberCenterPriceEntityList.forEach {
                val fragment = PersonMineMemberChildFragment()
                val bundle = Bundle()
                // The whole entry is passed to the child as JSON; bundles for skipped entries are
                // simply dropped.
                bundle.putString("userVipCardJson", Gson().toJson(it))
                // Only entries with a vipCard get a title and a page, so titles and pages stay
                // paired.
                if (it.vipCard != null) {
                    titleList.add(it.vipCard.title)
                    bundle.putInt("parentCateId", it.vipCard.vipCardId)
                    fragment.arguments = bundle
                    fragmentList.add(fragment)
                }
            }
            // The pager is built only if at least one card survived and titles pair one-to-one
            // with fragments; otherwise the screen stays blank.
            if (fragmentList.isNotEmpty() && titleList.size == fragmentList.size) {
                // View setup must happen on the UI thread, hence the post back.
                runOnUiThread {
                    initVp(fragmentList)
                }
            }
        }
    }

    private fun initVp(fragmentList: List<Fragment>) {
        // Keeps every page alive, e.g. 3 cards give a limit of 3.
        actPersonMineMemberVp.offscreenPageLimit = fragmentList.size
        actPersonMineMemberVp.adapter = PersonPracticeVpAdapter(supportFragmentManager, titleList, fragmentList)
        actPersonMineMemberTab.setViewPager(actPersonMineMemberVp)
        // The pager opens at page 0, so the first tab starts bold.
        changeTabState(0)
        actPersonMineMemberTab.setOnTabClickListener { position ->
            changeTabState(position)
        }
        // Tab clicks and swipes both restyle the tabs, since a swipe does not go through the click
        // listener.
        actPersonMineMemberVp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                changeTabState(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    private fun pageOnError(hint: String = "") {
        // An empty hint keeps whatever text the error layout already shows.
        if (hint.isNotEmpty()) actPersonMineMemberErrorHint.findViewById<TextView>(R.id.common_no_data_tv_hint).text = hint
        actPersonMineMemberTab.visibility = View.GONE
        actPersonMineMemberVp.visibility = View.GONE
        actPersonMineMemberErrorHint.visibility = View.VISIBLE
    }

    private fun changeTabState(position: Int) {
        if (titleList.isEmpty()) return
        val size = titleList.size
        for (i in 0 until size) {
            // The cast expects every tab view to be a TextView.
            val view = actPersonMineMemberTab.getTabAt(i) as TextView
            view.background = null
            if (i == position) {
                view.typeface = Typeface.defaultFromStyle(Typeface.BOLD) //加粗样式
            } else {
                view.typeface = Typeface.defaultFromStyle(Typeface.NORMAL) //默认样式
            }
        }
    }

    private fun initOnClick() {
        actPersonMineMemberTopBarIv.setOnClickListener { finish() }
        actPersonMineMemberTopBarTv.setOnClickListener { finish() }
    }

    override fun onDestroy() {
        super.onDestroy()
        // shutdownNow interrupts a running build and makes isShutdown true for any later reply.
        scheduledThreadPoolExecutor.shutdownNow()
    }

}
