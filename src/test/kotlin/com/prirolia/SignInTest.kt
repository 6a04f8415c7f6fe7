/*
 * Robolectric tests cover the splash, login, register and password-reset flows and the password
 * input filter. Tests start from started() or loggedIn() and drive the screens with Screens
 * commands. SMS codes are read from the log tag SMS, where each message starts with the phone
 * number and ends with the six-digit code. The checks cover which screen the splash picks, the
 * order in which login and register report mistakes, the saved-user list with remember-password,
 * and what enables the register and reset buttons.
 */
package com.prirolia

import android.text.SpannableString
import com.prirolia.activities.MainActivity
import com.prirolia.activities.login.LoginActivity
import com.prirolia.view.PasswordInputFilter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    /**
     * Takes the most recent SMS log message for this phone and keeps its last six characters, so a
     * code sent twice yields the newer one. last throws if no message was logged.
     */
    private fun code(phone: String) = ShadowLog.getLogsForTag("SMS").last { it.msg.startsWith(phone) }.msg.takeLast(6)

    @Test
    fun splashWithoutLoginOpensLogin() {
        assertTrue(started().activity is LoginActivity)
    }

    @Test
    fun splashWithSavedLoginSignsInAgain() {
        // Signing in first leaves a saved login, so the next start goes straight to the main
        // screen.
        loggedIn()
        assertTrue(started().activity is MainActivity)
    }

    @Test
    fun loginMistakesToastAndStay() {
        val s = started()
        // Each pair is a command and the expected toast, where null means the step only fills a
        // field. The order shows how login checks run: empty fields first, then the agreement box,
        // then a wrong password, then an unknown phone.
        listOf(
            "click txt_login" to "Please enter the phone number and password",
            "type edit_username 13800000000" to null, "type edit_password 123456" to null,
            "click txt_login" to "Please agree to the User Agreement and Privacy Policy first",
            "click cb_agree" to null, "type edit_password 000000" to null,
            "click txt_login" to "Wrong password",
            "type edit_username 13700000000" to null,
            "click txt_login" to "This account does not exist"
        ).forEach { (command, toast) ->
            s.run(command)
            if (toast != null) assertTrue(s.shown, s.shown.contains("toast: $toast"))
        }
        assertTrue(s.activity is LoginActivity)
    }

    @Test
    fun savedUsersFillTheForm() {
        // After logout, picking the first saved user fills only the phone, because remember was
        // not ticked at the last login.
        val s = loggedIn().all("click layout_setting", "click tv_exit", "click txt_confirm", "click img_more", "item recyclerView 0")
        assertEquals("13800000000", s.text("edit_username"))
        assertEquals("", s.text("edit_password"))
        assertFalse(s.view("iv_remember").isSelected)
        s.all("type edit_password 123456", "click iv_remember", "click cb_agree", "click txt_login")
        // With remember ticked at login, the same path now fills the password and keeps the box
        // selected.
        val again = s.all("click layout_setting", "click tv_exit", "click txt_confirm", "click img_more", "item recyclerView 0")
        assertEquals("123456", again.text("edit_password"))
        assertTrue(again.view("iv_remember").isSelected)
    }

    @Test
    fun registerWithTheSmsCodeThenLogIn() {
        val s = started().all("click txt_register", "click txt_get_code")
        assertTrue(s.shown.contains("toast: Please enter the phone number"))
        s.all("type edit_username 13900000001", "click txt_get_code", "wait 1")
        // One second after the code is sent, the get-code button reads 60s.
        assertEquals("60s", s.text("txt_get_code"))
        s.all("type edit_password abc123", "type edit_confirm_password abc124", "type edit_code 000000")
        // Register is enabled once all fields are filled, before the passwords are compared. A
        // mismatch is reported before the code is checked.
        assertTrue(s.view("txt_register").isEnabled)
        s.run("click txt_register")
        assertTrue(s.shown.contains("toast: The two passwords differ"))
        s.all("type edit_confirm_password abc123", "click txt_register")
        assertTrue(s.shown.contains("toast: Wrong verification code"))
        // The logged code is accepted and the app returns to login. Signing in with the new
        // account shows a room already in its list.
        s.all("type edit_code ${code("13900000001")}", "click txt_register")
        assertTrue(s.activity is LoginActivity)
        s.all("type edit_username 13900000001", "type edit_password abc123", "click cb_agree", "click txt_login")
        assertTrue(s.activity is MainActivity)
        assertTrue(s.shown.contains("txt: 卧室"))
    }

    @Test
    fun registeredPhoneGetsNoCode() {
        val s = started().all("click txt_register", "type edit_username 13800000000", "click txt_get_code")
        assertTrue(s.shown.contains("toast: This phone number is already registered"))
    }

    @Test
    fun resetPasswordThenOnlyTheNewOneLogsIn() {
        // An unknown phone is refused at the code step.
        val s = started().all("click txt_forget", "type edit_username 13700000000", "click txt_get_code")
        assertTrue(s.shown.contains("toast: This account does not exist"))
        s.all("type edit_username 13800000000", "click txt_get_code")
        s.all("type edit_code ${code("13800000000")}", "type edit_password newpass", "type edit_confirm_password newpass", "click txt_reset")
        assertTrue(s.activity is LoginActivity)
        // After the reset, the old password 123456 is refused and only newpass works.
        s.all("type edit_username 13800000000", "type edit_password 123456", "click cb_agree", "click txt_login")
        assertTrue(s.shown.contains("toast: Wrong password"))
        s.all("type edit_password newpass", "click txt_login")
        assertTrue(s.activity is MainActivity)
    }

    @Test
    fun resetNeedsAllFieldsAndASixDigitCode() {
        // A one-character password is enough here, but reset stays disabled until the code has six
        // digits: 12345 keeps it off, and 123456 enables it.
        val s = started().all("click txt_forget", "type edit_username 13800000000", "type edit_password a", "type edit_confirm_password a")
        assertFalse(s.view("txt_reset").isEnabled)
        s.run("type edit_code 12345")
        assertFalse(s.view("txt_reset").isEnabled)
        s.run("type edit_code 123456")
        assertTrue(s.view("txt_reset").isEnabled)
    }

    @Test
    fun passwordFilterDropsSpacesAndOtherScripts() {
        // Filtering "ab c中1!" drops the space and the CJK character. When nothing is dropped, the
        // filter returns null, which InputFilter treats as keeping the input unchanged.
        val filtered = PasswordInputFilter().filter("ab c中1!", 0, 7, SpannableString(""), 0, 0)
        assertEquals("abc1!", filtered.toString())
        assertEquals(null, PasswordInputFilter().filter("abc", 0, 3, SpannableString(""), 0, 0))
        // Of 23 digits typed into the register password, only the first 20 are kept.
        val s = started().all("click txt_register", "type edit_password 12345678901234567890123")
        assertEquals("12345678901234567890", s.text("edit_password"))
    }
}
