/*
 * Shows a paged article list for one category, with pull-to-refresh and load-more through
 * SmartRefreshLayout. initView reads parentCateId, builds the RecyclerView over foundDryCargoList,
 * wires the refresh listener and requests the first page. The fields page and isRefresh are the
 * shared state. The listener sets them, requestDryCardGoData sends page, and setNetWorkData uses
 * isRefresh to decide whether to replace or append. Page is stepped back when a load-more fails.
 * Tapping an item passes the article's id and title to judgeUserIsNeedLogin for
 * FoundDetailsActivity.
 */
package com.taldera.xiao_yunxue_formal.business.found.ui.child

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.taldera.base_common.mvp.view.BaseFragment
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.found.adapter.FoundDryCargoRvAdapter
import com.taldera.xiao_yunxue_formal.business.found.ui.details.FoundDetailsActivity
import com.taldera.xiao_yunxue_formal.entity.datum.FoundDryCargoArticle
import com.taldera.xiao_yunxue_formal.entity.datum.FoundDryCargoEntity
import com.taldera.xiao_yunxue_formal.network.DarkCommonNetWork
import com.taldera.xiao_yunxue_formal.network.DarkCommonResultInterface
import com.taldera.xiao_yunxue_formal.widget.uits.captureTransitionError
import com.taldera.xiao_yunxue_formal.widget.uits.judgeUserIsNeedLogin
import com.taldera.xiao_yunxue_formal.widget.uits.SPUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.tendcloud.tenddata.TCAgent

class FoundDryCargoFragment : BaseFragment() {

    override fun bindLayout() = R.layout.fragment_found_dry_cargo_layout

    //adapter
    private var foundDryCargoAdapter: FoundDryCargoRvAdapter? = null
    //父级目录id
    private var parentCateId: Int = 0
    //当前页数
    private var page: Int = 1
    //是否是刷新
    private var isRefresh: Boolean = true
    //干货分享集合
    private val foundDryCargoList by lazy {
        arrayListOf<FoundDryCargoArticle>()
    }

    override fun initView() {
        // analysisData must run before initRv, because the adapter flag reads parentCateId. initRv
        // must run before initData, so the adapter exists when results arrive.
        analysisData()
        initRv()
        initRefresh()
        initData()
    }

    /**
     * 解析参数
     */
    private fun analysisData() {
        arguments?.let {
            parentCateId = it.getInt("parentCateId", 0)
        }
    }

