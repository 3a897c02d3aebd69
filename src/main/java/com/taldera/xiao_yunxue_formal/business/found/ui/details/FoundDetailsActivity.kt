/*
 * Shows the detail page for one of three article kinds, chosen by the kind code and id in the
 * launching intent's bundle. analysisData reads the bundle, sets up the top bar and calls
 * initData. initData starts a detail request and a hit-count update for that kind, and for the
 * FROM_DRY_CARGO kind it also requests recommendations. Each detail response goes to initPageData,
 * which rewrites the HTML with Jsoup for the WebView, fills in the view count and title, and seeds
 * isArticleCollected, the flag the collect button toggles on the server. Tapping a recommended
 * item opens another instance of this activity.
 */
package com.taldera.xiao_yunxue_formal.business.found.ui.details

import android.app.Dialog
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.widget.ImageView

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.taldera.base_common.widget.utils.GlideUtil
import com.taldera.base_common.widget.utils.LogUtil
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.base.BaseActivity
import com.taldera.xiao_yunxue_formal.business.found.adapter.FoundDryCargoDetailsAdapter
import com.taldera.xiao_yunxue_formal.entity.datum.FoundDryCargoDetailsEntity
import com.taldera.xiao_yunxue_formal.entity.datum.FoundOutLineDetailsEntity
import com.taldera.xiao_yunxue_formal.entity.datum.FoundRecommendArticle
import com.taldera.xiao_yunxue_formal.entity.datum.FoundRecommendEntity
import com.taldera.xiao_yunxue_formal.entity.datum.FoundRecruitmentDetailsEntity
import com.taldera.xiao_yunxue_formal.entity.other.DarkCommonEntity
import com.taldera.xiao_yunxue_formal.network.OkGoUtils
import com.taldera.xiao_yunxue_formal.widget.DarkWebViewClient
import com.taldera.xiao_yunxue_formal.widget.uits.DarkStringCallBack
import com.taldera.xiao_yunxue_formal.widget.uits.captureTransitionError
import com.taldera.xiao_yunxue_formal.widget.uits.initTopBar
import com.taldera.xiao_yunxue_formal.widget.uits.SPUtils
import com.taldera.xiao_yunxue_formal.widget.uits.ScreenUtils
import com.lzy.okgo.model.Response
import com.tendcloud.tenddata.TCAgent

import kotlinx.android.synthetic.main.activity_found_details_layout.*

import org.json.JSONObject
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.nodes.Element
import org.jsoup.select.Elements

class FoundDetailsActivity : BaseActivity() {
    /**
     * Article id sent under the kind's key (goldId, syllabusId or recruitmentId); stays 0 when the
     * bundle lacks foundDetailsId, because Bundle.getInt defaults to 0.
     */
    private var mId = 0
    /**
     * Preferred over the server title in initPageData. Because the bundle default is non-empty,
     * the server title is used only when a caller passes an empty string explicitly.
     */
    private var mArticleTitle = ""
    /**
     * Kind code compared with the FROM_ constants in initData, initRecommendRv and the collect
     * click; a value matching none of them starts no request.
     */
    private var mMiddleUrl = ""
    /**
     * Shown in the top bar and forwarded unchanged to recommended pages opened from this one.
     */
    private var fromWhere = ""

    /**
     * Backing list shared with foundDryCargoDetailsAdapter; requestRecommendData appends to it and
     * then notifies the adapter.
     */
    private val recommendList: MutableList<FoundRecommendArticle> = mutableListOf()
    private lateinit var foundDryCargoDetailsAdapter: FoundDryCargoDetailsAdapter

    /**
     * Set from the server's isCollection value and flipped only after a successful collect
     * request, so the star icon follows the server's answer.
     */
    private var isArticleCollected = false

    override fun bindLayout(): Int {
        return R.layout.activity_found_details_layout
    }

    override fun initView() {
        // analysisData fires the requests before initRecommendRv builds the adapter, so the
        // recommendation callback relies on the adapter already being assigned when its response
        // arrives.
        analysisData()
        initRecommendRv()
        initOnClick()
    }

