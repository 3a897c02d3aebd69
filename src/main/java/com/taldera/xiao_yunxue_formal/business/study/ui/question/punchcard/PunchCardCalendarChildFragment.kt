/*
 * Shows one page of a punch-card ranking list plus a separate row for the current user's rank. It
 * reads pageType from its arguments and binds a PunchCardRankAdapter over rankingList. It then
 * posts the subject id, type, page and limit to api/question/clockRanking. A status-200 response
 * replaces the list contents and fills the user row; any other status shows the server message,
 * and a null parse result shows a parse-error toast. The fragment registers with EventBus in
 * initView and unregisters in onDestroyView, reloading whenever the "RANK_LIST_NEED_UPDATE" string
 * event arrives.
 */
package com.taldera.xiao_yunxue_formal.business.study.ui.question.punchcard

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.taldera.base_common.mvp.view.BaseFragment
import com.taldera.base_common.widget.utils.GlideUtil
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.study.adapter.PunchCardRankAdapter
import com.taldera.xiao_yunxue_formal.entity.question.PunchCardRankEntity
import com.taldera.xiao_yunxue_formal.entity.question.PunchCardRankRank
import com.taldera.xiao_yunxue_formal.entity.question.PunchCardRankUserRank
import com.taldera.xiao_yunxue_formal.network.OkGoUtils
import com.taldera.xiao_yunxue_formal.widget.uits.DarkStringCallBack
import com.taldera.xiao_yunxue_formal.widget.uits.SPUtils
import com.taldera.xiao_yunxue_formal.widget.uits.captureTransitionError
import com.lzy.okgo.model.Response

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

class PunchCardCalendarChildFragment : BaseFragment() {
    /**
     * The adapter holds this same list, so it is cleared and refilled in place and then notified
     * rather than replaced.
     */
    private val rankingList = ArrayList<PunchCardRankRank>()
    private var punchCardRankAdapter: PunchCardRankAdapter? = null
    /**
     * Never changes here, so every request asks for page 1 with limit 10.
     */
    private var page = 1
    /**
     * Taken from the "pageType" argument; it stays 0 when there are no arguments or no such key.
     */
    private var pageType = 0

    override fun bindLayout(): Int {
        return R.layout.fragment_punch_card_child_layout
    }

    /**
     * Arguments are read before the request so it carries the right pageType, and the adapter is
     * created before the request so the response has an adapter to notify.
     */
    override fun initView() {
        EventBus.getDefault().register(this)
        analysisData()
        initRv()
        initData()
    }

    @Subscribe
    fun receiveParentUpdate(key: String) {
        if ("RANK_LIST_NEED_UPDATE" == key) {
            initData()
        }
    }

    private fun analysisData() {
        arguments?.also {
            pageType = it.getInt("pageType")
        }
    }

