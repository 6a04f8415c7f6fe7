/*
 * Robolectric tests cover the fall radar's status and settings screens. Each test starts from
 * loggedIn(), opens the radar from the home list with Screens command strings, and reads views
 * back as text or drawable ids. The row and settings helpers turn a screen into plain string
 * lists, so one assertEquals checks a whole state. Status comes either from a posted ResultEvent,
 * delivered on the main looper, or from a direct onState call. Settings are changed through picker
 * dialogs and checked again after leaving and reopening the screens.
 */
package com.prirolia

import android.widget.ImageView
import android.widget.NumberPicker
import com.kyleduo.switchbutton.SwitchButton
import com.prirolia.sdk.bean.device.Device1As10007
import com.prirolia.sdk.event.ResultEvent
import com.prirolia.ui.activity.device.radar.RadarMmWaveFallSetActivity
import com.prirolia.ui.activity.device.radar.RadarMmWaveFallctivity
import com.zhizun.smart.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RadarTest {
    /**
     * Reads the six status rows in screen order, so the result lines up position by position with
     * the expected lists below; tv_body_movement_num is appended separately where a test checks
     * it.
     */
    private fun Screens.rows() = listOf("tv_state", "tv_fall_state", "tv_motion_state", "tv_induction_state",
        "tv_movement_direction_state", "tv_residence_state").map { text(it) }
    /**
     * Gives the resource id that the status image's drawable was built from, read through the
     * Robolectric shadow, so it can be compared with R.drawable constants.
     */
    private fun Screens.image() = shadowOf((view("iv_state") as ImageView).drawable).createdFromResId
    /**
     * Returns the fall switch as "true" or "false", then the four tv_state_* values in row order,
     * for example [true, 5min, 7, 5, Bedroom] on the settings screen as it first opens.
     */
    private fun Screens.settings() = listOf((view("btn_fall_switch") as SwitchButton).isChecked.toString()) +
        listOf("fall_alarm_time", "fall_detection_sensitivity", "human_presence_sensitivity", "environment_setting").map { text("tv_state_$it") }
    /**
     * Gives the index the number picker stands on, which is not the value the row shows.
     */
    private fun Screens.picked() = (view("numberpicker") as NumberPicker).value
    /**
     * Item 1 of the home list is the radar, and iv_set on its status screen leads to
     * RadarMmWaveFallSetActivity.
     */
    private fun radarSettings() = loggedIn().all("item recyclerView 1", "click iv_set")

    @Test
    fun statusReadsTheRadarThroughItsGatewayAndLinksOn() {
        val s = loggedIn().all("item recyclerView 1")
        assertTrue(s.activity is RadarMmWaveFallctivity)
        assertEquals(listOf("Fall radar", "Device info"), listOf(s.text("txt_title"), s.text("txt")))
        // Expected order: state, fall, motion, induction, direction, residence, then the
        // body-movement count.
        assertEquals(listOf("Someone", "--", "Moving", "Someone", "Approaching", "--", "2"), s.rows() + s.text("tv_body_movement_num"))
        assertEquals(R.drawable.ic_safe_state_infrared_someone, s.image())
        // Posts an event for another sn. It arrives through the main looper (see
        // ResultEvent.post), so settle() runs before the read, and the banner must still show this
        // radar's state.
        ResultEvent.post(ResultEvent.STATE, Device1As10007().apply { sn = "RD0002" })
        assertEquals("Someone", s.settle().text("tv_state"))
        // Each entry opens a screen with its own title, whose content starts with the radar's name
        // and SN RD0001. Back must return to the status screen, which is checked after the loop.
        mapOf("txt" to "Device info", "iv_alarm_set" to "Alarm settings", "iv_linkage_system" to "Linkage",
            "iv_historical_records" to "History").forEach { (id, title) ->
            s.run("click $id")
            assertEquals(title, s.text("txt_title"))
            assertTrue(s.text("txt_content").startsWith("Fall radar\nSN: RD0001"))
            s.run("back")
        }
        assertTrue(s.activity is RadarMmWaveFallctivity)
    }

    @Test
    fun withoutItsGatewayTheRadarShowsItsCachedState() {
        // After the long-press action on item 0 is confirmed, item 0 opens the radar. It shows
        // Nobody with every other row empty and the normal image, unlike the state read in the
        // first test.
        val s = loggedIn().all("long recyclerView 0", "item layout_items 3", "click txt_confirm", "item recyclerView 0")
        assertEquals(listOf("Nobody", "--", "--", "Nobody", "--", "--"), s.rows())
        assertEquals(R.drawable.ic_safe_state_gas_normal, s.image())
    }

    @Test
    fun bannerPriorityAndNobodyResetsTheRows() {
        val s = loggedIn().all("item recyclerView 1")
        val a = s.activity as RadarMmWaveFallctivity
        // Calls onState directly, without an event. The fourth argument 4 gives (60min) and takes
        // the banner ahead of the fall set by the second argument, while the image still shows the
        // fall.
        a.onState(2, 1, 3, 4, 5, 0)
        assertEquals(listOf("Someone has stayed still too long", "Someone has fallen", "Moving", "Someone", "Moving away", "(60min)", "5"),
            s.rows() + s.text("tv_body_movement_num"))
        assertEquals(R.drawable.ic_safe_state_infrared_fall_reality, s.image())
        // With the fourth argument 0, the fall takes the banner, and 7 in the third position gives
        // -- for direction.
        a.onState(1, 1, 7, 0, 1, 0)
        assertEquals(listOf("Someone has fallen", "Someone has fallen", "Still", "Someone", "--", "--"), s.rows())
        assertEquals(R.drawable.ic_safe_state_infrared_fall_reality, s.image())
        // A second argument of 0 turns the fall into a suspected one, in both rows and the image;
        // 2 in the third position shows Approaching.
        a.onState(1, 0, 2, 0, 1, 0)
        assertEquals(listOf("Suspected fall", "Suspected fall", "Still", "Someone", "Approaching", "--"), s.rows())
        assertEquals(R.drawable.ic_safe_state_infrared_fall_suspected, s.image())
        // Each non-zero residence value wins the banner: 1, 2 and 3 give 5, 10 and 30 minutes, and
        // 4 gave 60 above.
        mapOf(1 to "(5min)", 2 to "(10min)", 3 to "(30min)").forEach { (reside, shown) ->
            a.onState(1, 0, 2, reside, 1, 0)
            assertEquals(listOf("Someone has stayed still too long", shown), listOf(s.text("tv_state"), s.text("tv_residence_state")))
        }
        // A first argument of 0 overrides all other values: every row resets to Nobody or --, and
        // the image goes back to the normal one.
        a.onState(0, 1, 3, 4, 5, 0)
        assertEquals(listOf("Nobody", "--", "--", "Nobody", "--", "--", "--"), s.rows() + s.text("tv_body_movement_num"))
        assertEquals(R.drawable.ic_safe_state_gas_normal, s.image())
    }

    @Test
    fun settingsChangesReachTheDeviceAndStay() {
        val s = radarSettings()
        assertTrue(s.activity is RadarMmWaveFallSetActivity)
        assertEquals(listOf("Settings", "true", "5min", "7", "5", "Bedroom"), listOf(s.text("txt_title")) + s.settings())
        // The shown value is the picker index plus one: index 0 of fall time gives 1min, index 2
        // gives level 3 and index 9 gives 10. layout_items 5 is the Study entry.
        s.all("click btn_fall_switch", "click cl_fall_alarm_time", "pick numberpicker 0", "click txt_confirm",
            "click cl_fall_detection_sensitivity", "pick numberpicker 2", "click txt_confirm",
            "click cl_human_presence_sensitivity", "pick numberpicker 9", "click txt_confirm",
            "click cl_environment_setting", "item layout_items 5")
        val changed = listOf("false", "1min", "3", "10", "Study")
        assertEquals(changed, s.settings())
        // The explain link opens a dialog, and the dump then holds a dialog section with its title
        // and message.
        s.run("click tv_explain")
        assertTrue(s.shown.contains("-- dialog --\ntxt_title: Environment types\ntxt_message: Choose the room"))
        // Two backs return to the status screen. Reopening settings, and later leaving the radar
        // entirely and coming back, must still show the changed values, so they outlive the
        // activities.
        s.all("back", "back")
        assertEquals("Someone", s.text("tv_state"))
        s.run("click iv_set")
        assertEquals(changed, s.settings())
        s.all("back", "back", "item recyclerView 1", "click iv_set")
        assertEquals(changed, s.settings())
    }

    @Test
    fun pickersOpenOnTheShiftedIndexAndCancelChangesNothing() {
        val s = radarSettings()
        val sub = "数值越大，灵敏度越高"
        // Each line is row|title|message|unit|expected index. The index is the shown value minus
        // one: fall sensitivity 7 opens at 6, presence 5 opens at 4, and 5min opens at 4.
        listOf("fall_alarm_time|Fall alarm time|指跌倒后几分钟没动作则报警|min|4", "fall_detection_sensitivity|Fall detection sensitivity|$sub|level|6",
            "human_presence_sensitivity|Presence sensitivity|$sub|level|4").forEach { line ->
            val (row, title, message, unit, index) = line.split("|")
            s.run("click cl_$row")
            assertEquals(listOf(title, message, unit, index), listOf(s.text("txt_title"), s.text("txt_message"), s.text("txt_unit"), "${s.picked()}"))
            // Picking 9 and then cancelling must write nothing; this is checked once after all
            // three pickers.
            s.all("pick numberpicker 9", "click txt_cancel")
        }
        assertEquals(listOf("true", "5min", "7", "5", "Bedroom"), s.settings())
    }
}