    private fun initOnClick() {
        // Picks the endpoint and id key per article kind; the request body becomes that id plus
        // the action flag added in toCollectArticle.
        actFoundDryCargoDetailsLlCollect.setOnClickListener {
            val jsonObject = JSONObject()
            var url = ""
            when (mMiddleUrl) {
                FROM_DRY_CARGO -> {
                    url = "article/updateGoldStatCollection"
                    jsonObject.put("goldId", mId)
                }
                FROM_OUT_LINE -> {
                    url = "article/updateSyllabusStatCollection"
                    jsonObject.put("syllabusId", mId)
                }
                FROM_RECRUITMENT -> {
                    url = "article/updateRecruitmentStatCollection"
                    jsonObject.put("recruitmentId", mId)
                }
            }
            toCollectArticle(jsonObject, url)
            TCAgent.onEvent(this,"app_kxb_Collect")
        }
    }

    private fun toCollectArticle(jsonObject: JSONObject, url: String) {
        // Sends 1 to collect when the article is not yet collected and 0 to remove it. Example:
        // the flag is false, so action 1 is sent; status 200 then sets the flag to true and shows
        // the collected star.
        jsonObject.put("action", if (!isArticleCollected) 1 else 0)
        OkGoUtils.postZqCommonData(url, object : DarkStringCallBack() {
            override fun onSuccess(response: Response<String>?) {
                val responseString = response?.body()
                // A null response or body, or a null parse result, ends the callback through the
                // elvis return with no toast and no state change.
                val entity = if (response != null && responseString != null) {
                    responseString.captureTransitionError(DarkCommonEntity::class.java)
                } else {
                    null
                } ?: return
                // The server message is toasted for every status; only status 200 flips the flag.
                showToast(entity.msg)
                if (entity.status == 200) {
                    isArticleCollected = !isArticleCollected
                    changeArticleCollectState()
                }
            }
        }, jsonObject)
    }


    private fun analysisData() {
        // Without the bundle, the article and recommendation areas both switch to their hint views
        // and no request is sent.
        val bundle: Bundle? = intent.getBundleExtra("acenBundle")
        if (bundle != null) {
            mId = bundle.getInt("foundDetailsId")
            mMiddleUrl = bundle.getString("foundDetailsUrl", "")
            mArticleTitle = bundle.getString("mArticleTitle", "文章详情")
            fromWhere = bundle.getString("fromWhere", "详情")
            initTopBar(fromWhere, this@FoundDetailsActivity, window, -1, actFoundDryCargoDetailsTopBar)
            initData()
        } else {
            pageOnError(null)
            recommendPageOnError()
            showToast("数据传输错误")
        }
    }

    /**
     * Each branch sends its detail and hit-count requests without waiting for one another. Only
     * the dry-cargo branch asks for recommendations, matching initRecommendRv, which builds the
     * list only for that kind.
     */
    private fun initData() {
        when (mMiddleUrl) {
            FROM_DRY_CARGO -> {
                requestDryCargoDetail()
                addDryCargoGiRedQuantity()
                requestRecommendData()
            }
            FROM_OUT_LINE -> {
                requestOutLineDetail()
                addOutLineReadQuantity()
            }
            FROM_RECRUITMENT -> {
                requestRecruitmentDetail()
                addRecruitmentReadQuantity()
            }
        }
    }

    //招募详情
    private fun requestRecruitmentDetail() {
        val jsonObject = JSONObject()
        jsonObject.put("recruitmentId", mId)

        OkGoUtils.postZqCommonData("article/getRecruitmentDetail", object : DarkStringCallBack() {
            override fun onSuccess(response: Response<String>?) {
                val responseString = response?.body()
                val entity = if (response != null && responseString != null) {
                    responseString.captureTransitionError(FoundRecruitmentDetailsEntity::class.java)
                } else {
                    null
                } ?: return
                // On status 200 the recruitment fields feed initPageData; any other status only
                // shows the server message.
                if (entity.status == 200) {
                    val recruitment = entity.data.recruitment
                    initPageData(
                        recruitment.content, recruitment.statHit,
                        recruitment.isCollection, recruitment.title
                    )
                } else {
                    showToast(entity.msg)
                }
            }
        }, jsonObject)
    }