    /**
     * 初始化刷新控件
     */
    private fun initRefresh() {
        //设置刷新头部与底部
        requireView().findViewById<SmartRefreshLayout>(R.id.fraFoundDryCardRefresh)
            .setRefreshHeader(ClassicsHeader(context))
        requireView().findViewById<SmartRefreshLayout>(R.id.fraFoundDryCardRefresh)
            .setRefreshFooter(ClassicsFooter(context))
        //设置加载监听
        requireView().findViewById<SmartRefreshLayout>(R.id.fraFoundDryCardRefresh)
            .setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // With fewer than 10 items loaded, no request is sent and the footer is just
                    // closed. For example, 7 items means only finishLoadMore runs.
                    if (foundDryCargoList.size >= 10) {
                        page += 1
                        isRefresh = false
                        initData()
                    } else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.fraFoundDryCardRefresh).finishLoadMore()
                    }
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // Resetting to page 1 with isRefresh true makes setNetWorkData clear the old
                    // items before adding the new ones.
                    page = 1
                    isRefresh = true
                    initData()
                }
            })
    }

    /**
     * 初始化Rv
     */
    private fun initRv() {
        foundDryCargoAdapter = FoundDryCargoRvAdapter(
            R.layout.item_found_dry_cargo_layout,
            foundDryCargoList,
            parentCateId != 0
        )
        requireView().findViewById<RecyclerView>(R.id.fraFoundDryCardRv).apply {
            setHasFixedSize(true)
            adapter = foundDryCargoAdapter
            layoutManager = LinearLayoutManager(context)
        }
        //addOnItemClickListener
        foundDryCargoAdapter?.setOnItemClickListener { _, _, position ->
            val foundDryCargoArticle = foundDryCargoList[position]
            val bundle = Bundle().apply {
                putString("fromWhere", "干货分享")
                putString("foundDetailsUrl", "001")
                putInt("foundDetailsId", foundDryCargoArticle.goldId)
                putString("mArticleTitle", foundDryCargoArticle.title)
            }
            //需要登录时先跳转登录
            context?.judgeUserIsNeedLogin(FoundDetailsActivity::class.java, bundle)
            // The event is logged on every tap, whether or not the login check redirects.
            TCAgent.onEvent(context, "app_kxb_RealStuffEssay_")
        }
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        requestDryCardGoData()
    }

    /**
     * 请求干货列表数据
     */
    private fun requestDryCardGoData() {
        DarkCommonNetWork.requestFoundInformationList(
            context,
            "article/getGoldList",
            SPUtils.getInt("CHOSE_EXAM_SECOND_CATE_ID"),
            page,
            object : DarkCommonResultInterface {
                override fun onSuccess(result: String) {
                    // The response is dropped if the fragment's view is gone, since setNetWorkData
                    // calls requireView, which would throw.
                    if (view == null) return
                    result.captureTransitionError(FoundDryCargoEntity::class.java).let {
                        if (it != null) {
                            setNetWorkData(it)
                        } else {
                            showToast("网络请求：解析错误")
                            // A parse failure goes down the error path, so page is rolled back and
                            // both spinners stop.
                            onError(null)
                        }
                    }
                }

                override fun onError(msg: String?) {
                    // Only load-more changes page. A refresh always stays at page 1.
                    if (!isRefresh) page -= 1
                    // Safe calls make this a no-op when the view has already been destroyed.
                    view?.findViewById<SmartRefreshLayout>(R.id.fraFoundDryCardRefresh)?.finishLoadMore()
                    view?.findViewById<SmartRefreshLayout>(R.id.fraFoundDryCardRefresh)?.finishRefresh()
                }
            }
        )
    }

    /**
     * 处理网络请求成功的数据
     */
    private fun setNetWorkData(any: Any) {
        val foundDryCargoArticleList = any as FoundDryCargoEntity
        if (foundDryCargoArticleList.status == 200) {
            if (foundDryCargoArticleList.data.articleList.isNotEmpty()) {
                //如果是刷新就清除数据源
                if (foundDryCargoList.isNotEmpty() && isRefresh) {
                    foundDryCargoList.clear()
                }
                //添加数据
                foundDryCargoList.addAll(foundDryCargoArticleList.data.articleList)
                foundDryCargoAdapter?.notifyDataSetChanged()
            } else {
                // An empty refresh swaps the list for the hint. An empty load-more keeps the list
                // and leaves page at the requested value.
                if (isRefresh) {
                    dataIsEmpty()
                } else {
                    foundDryCargoAdapter?.notifyDataSetChanged()
                }
            }
        } else {
            showToast(foundDryCargoArticleList.msg)
            // A non-200 status on load-more undoes the increment, the same as onError.
            if (!isRefresh) page -= 1
        }
        // Both finish calls run whatever the mode, so whichever of the header or footer is active
        // stops.
        requireView().findViewById<SmartRefreshLayout>(R.id.fraFoundDryCardRefresh).finishLoadMore()
        requireView().findViewById<SmartRefreshLayout>(R.id.fraFoundDryCardRefresh).finishRefresh()
    }

    /**
     * 数据为空时执行的逻辑
     */
    private fun dataIsEmpty() {
        // Hides the whole refresh layout, list included, and shows the hint TextView in its place.
        requireView().findViewById<SmartRefreshLayout>(R.id.fraFoundDryCardRefresh)?.visibility = View.GONE
        requireView().findViewById<TextView>(R.id.fraFoundDryTvHint)?.visibility = View.VISIBLE
    }
}