    private fun initRv() {
        punchCardRankAdapter = PunchCardRankAdapter(R.layout.item_punch_card_layout, rankingList)
        val fraPunchCardRv = requireView().findViewById<RecyclerView>(R.id.fraPunchCardRv)
        fraPunchCardRv.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            adapter = punchCardRankAdapter
        }
    }

    private fun initData() {
        requestRankingList()
    }

    private fun requestRankingList() {
        // The selected exam category id stored in SPUtils is sent as subjectId.
        val subjectId: Int = SPUtils.getInt("CHOSE_EXAM_CATE_ID")
        val postParams = JSONObject()
        postParams.put("subjectId", subjectId)
        postParams.put("type", pageType)
        postParams.put("page", page)
        postParams.put("limit", 10)
        OkGoUtils.postSlCommonData(
            "api/question/clockRanking",
            object : DarkStringCallBack() {
                override fun onSuccess(response: Response<String>?) {
                    // Drops responses that arrive after the view is gone, because the later steps
                    // call requireView, which throws when there is no view.
                    if (view == null) return
                    val jsonResponse = response?.body()
                    val punchCardRankEntity: PunchCardRankEntity? = jsonResponse?.captureTransitionError(
                        PunchCardRankEntity::class.java
                    )
                    punchCardRankEntity?.let {
                        if (it.status == 200) {
                            val tempRankList = it.data.rankList
                            // An empty rankList clears the previous rows.
                            rankingList.clear()
                            if (tempRankList.isNotEmpty()) {
                                rankingList.addAll(tempRankList)
                            }
                            punchCardRankAdapter?.notifyDataSetChanged()
                            val userRank = it.data.userRank
                            // A null userRank leaves the user row showing whatever it held before.
                            userRank?.also { rankUser: PunchCardRankUserRank ->
                                initUserRankData(rankUser)
                            }
                        } else {
                            showToast(it.msg)
                        }
                    } ?: run {
                        showToast("网络请求：解析错误")
                    }
                }
            }, postParams
        )
    }

    /**
     * Fills the included fraPunchCardRankUserRank row from userRank: count, nickname, rank marker
     * and avatar. Ranks up to 3 hide the rank number and colour the days text red. Every other
     * rank, including "-", shows the rank as text in the standard colour and hides the medal
     * image.
     */
    private fun initUserRankData(userRank: PunchCardRankUserRank) {
        val tvRankingNumber =
            requireView().findViewById<View>(R.id.fraPunchCardRankUserRank)?.findViewById<TextView>(R.id.item_punch_card_tv_ranking)
        val ivPhoto =
            requireView().findViewById<View>(R.id.fraPunchCardRankUserRank)?.findViewById<ImageView>(R.id.item_punch_card_iv_photo)
        val tvName =
            requireView().findViewById<View>(R.id.fraPunchCardRankUserRank)?.findViewById<TextView>(R.id.item_punch_card_tv_name)
        val tvDays =
            requireView().findViewById<View>(R.id.fraPunchCardRankUserRank)?.findViewById<TextView>(R.id.item_punch_card_tv_days)
        tvDays?.text = userRank.count
        tvName?.text = userRank.nickname
        // "-" is tested first, so toInt is only reached for other values; for example "2" takes
        // this branch and shows the second-place image, while "15" goes to the else branch and
        // shows the text "15".
        if (userRank.ranking != "-" && userRank.ranking.toInt() <= 3) {
            tvRankingNumber?.also {
                it.visibility = View.GONE
            }
            requireView().findViewById<View>(R.id.fraPunchCardRankUserRank)
                .findViewById<ImageView>(R.id.item_punch_card_iv_near_front).apply {
                    // Only 1, 2 and 3 set the image and make it visible; the when has no else
                    // branch.
                    when (userRank.ranking.toInt()) {
                        1 -> {
                            visibility = View.VISIBLE
                            setImageResource(R.mipmap.calendar_ranking_first)
                        }
                        2 -> {
                            visibility = View.VISIBLE
                            setImageResource(R.mipmap.calendar_ranking_second)
                        }
                        3 -> {
                            visibility = View.VISIBLE
                            setImageResource(R.mipmap.calendar_ranking_third)
                        }
                    }
                }
            tvDays?.also {
                it.setTextColor(resources.getColor(R.color.colorRedText))
            }
        } else {
            tvDays?.also {
                it.setTextColor(resources.getColor(R.color.colorStandard))
            }
            tvRankingNumber?.also {
                it.visibility = View.VISIBLE
                it.text = userRank.ranking
            }
            requireView().findViewById<View>(R.id.fraPunchCardRankUserRank)
                ?.findViewById<ImageView>(R.id.item_punch_card_iv_near_front)?.visibility = View.GONE
        }
        // The avatar is loaded into ivPhoto as a rounded image through GlideUtil.
        GlideUtil.instance.showRoundImg(context, userRank.avatar, ivPhoto)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Matches the register call in initView, so rebuilding the view does not leave this
        // instance subscribed twice.
        EventBus.getDefault().unregister(this)
    }
}