    //考试大纲详情
    private fun requestOutLineDetail() {
        val jsonObject = JSONObject()
        jsonObject.put("syllabusId", mId)

        OkGoUtils.postZqCommonData("article/getSyllabusDetail", object : DarkStringCallBack() {
            override fun onSuccess(response: Response<String>?) {
                val responseString = response?.body()
                val entity = if (response != null && responseString != null) {
                    responseString.captureTransitionError(FoundOutLineDetailsEntity::class.java)
                } else {
                    null
                } ?: return
                // Same flow as the recruitment detail, reading the syllabus object instead.
                if (entity.status == 200) {
                    val outLine = entity.data.syllabus
                    initPageData(
                        outLine.content, outLine.statHit,
                        outLine.isCollection, outLine.title
                    )
                } else {
                    showToast(entity.msg)
                }
            }
        }, jsonObject)
    }

    //考试资料详情
    private fun requestDryCargoDetail() {
        val jsonObject = JSONObject()
        jsonObject.put("goldId", mId)
        OkGoUtils.postZqCommonData("article/getGoldDetail", object : DarkStringCallBack() {
            override fun onSuccess(response: Response<String>?) {
                val responseString = response?.body()
                val entity = if (response != null && responseString != null) {
                    responseString.captureTransitionError(FoundDryCargoDetailsEntity::class.java)
                } else {
                    null
                } ?: return
                // This branch also needs data.gold to be present; otherwise it shows the message
                // instead of filling the page.
                if (entity.status == 200 && entity.data?.gold != null) {
                    val gold = entity.data.gold
                    initPageData(
                        gold.content, gold.statHit,
                        gold.isCollection, gold.title
                    )
                } else {
                    showToast(entity.msg)
                }
            }
        }, jsonObject)
    }

    /**
     * The response is ignored, because the callback overrides nothing; the page does not wait on
     * this call.
     */
    private fun addRecruitmentReadQuantity() {
        val jsonObject = JSONObject()
        jsonObject.put("recruitmentId", mId)

        OkGoUtils.postZqCommonData("article/updateRecruitmentStatHit", object :
            DarkStringCallBack() {}, jsonObject)
    }


    /**
     * Same pattern as the recruitment hit update, keyed by goldId.
     */
    private fun addDryCargoGiRedQuantity() {
        val jsonObject = JSONObject()
        jsonObject.put("goldId", mId)

        OkGoUtils.postZqCommonData(
            "article/updateGoldStatHit",
            object : DarkStringCallBack() {}, jsonObject
        )
    }

    /**
     * Same pattern, keyed by syllabusId.
     */
    private fun addOutLineReadQuantity() {
        val jsonObject = JSONObject()
        jsonObject.put("syllabusId", mId)

        OkGoUtils.postZqCommonData("article/updateSyllabusStatHit",
            object : DarkStringCallBack() {}, jsonObject
        )
    }


    /**
     * Builds the recommendation list only for the dry-cargo kind; other kinds hide the whole
     * bottom area instead.
     */
    private fun initRecommendRv() {
        when (mMiddleUrl) {
            FROM_DRY_CARGO -> {
                foundDryCargoDetailsAdapter =
                    FoundDryCargoDetailsAdapter(R.layout.item_found_dry_cargo_layout, recommendList)

                actFoundDryCargoDetailsRv.apply {
                    setHasFixedSize(true)
                    adapter = foundDryCargoDetailsAdapter
                    addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
                    // Vertical scrolling is turned off here, so the list does not scroll on its
                    // own and stays at most three rows tall.
                    layoutManager = object : LinearLayoutManager(context) {
                        override fun canScrollVertically(): Boolean {
                            return false
                        }
                    }
                }

                // This opens another instance of this activity with the same bundle keys
                // analysisData reads. It keeps this page's fromWhere and article kind, and passes
                // the tapped item's goldId and title.
                foundDryCargoDetailsAdapter.setOnItemClickListener { _, _, position ->
                    val bundle = Bundle()
                    bundle.putString("mArticleTitle", recommendList[position].title)
                    bundle.putString("fromWhere", fromWhere)
                    bundle.putString("foundDetailsUrl", mMiddleUrl)
                    bundle.putInt("foundDetailsId", recommendList[position].goldId)
                    tStartActivity(FoundDetailsActivity::class.java, bundle)
                    // The event name carries the tapped item's goldId, so each recommended article
                    // gets its own event.
                    TCAgent.onEvent(this,"app_kxb_RelatedRealStuffEssay_${recommendList[position].goldId}")
                }
            }
            else -> {
                actFoundDetailsBottomLlParent.visibility = View.GONE
            }
        }

    }

