/*
 * Robolectric tests for the door lock screens. They cover the password slot list, setting a
 * password with the date pickers, the user list with rename and alias clearing, and the parsing in
 * DeviceAdditionalUtil. lock() signs in, moves to the second room page and taps its second device,
 * which opens the password list; any extra commands run after that. users() starts the user info
 * screen directly with a BaseBean extra and renders it. Most assertions read shown or views by id;
 * one reads the Device26 command that the set screen built.
 */
package com.prirolia

import android.content.Intent
import android.view.View
import android.widget.NumberPicker
import android.widget.TextView
import com.prirolia.sdk.bean.AdditionalInfoBean
import com.prirolia.sdk.bean.BaseBean
import com.prirolia.sdk.bean.device.Device26
import com.prirolia.ui.activity.device.DeviceInfoActivity
import com.prirolia.ui.activity.fdevice.door.Door_Uart_Psw_ListActivity
import com.prirolia.ui.activity.fdevice.door.Door_Uart_Psw_SetActivity
import com.prirolia.ui.activity.fdevice.door.Door_Uart_Userinfo_Activity
import com.prirolia.ui.activity.publics.EditActivity
import com.prirolia.utils.DeviceAdditionalUtil
import com.zhizun.smart.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DoorLockTest {
    private fun lock(vararg more: String) = loggedIn().all("page viewpager 1", "item recyclerView 1", *more)

    private fun Screens.has(vararg lines: String) = lines.forEach { assertTrue("$it in\n$shown", shown.contains(it)) }

    /**
     * Puts the bean under the "BaseBean" extra key, the key the lock screen's own intent carries,
     * then settles and renders so shown reflects the new screen.
     */
    private fun Screens.users(bean: BaseBean) = apply {
        activity.startActivity(Intent(activity, Door_Uart_Userinfo_Activity::class.java).putExtra("BaseBean", bean))
        settle().show()
    }

    private fun Screens.picker(id: String) = view(id) as NumberPicker

    @Test
    fun passwordListShowsSlotsAndTheEyeTogglesAPassword() {
        val s = lock()
        assertTrue(s.activity is Door_Uart_Psw_ListActivity)
        // Eight slots. Slot 0 has a password, drawn hidden with its eye and time range; slot 1 is
        // unset.
        s.has("rl_list: 8 items", "#0 tv_name: Password一 | [iv_pwd_hidden] | [iv_pwd_eye] | tv_time_range: 2024.01.01 08:00 - 2030.12.31 23:59",
            "#1 tv_name: Password二 | tv_pwd: Not set | tv_time_range: Not set", "#2 tv_name: Password三 | [iv_pwd_hidden]")
        // The eye reveals slot 0's digits, spaced out, while slot 2 stays hidden, so the toggle is
        // per row. A second tap hides slot 0 again.
        s.run("item rl_list 0 iv_pwd_eye").has("#0 tv_name: Password一 | tv_pwd: 1 2 3 4 5 6  | [iv_pwd_eye on]", "#2 tv_name: Password三 | [iv_pwd_hidden]")
        s.run("item rl_list 0 iv_pwd_eye").has("#0 tv_name: Password一 | [iv_pwd_hidden] | [iv_pwd_eye] |")
    }

    @Test
    fun setAPasswordThenDeleteIt() {
        // Sets slot 1's password to 112233, picks month 2 for the start date, picks year 2021 for
        // the end date, then moves on with tv_next.
        val s = lock("item rl_list 1", "click llt_unlock_pwd", "type edit 112233", "click txt_confirm",
            "click llt_effective_time", "pick numberpicker_month 2", "click txt_confirm",
            "click llt_failure_time", "pick numberpicker_year 2021", "click txt_confirm", "click tv_next")
        val set = s.activity as Door_Uart_Psw_SetActivity
        // A password that is still being created shows no delete button.
        assertEquals(View.GONE, set.findViewById<View>(R.id.tv_del).visibility)
        // The picks show in the dates: month 2 gives a start of 2020.02.01 and year 2021 gives an
        // end of 2021.01.01. The dialog asks to wake the lock first.
        s.has("tv_pwd: 1 1 2 2 3 3", "tv_start_time: 2020.02.01 00:00", "tv_end_time: 2021.01.01 00:00", "txt_message: Wake the door lock up first")
        s.run("click txt_confirm")
        assertTrue(s.activity is Door_Uart_Psw_ListActivity)
        // The built command carries state 11, serial 2 for list row 1, the password, and the end
        // date as year 21 and month 1 (from 2021.01).
        with((set.model.baseBean as Device26).tran_uart_door()) { assertEquals(listOf(11, 2, "112233", 21, 1), listOf(state, serialNumber, password, year, month)) }
        s.has("#1 tv_name: Password二 | [iv_pwd_hidden] | [iv_pwd_eye] | tv_time_range: 2020.02.01 00:00 - 2021.01.01 00:00")
        s.all("item rl_list 1 iv_pwd_eye").has("#1 tv_name: Password二 | tv_pwd: 1 1 2 2 3 3 ")
        // Opening an existing password shows its values and the delete button.
        s.all("item rl_list 1").has("tv_pwd: 1 1 2 2 3 3", "tv_start_time: 2020.02.01 00:00", "tv_end_time: 2021.01.01 00:00", "tv_del")
        s.all("click tv_del", "click txt_confirm")
        assertTrue(s.activity is Door_Uart_Psw_ListActivity)
        // Deleting resets slot 1 to Not set and leaves slot 0 as it was.
        s.has("#1 tv_name: Password二 | tv_pwd: Not set | tv_time_range: Not set", "#0 tv_name: Password一 | [iv_pwd_hidden]")
    }

    @Test
    fun wrongLengthPasswordIsRefusedAndCancelKeepsNone() {
        val s = lock("item rl_list 1", "click llt_unlock_pwd", "type edit 12345", "click txt_confirm")
        // Five digits are refused: the dialog stays open with the input kept, and the message
        // turns red.
        s.has("-- dialog --", "edit=[12345]")
        assertEquals(s.activity.getColor(R.color.red), (s.view("txt_message") as TextView).currentTextColor)
        // Input is capped at six digits, so typing 1234567 leaves 123456.
        s.run("type edit 1234567").has("edit=[123456]")
        s.run("click txt_cancel")
        // Cancel closes the dialog without setting a password.
        assertFalse(s.shown.contains("-- dialog --") || s.shown.contains("tv_pwd"))
    }

    @Test
    fun dateDialogDaysFollowMonthAndLeapYear() {
        // Day 31 is picked first. Trace: month 1 keeps 31; month 4 caps at 30 and pulls the day
        // down; month 2 in the default (leap) year gives 29. Year 2100 is not a leap year, so 28.
        // In 2024 the max is 29 again but the day stays 28; month 3 allows 31 and still keeps 28.
        val s = lock("item rl_list 1", "click llt_effective_time", "pick numberpicker_day 31")
        fun days(command: String, max: Int, value: Int) {
            s.run(command)
            assertEquals(command, listOf(max, value), listOf(s.picker("numberpicker_day").maxValue, s.picker("numberpicker_day").value))
        }
        days("pick numberpicker_month 1", 31, 31)
        days("pick numberpicker_month 4", 30, 30)
        days("pick numberpicker_month 2", 29, 29)
        days("pick numberpicker_year 2100", 28, 28)
        days("pick numberpicker_year 2024", 29, 28)
        days("pick numberpicker_month 3", 31, 28)
        // The time picker adds 09:07 to the kept date, giving 2024.03.28 09:07.
        s.all("click txt_time", "pick numberpicker_hour 9", "pick numberpicker_minute 7", "click txt_confirm").has("tv_start_time: 2024.03.28 09:07")
    }

    @Test
    fun usersAreListedRenamedAndTheirAliasCleared() {
        val s = lock()
        // Reuses the bean the lock screen was opened with.
        s.users(s.activity.intent.getSerializableExtra("BaseBean") as BaseBean)
        assertEquals(View.GONE, s.activity.findViewById<View>(R.id.layout_empty).visibility)
        // Three users with their ids and types; a user with no alias shows "Set alias".
        s.has("rl_list: 3 items", "#0 tv_id: 001 | tv_type: Fingerprint | tv_name: Dad", "#1 tv_id: 010 | tv_type: IC card | tv_name: Set alias",
            "#2 tv_id: 031 | tv_type: Password | tv_name: Mom")
        s.run("long rl_list 2").has("-- dialog --\nRename\nDelete\n")
        s.all("item layout_items 0")
        assertTrue(s.activity is EditActivity)
        // The edit screen opens with the user's current alias filled in.
        assertEquals("Mom", s.text("edit_content"))
        s.all("type edit_content ", "click txt").has("toast: Cannot be empty")
        s.all("type edit_content Grandma", "click txt").has("#2 tv_id: 031 | tv_type: Password | tv_name: Grandma")
        // Menu entry 1 (Delete) asks to clear the alias instead of removing the user.
        s.all("long rl_list 0", "item layout_items 1").has("txt_message: Delete this user's alias?")
        // After clearing, the row stays but shows "Set alias"; the other renamed row keeps
        // Grandma.
        s.all("click txt_confirm").has("rl_list: 3 items", "#0 tv_id: 001 | tv_type: Fingerprint | tv_name: Set alias", "tv_name: Grandma")
    }

    @Test
    fun aDeviceWithoutUsersShowsTheEmptyLayout() {
        // Row 0 of the second room page opens device info, and that device has no users, so the
        // user screen shows "No user" and no list.
        val s = loggedIn().all("page viewpager 1", "item recyclerView 0")
        assertTrue(s.activity is DeviceInfoActivity)
        s.users(s.activity.intent.getSerializableExtra("BaseBean") as BaseBean).has("No user")
        assertFalse(s.shown.contains("rl_list"))
    }

    @Test
    fun parsingSplitsPasswordKeysFromUserKeys() {
        // Mixes password keys (one with an empty value), user keys and an unrelated name key.
        val bean = AdditionalInfoBean(hashMapOf("pwd_3" to "654321_2025.06.01 00:00 - 2026.06.01 00:00", "pwd_1" to "123456_a - b",
            "pwd_2" to "", "fingerprint_01" to "Dad", "ic_0A" to "", "name" to "x"))
        val util = DeviceAdditionalUtil()
        // Each password value is split at the underscore into the password and its time range. The
        // empty pwd_2 and the name key yield nothing, and slot 1 comes before slot 3.
        assertEquals(listOf(Triple(1, "123456", "a - b"), Triple(3, "654321", "2025.06.01 00:00 - 2026.06.01 00:00")), util.analysisDoor_Uart_pwdinfo(bean))
        // User keys split into type and id, and they are kept even with an empty alias, unlike
        // empty password keys.
        assertEquals(listOf(Triple("fingerprint", "01", "Dad"), Triple("ic", "0A", "")), util.analysisDoor_Uart_userInfo(bean))
    }
}
