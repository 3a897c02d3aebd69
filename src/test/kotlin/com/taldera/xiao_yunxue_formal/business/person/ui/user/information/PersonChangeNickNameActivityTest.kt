/*
 * Drives the nickname and phone editing screens, both reached from the personal details page that
 * openDetails opens. One test submits a new nickname and checks the toast and the backend user
 * record. It then relaunches the app and expects the profile tab to show the new name. The other
 * test feeds invalid input into both screens and checks each toast. It then confirms that the
 * stored nickname and mobile are unchanged.
 */
package com.taldera.xiao_yunxue_formal.business.person.ui.user.information

import android.widget.TextView
import com.taldera.xiao_yunxue_formal.AppDriver
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.business.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J34 changing the nickname; the profile rules of the nickname and phone screens. */
@RunWith(RobolectricTestRunner::class)
class PersonChangeNickNameActivityTest : AppDriver() {

    @Test
    fun newNicknameIsSavedAndShownAfterARestart() {
        val (_, details) = openDetails("13800138070")
        details.click(R.id.actPersonalDetailsTvChangeName)
        val nick = next<PersonChangeNickNameActivity>()
        nick.type(R.id.actPersonChangeNickNameEdit, "备考达人")
        nick.click(R.id.actPersonChangeNickNameBtnSubmit)
        waitFor("the screen to close") { nick.isFinishing }
        assertEquals("修改成功", lastToast())
        // The read is locked on backend.state, so it does not overlap backend updates made while
        // the app's requests run.
        assertEquals("备考达人", synchronized(backend.state) { backend.state.userByMobile("13800138070")!!.nickName })
        // launch() restarts the app, so the name shown afterwards cannot come from the screen that
        // was just closed.
        launch()
        val main = next<MainActivity>()
        main.tab(3)
        waitFor("the new nickname") { main.findViewById<TextView>(R.id.fraMainPersonTvUserName)?.text?.toString() == "备考达人" }
    }

    @Test
    fun profileRulesShowTheCodesMessages() {
        val (_, details) = openDetails("13800138071")
        details.click(R.id.actPersonalDetailsTvChangeName)
        val nick = next<PersonChangeNickNameActivity>()
        // An empty name and a one-character name each give their own message, and the screen must
        // stay open after both.
        for ((name, says) in listOf("" to "昵称不可为空哦", "云" to "昵称最少为两位哦")) {
            nick.type(R.id.actPersonChangeNickNameEdit, name)
            nick.click(R.id.actPersonChangeNickNameBtnSubmit)
            assertEquals(says, lastToast())
        }
        assertFalse(nick.isFinishing)
        details.click(R.id.actPersonalDetailsTvChangePhone)
        val phone = next<PersonChangePhoneActivity>()
        // Each number trips a different check on the code button: empty, the number the user
        // already has, and a ten-digit number.
        for ((number, says) in listOf("" to "手机号不可为空", "13800138071" to "请勿重复绑定哦", "1390013907" to "请输入正确的手机号码")) {
            phone.type(R.id.actPersonChangePhoneEditPhone, number)
            phone.click(R.id.actPersonChangePhoneBtnGetCode)
            assertEquals(says, lastToast())
        }
        // Submitting with the ten-digit number still in the field gives the submit path's own
        // message, which is worded differently from the code button's.
        phone.click(R.id.actPersonChangePhoneBtnSubmit)
        assertEquals("请输入正确的手机号", lastToast())
        phone.type(R.id.actPersonChangePhoneEditPhone, "13900139071")
        // A two-character code is refused with the code message even though the phone is valid.
        phone.type(R.id.actPersonChangePhoneEditVerfication, "12")
        phone.click(R.id.actPersonChangePhoneBtnSubmit)
        assertEquals("请输入正确的验证码", lastToast())
        // Nothing was saved, so the name and phone are still the values the user was created with.
        val user = synchronized(backend.state) { backend.state.userByMobile("13800138071")!! }
        assertEquals("学员8071" to "13800138071", user.nickName to user.mobile)
    }
}