    //请求推荐数据
    private fun requestRecommendData() {
        // The category id comes from the value stored under CHOSE_EXAM_CATE_ID and is sent as
        // categoryId.
        val id = SPUtils.getInt("CHOSE_EXAM_CATE_ID")
        val jsonObject = JSONObject()
        jsonObject.put("categoryId", id)
        OkGoUtils.postZqCommonData("article/getRecommendGoldList", object : DarkStringCallBack() {
            override fun onSuccess(response: Response<String>?) {
                val responseString = response?.body()
                val entity = if (response != null && responseString != null) {
                    responseString.captureTransitionError(FoundRecommendEntity::class.java)
                } else {
                    null
                }
                // Unlike the detail callbacks, a missing or unparsable response here shows the
                // bottom hint and a parse-error toast.
                if (entity == null) {
                    recommendPageOnError()
                    showToast("网络请求：解析错误")
                    return
                }
                if (entity.status == 200) {
                    // A null data object or an empty or null articleList is treated like an error
                    // and shows the bottom hint.
                    if (entity.data == null || entity.data.articleList.isNullOrEmpty()) {
                        recommendPageOnError()
                    } else {
                        val list = entity.data.articleList
                        // Keeps the first three items. Example: five articles give subList(0, 3),
                        // so items 0, 1 and 2 are appended.
                        if (list.size > 3) {
                            recommendList.addAll(list.subList(0, 3))       //最多推荐三条
                        } else {
                            recommendList.addAll(list)
                        }
                        foundDryCargoDetailsAdapter.notifyDataSetChanged()
                    }
                } else {
                    recommendPageOnError()
                    showToast(entity.msg)
                }
            }
        }, jsonObject)
    }

    /**
     * Hides the article scroll view, shows the hint and logs the body; called here only with null,
     * so the template logs the text null.
     */
    private fun pageOnError(response: Response<String>?) {
        actFoundDryCargoDetailsScrollView.visibility = View.GONE
        actFoundDryCargoDetailsTvHint.visibility = View.VISIBLE
        LogUtil.getInstance().logE("网络请求ERROR:${response?.body()}", "FoundDryCargoDetailsActivity")
    }

    /**
     * Swaps the recommendation list for its hint view, leaving the article itself visible.
     */
    private fun recommendPageOnError() {
        actFoundDryCargoDetailsRv.visibility = View.GONE
        actFoundDryCargoDetailsTvBottomHint.visibility = View.VISIBLE
    }

    /**
     * Null content leaves the WebView empty, and a null view count shows 0. Example: views 35
     * gives the views label followed by 35.
     */
    private fun initPageData(
        content: String?,
        views: Int?,
        isCollect: Int,
        title: String? = ""
    ) {
        if (content != null) {
            initWebView(content)
        }
        if (views != null) {
            actFoundDryCargoDetailsTvVisit.text =
                "${resources.getString(R.string.app_article_tv_views)}${views}"
        } else {
            actFoundDryCargoDetailsTvVisit.text =
                "${resources.getString(R.string.app_article_tv_views)}0"
        }


        // Only 1 counts as collected; any other value shows the uncollected star.
        isArticleCollected = isCollect == 1
        changeArticleCollectState()


        if (mArticleTitle.isNotEmpty()) {
            actFoundDryCargoDetailsTvTitle.text = mArticleTitle
        } else {
            actFoundDryCargoDetailsTvTitle.text = title
        }


    }


