/*
 * Reads one article from start to end for a dedicated user: opening it, collecting and
 * uncollecting it, enlarging an image through the page's bridge and following a related article.
 * Read and collection counts come from the backend's seed data, so each is compared with the value
 * taken before its step. Collection is checked through the 我的资料 screen, which myMaterials opens
 * afresh on each call. For an exam outline, it is checked directly in the backend user's
 * collection.
 */
package com.taldera.xiao_yunxue_formal.business.found.ui.details

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.taldera.xiao_yunxue_formal.AppDriver
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.MainActivity
import com.taldera.xiao_yunxue_formal.business.found.page
import com.taldera.xiao_yunxue_formal.business.found.reads
import com.taldera.xiao_yunxue_formal.business.found.tap
import com.taldera.xiao_yunxue_formal.business.found.text
import com.taldera.xiao_yunxue_formal.business.study.ui.datum.StudyMineDatumActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** J31: reading an article, collecting and uncollecting it, enlarging an image, opening a related article. */
// a tall screen, so that every article of a list is laid out at once
@Config(qualifiers = "h2000dp")
@RunWith(RobolectricTestRunner::class)
class FoundDetailsActivityTest : AppDriver() {
    private val articleTitle = "行测言语理解高频实词辨析100组"

    /** 我的资料 (study tab) as it shows now, on its 干货分享 page. */
    private fun MainActivity.myMaterials(): String {
        tab(0)
        tap(findViewById<View>(R.id.actMainFl), "我的资料")
        val vp = next<StudyMineDatumActivity>().findViewById<ViewPager>(R.id.actStudyMineDatumVp)
        // Waits for either the empty hint or the article, so the same helper serves both the
        // collected check and the uncollected check.
        waitFor("my materials") { vp.page.findViewById<View>(R.id.fraFoundDryTvHint).visibility == View.VISIBLE || articleTitle in vp.page.text() }
        return vp.page.text()
    }

    @Test
    fun readsCollectsEnlargesAndOpensRelated() {
        val main = signIn("13800138311")
        main.tab(2)
        waitFor("the discovery tab") { main.findViewById<View>(R.id.fraMainFoundVp) != null }
        val vp = main.findViewById<ViewPager>(R.id.fraMainFoundVp)
        waitFor("the articles") { articleTitle in vp.page.text() }
        // The read count of article gold 1, taken before its screen opens.
        val before = reads("gold", 1)
        val collections = backend.state.seed.article("gold", 1)!!.statCollection
        tap(vp.page, articleTitle)
        val d = next<FoundDetailsActivity>()
        val web = d.findViewById<WebView>(R.id.actFoundDryCargoDetailsWebView)
        // The article body arrives through loadDataWithBaseURL, so a recorded call there marks the
        // text as loaded.
        waitFor("the article's text") { shadowOf(web).lastLoadDataWithBaseURL != null }
        assertEquals(articleTitle, d.textOf(R.id.actFoundDryCargoDetailsTvTitle))
        // Opening the screen alone adds exactly one read.
        waitFor("the read counted") { reads("gold", 1) == before + 1 }

        d.click(R.id.actFoundDryCargoDetailsLlCollect)
        waitFor("collected") { lastToast() == "收藏成功" }
        assertTrue(articleTitle in main.myMaterials())
        d.click(R.id.actFoundDryCargoDetailsLlCollect)
        waitFor("uncollected") { lastToast() == "已取消收藏" }
        assertTrue(articleTitle !in main.myMaterials())
        // Collecting and then uncollecting leaves the seeded collection count where it started.
        assertEquals(collections, backend.state.seed.article("gold", 1)!!.statCollection)

        // a tap on an image of the page calls imageListener.openImage(src)
        val src = Regex("<img[^>]* src=\"([^\"]+)\"").find(shadowOf(web).lastLoadDataWithBaseURL.data)!!.groupValues[1]
        (shadowOf(web).getJavascriptInterface("imageListener") as FoundDetailsActivity).openImage(src)
        // The bridge call above, the same call an image tap in the page makes, must open the
        // enlarged-image dialog.
        waitFor("the enlarged image") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val big = ShadowDialog.getLatestDialog().findViewById<ImageView>(R.id.actFoundDetailsBigImgIv)
        waitFor("the enlarged picture") { ((big.drawable as? BitmapDrawable)?.bitmap?.width ?: 0) > 0 }
        assertNotEquals(R.drawable.error, shadowOf(big.drawable).createdFromResId)
        // The enlarged picture spans at least half the screen width.
        assertTrue(big.width >= d.resources.displayMetrics.widthPixels / 2)
        ShadowDialog.getLatestDialog().dismiss()

        val related = "数量关系工程问题三步解题法"
        val rv = d.findViewById<View>(R.id.actFoundDryCargoDetailsRv)
        waitFor("related articles") { related in rv.text() }
        // The related rows show no article summary text.
        assertFalse("文章摘要" in rv.text())
        val relatedReads = reads("gold", 4)
        tap(rv, related)
        val r = next<FoundDetailsActivity>()
        // The related article opens in a new details screen and counts a read of its own.
        waitFor("the related article") { reads("gold", 4) == relatedReads + 1 && r.textOf(R.id.actFoundDryCargoDetailsTvTitle) == related }

        // an exam outline has no related articles but is collected the same way
        main.tab(2)
        // Outlines are on the third tab, so the pager's current item must be 2.
        tap(main.findViewById(R.id.fraMainFoundTabLayout), "考试大纲")
        waitFor("the outlines") { vp.currentItem == 2 && "国考《申论》考试大纲" in vp.page.text() }
        tap(vp.page, "国考《申论》考试大纲")
        val outline = next<FoundDetailsActivity>()
        waitFor("the outline's text") { shadowOf(outline.findViewById<WebView>(R.id.actFoundDryCargoDetailsWebView)).lastLoadDataWithBaseURL != null }
        assertEquals(View.GONE, outline.findViewById<View>(R.id.actFoundDetailsBottomLlParent).visibility)
        outline.click(R.id.actFoundDryCargoDetailsLlCollect)
        // single() holds only while the backend knows exactly one user; the collected outline
        // shows up there as syllabus:2.
        waitFor("the outline collected") { synchronized(backend.state) { "syllabus:2" in backend.state.users.values.single().collected } }
    }
}
