/*
 * Robolectric tests for the common-devices tab. Each test signs in and opens that tab through
 * common(), then drives the UI with text commands on a Screens object. Assertions check two
 * things: the rendered text in shown, and the device names held by the list's CommonAdapter. The
 * helpers read the adapter, read the refresh spinner and run the long-press remove flow, so a test
 * can compare what is displayed with the order the adapter holds. The cases cover refresh, opening
 * device screens, power mirrored on the home tab, rename checks, removal and refusal, and sort
 * mode, whose drag order is kept only after tv_ok.
 */
package com.prirolia

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.prirolia.activities.MainActivity
import com.prirolia.adapter.CommonAdapter
import com.prirolia.ui.activity.device.DeviceInfoActivity
import com.prirolia.ui.activity.device.radar.RadarMmWaveFallctivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CommonTest {
    /**
     * Seed device names in the order the common list shows them after sign-in; tests compare
     * names() against lists built from these three.
     */
    private val light = "Ceiling light"
    private val lamp = "Bedside lamp"
    private val radar = "Fall radar"

    private fun common() = loggedIn().all("click layout_common")

    /**
     * Reads names from the adapter's datas rather than from the rendered rows, so order checks see
     * what the adapter holds even when drawing lags.
     */
    private fun Screens.names() = ((view("recyclerView") as RecyclerView).adapter as CommonAdapter).datas.map { it.baseBean.name }

    private fun Screens.spinning() = (view("swipeRefreshLayout") as SwipeRefreshLayout).isRefreshing

    /**
     * Long-presses row n, picks menu entry 1, which is "Remove from common" (the menu shows Rename
     * at 0), and confirms in the dialog.
     */
    private fun Screens.remove(n: Int) = all("long recyclerView $n", "item layout_items 1", "click txt_confirm")

    /**
     * Each assertion message is the whole rendered screen, so a missing part fails with what was
     * actually shown.
     */
    private fun Screens.has(vararg parts: String) = parts.forEach { assertTrue(shown, shown.contains(it)) }

    @Test
    fun listShowsCommonDevicesAndRefreshEndsSpinner() {
        val s = common()
        s.has("#0 [iv_icon] | [iv_power on] | tv_title: $light | tv_state: On | tv_room: Living room",
            "#1 [iv_icon] | [iv_power] | tv_title: $lamp | tv_state: Off | tv_room: Bedroom",
            "#2 [iv_icon] | tv_title: $radar | tv_state: Nobody | tv_room: Living room")
        assertFalse(s.shown.contains("No common device"))
        // A finished refresh must clear the spinner and leave the order unchanged.
        s.run("refresh swipeRefreshLayout")
        assertFalse(s.spinning())
        assertEquals(listOf(light, lamp, radar), s.names())
    }

    @Test
    fun tapOpensDeviceScreenAndPowerSwitchesOnBothTabs() {
        // Row 2 is the fall radar, which opens the radar screen; row 0, the ceiling light, opens
        // the generic device info screen.
        val s = common().all("item recyclerView 2")
        assertTrue(s.activity is RadarMmWaveFallctivity)
        s.all("back", "item recyclerView 0")
        assertTrue(s.activity is DeviceInfoActivity)
        s.has("SN: SW0001")
        // "wait 2" gives the power toggle time to report back before the row is checked for the On
        // state.
        s.all("back", "item recyclerView 1 iv_power", "wait 2")
        s.has("[iv_power on] | tv_title: $lamp | tv_state: On | tv_room: Bedroom")
        s.all("click layout_home", "page viewpager 1")
        s.has("[iv_power on] | tv_title: $lamp | tv_state: On")
        // Menu entry 1 on a home-tab row adds it to common. Row 2 of the bedroom page is the Wi-Fi
        // socket, so it becomes common row 3, and tapping it only toasts, which leaves
        // MainActivity in front.
        s.all("long recyclerView 2", "item layout_items 1", "click layout_common", "item recyclerView 3")
        s.has("tv_title: Wi-Fi socket", "toast: This device can only be controlled on the same Wi-Fi")
        assertTrue(s.activity is MainActivity)
    }

    @Test
    fun renameChecksTheNameAndShowsOnBothTabs() {
        val s = common().all("long recyclerView 1")
        s.has("Rename", "Remove from common")
        // The name is typed as empty, so the rename is refused with the empty-name toast.
        s.all("item layout_items 0", "type edit ", "click txt_confirm")
        s.has("toast: The device name cannot be empty")
        // "Door lock" already belongs to another device, so this rename is refused too.
        s.all("long recyclerView 1", "item layout_items 0", "type edit Door lock", "click txt_confirm")
        s.has("toast: Another device has this name")
        // A refused rename must leave the adapter's name untouched.
        assertEquals(lamp, s.names()[1])
        s.all("long recyclerView 1", "item layout_items 0", "type edit Lamp", "click txt_confirm")
        s.has("toast: Saved", "tv_title: Lamp | tv_state: Off | tv_room: Bedroom")
        s.all("click layout_home", "page viewpager 1")
        s.has("tv_title: Lamp")
    }

    @Test
    fun removeTakesTheTappedDeviceAndReportsRefusal() {
        // Removes row 0, the ceiling light; the dialog must close afterwards.
        val s = common().remove(0)
        s.has("toast: Deleted")
        assertFalse(s.shown.contains("-- dialog --"))
        assertEquals(listOf(lamp, radar), s.names())
        s.all("click layout_home")
        // Removal only affects the common list, so the home tab still shows the ceiling light.
        s.has("tv_title: $light")
        // In sort mode the first removal leaves its row in place, so the second remove(0) targets
        // the lamp again and is refused. Only the refresh further down drops the lamp from the
        // list.
        s.all("click layout_common", "click iv_sort").remove(0).remove(0)
        s.has("toast: Delete failed")
        assertFalse(s.shown.contains("-- dialog --"))
        s.all("click tv_cancel")
        assertEquals(listOf(lamp, radar), s.names())
        s.run("refresh swipeRefreshLayout")
        assertFalse(s.spinning())
        assertEquals(listOf(radar), s.names())
        s.remove(0)
        // Removing the last device switches to the empty layout and takes the recycler out of the
        // rendering.
        s.has("No common device")
        assertFalse(s.shown.contains("recyclerView"))
    }

    @Test
    fun sortSavesTheDraggedOrder() {
        // A drag outside sort mode must not reorder anything.
        val s = common().all("drag recyclerView 0 2")
        assertEquals(listOf(light, lamp, radar), s.names())
        s.run("click iv_sort")
        s.has("tv_cancel: Cancel", "tv_ok: Save")
        // In sort mode a tap on a row opens no device screen, while the drag now moves light from
        // 0 to 2.
        s.all("item recyclerView 0", "drag recyclerView 0 2")
        assertTrue(s.activity is MainActivity)
        assertEquals(listOf(lamp, radar, light), s.names())
        // The saved order survives a refresh.
        s.all("click tv_ok", "refresh swipeRefreshLayout")
        assertFalse(s.shown.contains("tv_ok"))
        assertEquals(listOf(lamp, radar, light), s.names())
        // Signing out and back in as the seed account still yields the saved order.
        s.all("click layout_setting", "click tv_exit", "click txt_confirm", "type edit_username 13800000000",
            "type edit_password 123456", "click cb_agree", "click txt_login", "click layout_common")
        assertEquals(listOf(lamp, radar, light), s.names())
    }

    @Test
    fun cancelAndLeavingTheTabRestoreTheOrder() {
        // Dragging row 2 to row 0 gives radar, light, lamp.
        val s = common().all("click iv_sort", "drag recyclerView 2 0")
        assertEquals(listOf(radar, light, lamp), s.names())
        s.run("click tv_cancel")
        assertFalse(s.shown.contains("tv_ok"))
        assertEquals(listOf(light, lamp, radar), s.names())
        // Leaving the tab mid-sort drops sort mode and discards the unsaved drag.
        s.all("click iv_sort", "drag recyclerView 0 1", "click layout_home", "click layout_common")
        assertFalse(s.shown.contains("tv_ok"))
        assertEquals(listOf(light, lamp, radar), s.names())
        // One drag is saved (lamp, light, radar) and a second drag is cancelled; cancel restores
        // the saved order, not the order seen at sign-in.
        s.all("click iv_sort", "drag recyclerView 0 1", "click tv_ok iv_sort", "drag recyclerView 0 1", "click tv_cancel")
        assertEquals(listOf(lamp, light, radar), s.names())
    }

    @Test
    fun stateReportRefreshesTheGrid() {
        // On the bedroom page, row 0 is the lamp; switching it on there must show On in the common
        // list too.
        val s = common().all("click layout_home", "page viewpager 1", "item recyclerView 0 iv_power", "wait 2", "click layout_common")
        s.has("[iv_power on] | tv_title: $lamp | tv_state: On")
    }
}