    private fun initWebView(content: String) {
        //获取、修改网页数据
        val newData = getNewData(content)
        if (newData != null) {
            // The HTML is loaded from a string with no base URL, as text/html in utf-8.
            actFoundDryCargoDetailsWebView.loadDataWithBaseURL(
                null,
                newData,
                "text/html",
                "utf-8",
                null
            )
        }

        //重写客户端
        actFoundDryCargoDetailsWebView.webViewClient = DarkWebViewClient()
        // Page scripts can reach openImage under the name imageListener; JavaScript is enabled in
        // the settings just below.
        actFoundDryCargoDetailsWebView.addJavascriptInterface(this, "imageListener")
        actFoundDryCargoDetailsWebView.settings.also {
            it.javaScriptEnabled = true                             //设置可以使用js
            it.loadWithOverviewMode = true                          //自适应屏幕
            it.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            //缩放操作
            it.textZoom = 200
            it.setSupportZoom(true)//设置是否带缩放功能
            it.useWideViewPort = true
        }
    }

    private fun getNewData(data: String): String? {
        // Jsoup wraps the fragment in html, head and body, so the string returned is a full
        // document.
        val doc: Document = Jsoup.parse(data)
        //过滤p标签元素
        val elementsP: Elements = doc.select("p:has(img)")
        for (element: Element in elementsP) {
            // Replaces any inline style on paragraphs that contain an image. The max-width
            // attribute takes the ScreenUtils width in px, for example 1080px when it returns
            // 1080.
            element.attr("style", "text-align:center")
            element.attr("max-width", "${ScreenUtils.getWidth(this)}px").attr("height", "auto")
        }

        //过滤图片元素
        val elementsImg: Elements = doc.select("img")
        for (element: Element in elementsImg) {
            // Sets both attributes and an inline style capping images at the container width,
            // keeping their aspect ratio through height auto.
            element.attr("max-width", "100%").attr("height", "auto")
            element.attr("style", "max-width:100%;height:auto")
        }
        return doc.toString()
    }

    /**
     * JavaScript interface methods are called off the UI thread, so the dialog is built inside
     * runOnUiThread. Each call creates a new Dialog that is not stored in bigImageDialog.
     */
    @JavascriptInterface
    fun openImage(url: String) {
        runOnUiThread {
            val dialog = Dialog(this)
            val view = View.inflate(this, R.layout.activity_found_details_big_image, null)
            val img = view.findViewById<ImageView>(R.id.actFoundDetailsBigImgIv)

            GlideUtil.getInstance().showImg(this, url, img, null, null)
            dialog.setContentView(view)
            dialog.show()
        }
    }

    /**
     * Chooses between the collected and uncollected star icons from isArticleCollected.
     */
    private fun changeArticleCollectState() {
        if (isArticleCollected) {
            actFoundDryCargoDetailsIvStarCollect.setImageResource(R.mipmap.punch_card_exercise_bottom_collected)

        } else {
            actFoundDryCargoDetailsIvStarCollect.setImageResource(R.mipmap.punch_card_exercise_bottom_collect)
        }
    }


    /**
     * Created on the first showBigImage call and reused after that; each call replaces its content
     * view with a freshly inflated image layout.
     */
    private var bigImageDialog: Dialog? = null
    private fun showBigImage(s: String) {
        if (bigImageDialog == null) {
            bigImageDialog = Dialog(this)
        }
        val view = View.inflate(this, R.layout.activity_found_details_big_image, null)
        val img = view.findViewById<ImageView>(R.id.actFoundDetailsBigImgIv)

        GlideUtil.getInstance().showImg(this, s, img, null, null)
        bigImageDialog?.setContentView(view)
        bigImageDialog?.show()
    }


    /**
     * While bigImageDialog is showing, the back key dismisses it and returns false without
     * reaching super.onKeyDown.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (bigImageDialog != null) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (bigImageDialog!!.isShowing) {
                    bigImageDialog!!.dismiss()
                    return false
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the WebView when the activity is destroyed, after super.onDestroy has run.
        actFoundDryCargoDetailsWebView.destroy()
    }

    /**
     * Kind codes compared with the foundDetailsUrl value from the bundle; each code selects its
     * own endpoints and id key.
     */
    companion object {
        //考试资料详情
        const val FROM_DRY_CARGO = "001"

        //考试大纲
        const val FROM_OUT_LINE = "002"

        //考试招募
        const val FROM_RECRUITMENT = "003"
    }

}
