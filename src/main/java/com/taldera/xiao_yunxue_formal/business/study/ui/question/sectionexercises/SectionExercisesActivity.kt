/*
 * Shows section exercises in a ViewPager, with a two-tab header kept in step with the first two
 * pages. Tapping a tab moves the pager, and selecting a page restyles the tabs and logs an
 * analytics event, whether the page changed by swipe or by tap. A page-view span for the same page
 * name is opened in onResume and closed in onPause.
 */
package com.taldera.xiao_yunxue_formal.business.study.ui.question.sectionexercises

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.base.BaseActivity
import com.taldera.xiao_yunxue_formal.business.study.adapter.SectionExerciseVpAdapter
import com.taldera.xiao_yunxue_formal.widget.uits.TopBarUtil
import com.tendcloud.tenddata.TCAgent
import kotlinx.android.synthetic.main.activity_section_exercies.*

class SectionExercisesActivity : BaseActivity() {

    override fun bindLayout(): Int = R.layout.activity_section_exercies

    override fun initView() {
        initTopBar()
        initVp()
    }

    private fun initVp() {
        actSectionExerciseVp.adapter = SectionExerciseVpAdapter(supportFragmentManager)
        actSectionExerciseVp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            // Runs when the page changes by swipe or through the currentItem set by a tab click,
            // so a tap restyles the tabs twice with the same result. Positions other than 0 and 1
            // leave the tabs as they are.
            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    TCAgent.onEvent(this@SectionExercisesActivity,"app_kxb_Exercises")
                    changeTopState(actSectionExerciseTopTvLeft, actSectionExerciseTopTvRight)
                } else if (position == 1) {
                    TCAgent.onEvent(this@SectionExercisesActivity,"app_kxb_Recitation")
                    changeTopState(actSectionExerciseTopTvRight, actSectionExerciseTopTvLeft)
                }
            }

        })
    }

    private fun initTopBar() {
        TopBarUtil.changeTopBarColor(window, Color.WHITE)

        actSectionExerciseTopTvLeft.setOnClickListener {
            changeTopState(actSectionExerciseTopTvLeft, actSectionExerciseTopTvRight)
            // If page 0 is already current, the pager fires no page change, so only the restyling
            // above runs and no event is logged.
            actSectionExerciseVp.currentItem = 0
        }

        actSectionExerciseTopTvRight.setOnClickListener {
            changeTopState(actSectionExerciseTopTvRight, actSectionExerciseTopTvLeft)
            actSectionExerciseVp.currentItem = 1
        }

        actSectionExerciseTopIvBack.setOnClickListener { finish() }

        actSectionExerciseVp.overScrollMode = View.OVER_SCROLL_NEVER
    }

    override fun onResume() {
        super.onResume()
        TCAgent.onPageStart(this, "app_kxb_ChapterExercisesPage")

    }

    override fun onPause() {
        super.onPause()
        TCAgent.onPageEnd(this, "app_kxb_ChapterExercisesPage")
    }

    // Enlarges and highlights the selected tab, shrinks and clears the other one
    private fun changeTopState(chosedTextView: TextView,unChosedTextView: TextView){
        // Both tabs are resized through their layout params.
        chosedTextView.layoutParams.width = dpToPx(46f)
        chosedTextView.layoutParams.height = dpToPx(29f)
        chosedTextView.setBackgroundResource(R.drawable.shape_section_exercises_top_text_background)
        // Changing fields of the existing layoutParams does not relayout the view by itself, so
        // the new size shows only after this request.
        chosedTextView.requestLayout()

        unChosedTextView.layoutParams.width = dpToPx(38f)
        unChosedTextView.layoutParams.height = dpToPx(26f)
        unChosedTextView.background = null
        unChosedTextView.requestLayout()

    }

    private fun Context.dpToPx(dipValue: Float): Int {
        val scale = this.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel: 46 dp at density 2.75 gives
        // 126.5 + 0.5 = 127.
        return (dipValue * scale + 0.5f).toInt()
    }
}
