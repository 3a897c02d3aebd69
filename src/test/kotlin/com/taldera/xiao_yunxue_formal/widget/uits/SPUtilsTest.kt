package com.taldera.xiao_yunxue_formal.widget.uits

import com.taldera.xiao_yunxue_formal.AppDriver
import com.taldera.xiao_yunxue_formal.business.MainActivity
import com.taldera.xiao_yunxue_formal.network.OkGoUtils
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers

/** J61: what SPUtils saves outlives the process: a signed-in user opens the app straight on the main screen. */
@RunWith(RobolectricTestRunner::class)
class SPUtilsTest : AppDriver() {

    @Test
    fun savedValuesSurviveAProcessRestart() {
        signIn()
        SPUtils.save("lastTab", 3)
        SPUtils.save("shareShown", true)
        SPUtils.save("lastOpen", 1_700_000_000_000L)
        assertThrows(IllegalStateException::class.java) { SPUtils.save("ratio", 0.5) }
        // a new process: the stores are read back from storage and MMKV is set up again
        ReflectionHelpers.callInstanceMethod<Any>(app.baseContext, "reloadSharedPreferences")
        MMKV.initialize(app)
        OkGoUtils.userToken = ""
        assertEquals(3, SPUtils.getInt("lastTab"))
        assertEquals(true, SPUtils.getBoolean("shareShown"))
        assertEquals(1_700_000_000_000L, SPUtils.getLong("lastOpen"))
        launch()
        next<MainActivity>()
    }
}
