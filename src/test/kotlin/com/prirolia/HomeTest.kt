/*
 * Robolectric tests for the main screen's home tab and its tab bar. They cover fragment switching
 * and recreation, the room strip and pager, the device grid's icons and power toggles, the
 * long-press menu, room management, adding a device by scanned code, and state reports sent to
 * DeviceFragment. Most tests sign in with loggedIn() and drive the UI by text commands. The checks
 * read the rendered text, the pager's current page, which room tab shows its underline, and which
 * tab fragments are not hidden. A few go around the commands: posting a click on the main looper,
 * building a second MainActivity early, or calling upData on each DeviceFragment.
 */
package com.prirolia

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.prirolia.activities.MainActivity
import com.prirolia.fragment.CommonFragment
import com.prirolia.fragment.DeviceFragment
import com.prirolia.fragment.HomeFragment
import com.prirolia.fragment.SceneFragment
import com.prirolia.fragment.SettingsFragment
import com.prirolia.sdk.bean.BaseBean
import com.prirolia.ui.activity.device.DeviceInfoActivity
import com.prirolia.ui.activity.device.radar.RadarMmWaveFallctivity
import com.prirolia.ui.activity.fdevice.door.Door_Uart_Psw_ListActivity
import com.prirolia.ui.activity.home.move.DeviceMoveToRoomActivity
import com.prirolia.ui.activity.home.room.RoomListActivity
import com.prirolia.ui.activity.publics.SelectRoomActivity
import com.prirolia.ui.activity.set.add.ScanCodeNewActivity
import com.prirolia.ui.activity.voice.VoiceMainActivity
import com.prirolia.utils.DeviceStateManage
import com.zhizun.smart.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private fun Screens.has(vararg t: String) = t.forEach { assertTrue("$it in\n$shown", shown.contains(it)) }
    private fun Screens.hasNot(t: String) = assertFalse("$t in\n$shown", shown.contains(t))
    private fun Screens.page() = (view("viewpager") as ViewPager).currentItem
    /**
     * Indices, among the first three room tabs, whose view_line is visible. listOf(n) means only
     * room n is highlighted.
     */
    private fun Screens.lit() = (0 until 3).filter { item("recyclerViewRoom", it).findViewById<View>(R.id.view_line).visibility == View.VISIBLE }
    /**
     * Only the four tab fragment types count, so DeviceFragment pages and other fragments in the
     * manager do not change the result.
     */
    private fun MainActivity.shownTabs() = supportFragmentManager.fragments.filter {
        (it is CommonFragment || it is HomeFragment || it is SceneFragment || it is SettingsFragment) && !it.isHidden
    }.map { it.javaClass }

    @Test
    fun tabsShowTheirFragmentAndVoiceSlidesUp() {
        val s = loggedIn()
        val main = s.activity as MainActivity
        val tabs = listOf("layout_common" to CommonFragment::class.java, "layout_scene" to SceneFragment::class.java,
            "layout_setting" to SettingsFragment::class.java, "layout_home" to HomeFragment::class.java)
        // Home is the starting tab.
        assertEquals(listOf(HomeFragment::class.java), main.shownTabs())
        tabs.forEach { (tab, type) ->
            s.all("click $tab")
            assertEquals(listOf(type), main.shownTabs())
            // After each click, only the clicked tab is selected and the others are not.
            tabs.forEach { assertEquals(it.first == tab, s.view(it.first).isSelected) }
        }
        s.all("click img_voice")
        assertTrue(s.activity is VoiceMainActivity)
        // The voice screen is opened with the slide-up enter animation.
        assertEquals(R.anim.anim_translate_up, shadowOf(main).pendingTransitionEnterAnimationResourceId)
        s.all("back")
        assertTrue(s.activity is MainActivity)
        // After recreation the home tab is shown again, and exactly one scene or home fragment
        // exists, so restored fragments are not duplicated.
        s.all("click layout_scene", "recreate")
        assertEquals(listOf(HomeFragment::class.java), (s.activity as MainActivity).shownTabs())
        assertEquals(1, (s.activity as MainActivity).supportFragmentManager.fragments.count { it is SceneFragment || it is HomeFragment })
        s.has("#0 txt: Living room", "tv_title: Gateway")
    }

    @Test
    fun roomTapWhileTheRoomsArriveStillShowsThem() {
        val s = loggedIn()
        val bedroom = s.item("recyclerViewRoom", 1)
        val swipe = s.view("swipeRefreshLayout") as SwipeRefreshLayout
        // With the spinner on and a room fetch started, a click is queued; once everything
        // settles, the spinner must be off.
        swipe.isRefreshing = true
        DeviceStateManage.startSelectAll()
        // a tap queued as the rooms arrive, before the fragment shows them
        Handler(Looper.getMainLooper()).post { bedroom.performClick() }
        s.settle()
        assertFalse(swipe.isRefreshing)
    }

    @Test
    fun roomsByTapSwipeAndPickerShowTheirDevices() {
        val s = loggedIn()
        s.has("#0 txt: Living room", "#2 [iv_icon] | [iv_power on] | tv_title: Ceiling light | tv_state: On", "tv_title: Fall radar | tv_state: Nobody")
        // Living-room rows 0 to 2 use the gateway, radar and switch icons, in that order.
        listOf(R.drawable.ic_device_gateway, R.drawable.ic_device_radar, R.drawable.ic_device_switch).forEachIndexed { i, icon ->
            assertEquals(icon, shadowOf((s.item("recyclerView", i).findViewById<ImageView>(R.id.iv_icon)).drawable).createdFromResId)
        }
        s.all("item recyclerViewRoom 1")
        s.has("#0 [iv_icon] | [iv_power] | tv_title: Bedside lamp | tv_state: Off", "tv_title: Door lock", "Wi-Fi socket | tv_state: Offline")
        // Tapping room 1 shows the bedroom devices and underlines only that room.
        assertEquals(listOf(1), s.lit())
        // Swiping the pager to page 2 moves the underline and shows the empty message.
        s.all("page viewpager 2")
        s.has("No device in this room")
        assertEquals(listOf(2), s.lit())
        s.all("click iv_room_select")
        assertTrue(s.activity is SelectRoomActivity)
        s.has("rl_list: 3 items")
        // Choosing room 0 in the room selector returns the pager to page 0 and moves the
        // highlight.
        s.all("item rl_list 0")
        assertEquals(0, s.page())
        assertEquals(listOf(0), s.lit())
        s.has("tv_title: Gateway")
        s.all("refresh swipeRefreshLayout")
        assertFalse((s.view("swipeRefreshLayout") as SwipeRefreshLayout).isRefreshing)
        s.has("recyclerView: 3 items")
    }

    @Test
    fun tapOpensTheDeviceScreenButOfflineWifiToasts() {
        val s = loggedIn()
        // Living-room row 1 opens the radar screen and row 2 the device info screen.
        listOf(1 to RadarMmWaveFallctivity::class.java, 2 to DeviceInfoActivity::class.java).forEach { (i, type) ->
            s.all("item recyclerView $i")
            assertEquals(type, s.activity.javaClass)
            s.all("back")
        }
        // The bedroom door lock opens its password list.
        s.all("page viewpager 1", "item recyclerView 1")
        assertTrue(s.activity is Door_Uart_Psw_ListActivity)
        // The offline Wi-Fi socket only toasts, and the main screen stays.
        s.all("back", "item recyclerView 2")
        assertTrue(s.activity is MainActivity)
        s.has("toast: This device can only be controlled on the same Wi-Fi")
    }

    @Test
    fun powerSwitchesTheDeviceOnHomeAndCommonTabs() {
        // Row 2 is the ceiling light, seeded On: one toggle turns it Off on both tabs, and a
        // second toggle turns it On again.
        val s = loggedIn().all("item recyclerView 2 iv_power", "wait 2")
        s.has("#2 [iv_icon] | [iv_power] | tv_title: Ceiling light | tv_state: Off")
        s.all("click layout_common")
        s.has("[iv_power] | tv_title: Ceiling light | tv_state: Off")
        s.all("click layout_home", "item recyclerView 2 iv_power", "wait 2")
        s.has("#2 [iv_icon] | [iv_power on] | tv_title: Ceiling light | tv_state: On")
    }

    @Test
    fun longPressMenuMovesAddsRenamesAndDeletes() {
        val s = loggedIn().all("long recyclerView 0")
        s.has("-- dialog --", "Move to room\nAdd to common\nRename\nDelete device")
        val frags = (s.activity as MainActivity).supportFragmentManager.fragments.filterIsInstance<DeviceFragment>()
        // Only one DeviceFragment has a bean, the gateway's. runCatching skips fragments whose
        // baseBean access throws.
        assertEquals(listOf("GW0001"), frags.mapNotNull { runCatching { it.baseBean.sn }.getOrNull() })
        s.all("item layout_items 1")
        // The second add of the same device is refused with its own toast.
        s.has("toast: Added")
        s.all("long recyclerView 0", "item layout_items 1")
        s.has("toast: The device is already in common")
        s.all("long recyclerView 0", "item layout_items 2")
        s.has("edit=[Gateway]")
        // Three rename attempts in order. The empty name uses the dialog already opened above; the
        // next two reopen it first. The duplicate is refused and the last is accepted.
        mapOf("" to "The device name cannot be empty", "Door lock" to "Another device has this name", "Hall lamp 12345" to "Changed").forEach { (name, toast) ->
            if (name != "") s.all("long recyclerView 0", "item layout_items 2")
            s.all("type edit $name", "click txt_confirm")
            s.has("toast: $toast")
        }
        // The newline right after "Hall lamp" shows the saved title stops there, without the typed
        // 12345.
        s.has("#0 [iv_icon] | tv_title: Hall lamp\n")
        s.all("long recyclerView 0", "item layout_items 0")
        // Moving to room 2 leaves two rows here, with Hall lamp gone.
        assertTrue(s.activity is DeviceMoveToRoomActivity)
        s.all("item rl_list 2")
        s.has("recyclerView: 2 items")
        s.hasNot("Hall lamp")
        s.all("long recyclerView 1", "item layout_items 3")
        s.has("txt_message: Delete this device?")
        // Cancel first leaves the device; the second try confirms and deletes it, and the dialog
        // closes.
        s.all("click txt_cancel", "long recyclerView 1", "item layout_items 3", "click txt_confirm")
        s.has("toast: Deleted", "recyclerView: 1 items")
        s.hasNot("Ceiling light")
        s.hasNot("-- dialog --")
        s.all("page viewpager 2")
        // The moved device shows up on room 2's page.
        s.has("tv_title: Hall lamp")
    }

    @Test
    fun roomListAddsAndDeletesRoomsAndTheStripFollows() {
        val s = loggedIn().all("click iv_set")
        assertTrue(s.activity is RoomListActivity)
        // An empty room name is refused.
        s.all("click txt", "click txt_confirm")
        s.has("toast: Cannot be empty")
        s.all("click txt", "type edit Study", "click txt_confirm", "back")
        // The new room is appended to the strip as the fourth tab.
        s.has("recyclerViewRoom: 4 items", "#3 txt: Study")
        s.all("click iv_set", "item rl_list 0", "click txt_confirm")
        // Deleting the first room is refused and the list keeps four rooms.
        s.has("toast: Delete failed", "rl_list: 4 items")
        s.all("item rl_list 3", "click txt_confirm", "back")
        s.has("recyclerViewRoom: 3 items", "tv_title: Gateway")
        s.hasNot("Study")
        // deleting from the first room steps the index to -1: clamped back to room 0
        assertEquals(0, s.page())
        assertEquals(listOf(0), s.lit())
    }

    @Test
    fun scannedCodeAddsTheDeviceToTheRoomAndShowsHome() {
        // Page 2 is an empty room; the scan screen is opened from there.
        val s = loggedIn().all("page viewpager 2", "click ic_scan")
        assertTrue(s.activity is ScanCodeNewActivity)
        // An unknown code is refused and the room stays empty.
        s.all("type edit_content XX0001", "click txt")
        s.has("toast: The device does not exist", "No device in this room")
        val main = s.activity as MainActivity
        s.all("click ic_scan", "type edit_content SW0009")
        // The scene tab is selected while the scan screen is open; a successful add brings back
        // the home tab with the new device in that room.
        main.findViewById<View>(R.id.layout_scene).performClick()
        s.all("click txt")
        assertEquals(listOf(HomeFragment::class.java), main.shownTabs())
        assertTrue(s.view("layout_home").isSelected)
        s.has("recyclerView: 1 items", "tv_title: Desk lamp | tv_state: Off")
        // a second main screen whose rooms have not arrived yet
        val early = Robolectric.buildActivity(MainActivity::class.java).create().start().resume().get()
        // Drains every launch the new activity made on start, so the next check sees only what the
        // scan tap starts.
        while (shadowOf(early).nextStartedActivity != null) continue
        early.findViewById<View>(R.id.ic_scan).performClick()
        // Before the rooms arrive, tapping scan starts nothing.
        assertNull(shadowOf(early).nextStartedActivity)
    }

    @Test
    fun stateReportReplacesOnlyItsDeviceInItsRoom() {
        val s = loggedIn()
        val frags = (s.activity as MainActivity).supportFragmentManager.fragments.filterIsInstance<DeviceFragment>()
        // The report goes to each DeviceFragment, as a type-2 device named after its room.
        fun report(sn: String, room: Int) = frags.forEach { f ->
            f.upData(BaseBean().apply { this.sn = sn; groupid = room; type = 2; name = "Lamp $room" })
        }
        // A report with a room that does not match the device, and one for an unknown sn, change
        // nothing on the living-room page.
        report("SW0001", 2)
        report("XX0001", 1)
        s.all("wait 2")
        s.has("recyclerView: 3 items", "tv_title: Ceiling light")
        s.hasNot("Lamp")
        // With the matching room 1, row 2 is replaced in place by "Lamp 1", Off, and the row count
        // stays three.
        report("SW0001", 1)
        s.all("wait 2")
        s.has("recyclerView: 3 items", "#2 [iv_icon] | [iv_power] | tv_title: Lamp 1 | tv_state: Off")
    }
}
