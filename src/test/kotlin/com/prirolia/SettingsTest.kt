/*
 * Robolectric tests cover the settings tab and the screens it opens: the version check,
 * information pages, password change, logout, the about page's phone call and agreements, and
 * voice. Each test starts signed in, drives the app with Screens commands, and checks the
 * resulting activity, texts and toasts. They also check process-wide state such as
 * Tool_SharePreference, Platform.phone and the thread pool's completed-task count. The opens
 * helper checks, in one step, that a command lands on one exact activity class with a given title
 * and content.
 */
package com.prirolia

import android.Manifest.permission.CALL_PHONE
import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_GRANTED
import com.prirolia.activities.MainActivity
import com.prirolia.activities.login.LoginActivity
import com.prirolia.activities.other.AboutActivity
import com.prirolia.sdk.interf.Platform
import com.prirolia.sdk.tool.Tool_ThreadPool
import com.prirolia.ui.activity.agreement.AgreementActivity
import com.prirolia.ui.activity.set.add.ConfigTypeActivity
import com.prirolia.ui.activity.set.help.HelpActivity
import com.prirolia.ui.activity.set.helper.HelperActivity
import com.prirolia.ui.activity.voice.VoiceMainActivity
import com.prirolia.utils.Tool_SharePreference
import com.prirolia.utils.Tool_Utlis
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.ThreadPoolExecutor

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private fun settings() = loggedIn().all("click layout_setting")

    /**
     * Drains the shadow's queue of started intents until nextStartedActivity gives null, keeping
     * only ACTION_CALL ones. Because the queue is drained, a later call sees only activities
     * started after this one.
     */
    private fun calls(s: Screens) = generateSequence { shadowOf(s.activity).nextStartedActivity }.filter { it.action == Intent.ACTION_CALL }.toList()

    private fun Screens.opens(command: String, type: Class<*>, title: String, content: String) {
        run(command)
        // Compares the exact class, so a subclass of type would fail.
        assertEquals(type, activity.javaClass)
        assertEquals(title, text("txt_title"))
        assertEquals(content, text("txt_content"))
    }

    @Test
    fun versionShownCheckedSilentlyThenOnRequest() {
        // The shared pool's completed-task count shows that opening settings runs exactly one
        // background check and the button runs one more.
        val pool = Tool_ThreadPool.executors as ThreadPoolExecutor
        val s = loggedIn()
        val done = pool.completedTaskCount
        // Counts the dialogs shown so far, to prove that the automatic check shows none and no
        // toast.
        val dialogs = ShadowDialog.getShownDialogs().size
        s.run("click layout_setting")
        assertEquals("1.1.4", s.text("txt_version"))
        assertEquals(done + 1, pool.completedTaskCount)
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size)
        assertFalse(s.shown.contains("toast:"))
        s.run("click layout_version_update")
        assertEquals(done + 2, pool.completedTaskCount)
        // The requested check shows a ProgressDialog reading Checking..., which is already closed
        // when run returns, followed by the up-to-date toast.
        val loading = ShadowDialog.getLatestDialog() as ProgressDialog
        assertEquals("Checking…", shadowOf(loading).message)
        assertFalse(loading.isShowing)
        assertTrue(s.shown, s.shown.contains("toast: This is the latest version"))
    }

    @Test
    fun entriesOpenPlainScreensThatReturn() {
        val s = settings()
        s.opens("click layout_config_device", ConfigTypeActivity::class.java, "Configure device", "Hold the device's button for 5 seconds until its light flashes, then add it with its code.")
        // img_return leads back to the settings tab each time; the logout row being shown at the
        // end confirms this.
        s.run("click img_return")
        s.opens("click layout_helper", HelperActivity::class.java, "Help", "Tap a device to open it, long-press it for more actions, and pull down to refresh.")
        s.run("click img_return")
        s.opens("click layout_common_problem", HelpActivity::class.java, "Common problems", "A device shows offline: check its power and its gateway.\nA Wi-Fi device can only be controlled on the same Wi-Fi.")
        s.run("click img_return")
        s.run("click layout_about_us")
        assertTrue(s.activity is AboutActivity)
        assertEquals("About us", s.text("txt_title"))
        s.run("click img_return")
        assertTrue(s.activity is MainActivity)
        assertTrue(s.shown.contains("tv_exit: Log out"))
    }

    @Test
    fun passwordChangeChecksThenOnlyTheNewOneLogsIn() {
        // Here edit_content takes the current password and edit_password the new one; 000000 is
        // not the current password.
        val s = settings().all("click layout_modify_info", "type edit_content 000000", "type edit_password abc123")
        // The checks run in this order. The confirmation must match first, then the current
        // password must be right. An empty current password gives the fill-in toast, and 123456 is
        // accepted with the toast Changed.
        listOf(
            "type edit_confirm_password abc124" to "The two passwords differ",
            "type edit_confirm_password abc123" to "Wrong password",
            "type edit_content " to "Please enter the phone number and password",
            "type edit_content 123456" to "Changed"
        ).forEach { (command, toast) ->
            s.all(command, "click txt")
            if (toast != null) assertTrue(s.shown, s.shown.contains("toast: $toast"))
        }
        // Back on the main screen, logging in again with the old password is refused, and only
        // abc123 works.
        assertTrue(s.activity is MainActivity)
        s.all("click tv_exit", "click txt_confirm", "type edit_username 13800000000", "type edit_password 123456", "click cb_agree", "click txt_login")
        assertTrue(s.shown.contains("toast: Wrong password"))
        s.all("type edit_password abc123", "click txt_login")
        assertTrue(s.activity is MainActivity)
    }

    @Test
    fun logoutClosesTheSessionAndOpensLogin() {
        val s = settings()
        val main = s.activity
        // Confirming logout opens login, finishes MainActivity, and clears the reconnect flag, the
        // saved login and Platform.phone.
        s.all("click tv_exit", "click txt_confirm")
        assertTrue(s.activity is LoginActivity)
        assertTrue(main.isFinishing)
        assertFalse(Tool_Utlis.isAgainConnect)
        assertFalse(Tool_SharePreference.isLogin())
        assertNull(Platform.phone)
        // A new started() run also lands on login.
        assertTrue(started().activity is LoginActivity)
    }

    @Test
    fun cancelledLogoutChangesNothing() {
        // Cancel closes the confirmation, leaving no dialog in the dump, and keeps every flag and
        // the phone as they were.
        val s = settings().all("click tv_exit", "click txt_cancel")
        assertFalse(s.shown.contains("-- dialog --"))
        assertTrue(s.activity is MainActivity && !s.activity.isFinishing)
        assertTrue(Tool_Utlis.isAgainConnect && Tool_SharePreference.isLogin())
        assertEquals("13800000000", Platform.phone)
    }

    @Test
    fun aboutShowsVersionCallsAndOpensAgreements() {
        val s = settings().all("click layout_about_us")
        // The about page prefixes the same version with Version:.
        assertEquals("Version:1.1.4", s.text("txt_version"))
        s.run("click tv_company_phone")
        val about = s.activity
        // Tapping the number only requests CALL_PHONE. The test grants it on the application
        // shadow and then passes the result to the activity with the same request code, as the
        // framework would.
        val request = shadowOf(about).lastRequestedPermission
        assertEquals(listOf(CALL_PHONE), request.requestedPermissions.toList())
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CALL_PHONE)
        about.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PERMISSION_GRANTED))
        // single() fails unless exactly one call intent was started, and that intent's data must
        // be the tel: URI.
        assertEquals("tel:4008001234", calls(s).single().data.toString())
        s.opens("click tv_permit", AgreementActivity::class.java, "User Agreement", "By using this app you agree to use it only for controlling the devices of your own home. Your account is personal; keep your password to yourself.")
        s.run("click img_return")
        s.opens("click tv_privacy", AgreementActivity::class.java, "Privacy Policy", "We keep your phone number, your rooms, devices and scenes to run the service. We do not share them with third parties.")
    }

    @Test
    fun refusedCallPermissionToasts() {
        // permit no refuses the permission request, so the app toasts, stays on About and starts
        // no call.
        val s = settings().all("click layout_about_us", "click tv_company_phone", "permit no")
        assertTrue(s.shown.contains("toast: Calling was refused"))
        assertTrue(s.activity is AboutActivity)
        assertTrue(calls(s).isEmpty())
    }

    @Test
    fun voiceOpensAsAPlainScreen() {
        loggedIn().opens("click img_voice", VoiceMainActivity::class.java, "Voice", "Voice control: say what a device is to do.")
    }
}
