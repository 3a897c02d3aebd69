/*
 * Changes the bound phone of a fresh user. Asking for a code for the new number starts the
 * button's countdown. Submitting with the code that smsCode returns then closes the screen. The
 * new number must end up both under the SPUtils key userPhone and on the only user record in the
 * backend.
 */
package com.taldera.xiao_yunxue_formal.business.person.ui.user.information

import com.taldera.xiao_yunxue_formal.AppDriver
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.widget.uits.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J35 changing the bound phone with an SMS code. */
@RunWith(RobolectricTestRunner::class)
class PersonChangePhoneActivityTest : AppDriver() {

    @Test
    fun boundPhoneChangesWithTheSmsCode() {
        val (_, details) = openDetails("13800138080")
        details.click(R.id.actPersonalDetailsTvChangePhone)
        val change = next<PersonChangePhoneActivity>()
        change.type(R.id.actPersonChangePhoneEditPhone, "13900139080")
        change.click(R.id.actPersonChangePhoneBtnGetCode)
        waitFor("the countdown") { change.textOf(R.id.actPersonChangePhoneBtnGetCode).endsWith("秒后重试") }
        // Right after the countdown starts the button reads 60 seconds, which fixes the countdown
        // length at 60.
        assertEquals("60秒后重试", change.textOf(R.id.actPersonChangePhoneBtnGetCode))
        change.type(R.id.actPersonChangePhoneEditVerfication, smsCode("13900139080"))
        change.click(R.id.actPersonChangePhoneBtnSubmit)
        waitFor("the screen to close") { change.isFinishing }
        assertEquals("操作成功", lastToast())
        assertEquals("13900139080", SPUtils.getString("userPhone"))
        // single() also proves the change updated the one existing user instead of adding another.
        assertEquals("13900139080", synchronized(backend.state) { backend.state.users.values.single().mobile })
    }
}
