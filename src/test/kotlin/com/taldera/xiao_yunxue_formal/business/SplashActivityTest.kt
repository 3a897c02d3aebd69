package com.taldera.xiao_yunxue_formal.business

import com.taldera.xiao_yunxue_formal.AppDriver
import com.taldera.xiao_yunxue_formal.business.login.LoginActivity
import com.taldera.xiao_yunxue_formal.business.study.ui.subject.StudyChoseExamStairActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J1: the splash screen routes by the saved token and exam. */
@RunWith(RobolectricTestRunner::class)
class SplashActivityTest : AppDriver() {
    @Test
    fun routesToLoginThenChooserThenMain() {
        launch()
        next<LoginActivity>().enterWithCode("13800138001")
        next<StudyChoseExamStairActivity>()
        // signed in, no exam chosen yet: a new start goes to the chooser
        launch()
        next<StudyChoseExamStairActivity>().choose(0, "国家公务员")
        next<MainActivity>()
        // both saved: straight to the main screen
        launch()
        next<MainActivity>()
    }
}
