/*
 * Robolectric tests cover the scene tab: listing and refreshing scenes, running one and seeing
 * device states change on the home and common tabs, opening a scene's detail, creating a scene,
 * and reordering in sort mode. Each test starts signed in on the scene tab and drives the UI with
 * Screens command strings. Results are read from the shown text dump, whose "tv_title: X |
 * tv_state: Y" lines the helpers parse or search. The last test calls SceneAdapter.onItemMove
 * directly to pin down how a move shifts the list.
 */
package com.prirolia

import android.view.View
import android.widget.ImageView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.prirolia.activities.MainActivity
import com.prirolia.adapter.SceneAdapter
import com.prirolia.sdk.bean.SceneBean
import com.prirolia.ui.activity.scene.SceneCreateOrEditActivity
import com.prirolia.ui.activity.scene.SceneListActivity
import com.zhizun.smart.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SceneTest {
    private fun scenes() = loggedIn().all("click layout_scene")

    /**
     * Collects each tv_title value from the dump in order of appearance, stopping at the next | or
     * line end, so "tv_title: Home | ..." yields Home.
     */
    private fun Screens.titles() = Regex("tv_title: ([^|\\n]+)").findAll(shown).map { it.groupValues[1].trim() }.toList()

    private fun Screens.spinning() = (view("swipeRefreshLayout") as SwipeRefreshLayout).isRefreshing

    /**
     * Asserts that each line is in the dump, passing the whole dump as the failure message so a
     * miss shows what was on screen.
     */
    private fun Screens.has(vararg lines: String) = lines.forEach { assertTrue(shown, shown.contains(it)) }

    @Test
    fun listShowsTheScenesAndRefreshes() {
        val s = scenes()
        assertEquals(listOf("Home", "Sleep"), s.titles())
        assertFalse(s.shown.contains("No scene yet"))
        assertEquals(R.drawable.ic_scene, shadowOf((s.item("recyclerView", 1).findViewById<ImageView>(R.id.iv_icon)).drawable).createdFromResId)
        // The refresh has finished when run returns, so the spinner is already off and the
        // reloaded list is unchanged.
        s.run("refresh swipeRefreshLayout")
        assertFalse(s.spinning())
        assertEquals(listOf("Home", "Sleep"), s.titles())
    }

    @Test
    fun runningASceneShowsOnHomeAndCommonTabs() {
        // Tapping cl on item 0 runs Home, and wait 2 lets the run finish. The app stays on
        // MainActivity instead of opening the detail screen.
        val s = scenes().all("item recyclerView 0 cl", "wait 2")
        assertTrue(s.activity is MainActivity)
        // Page 1 of the home pager holds the bedside lamp, and the common tab lists both lights
        // that Home turns on.
        s.all("click layout_home", "page viewpager 1").has("tv_title: Bedside lamp | tv_state: On")
        s.run("click layout_common")
        s.has("tv_title: Bedside lamp | tv_state: On", "tv_title: Ceiling light | tv_state: On")
    }

    @Test
    fun runningASceneChangesExactlyItsDevices() {
        // Runs Home (both lights On), then Sleep (ceiling light Off). The ceiling light ends Off
        // because Sleep ran last, and the bedside lamp keeps Home's On because Sleep does not
        // target it. The radar is in neither scene, so it stays Nobody.
        val s = scenes().all("item recyclerView 0 cl", "item recyclerView 1 cl", "wait 2", "click layout_common")
        s.has("tv_title: Ceiling light | tv_state: Off", "tv_title: Bedside lamp | tv_state: On", "tv_title: Fall radar | tv_state: Nobody")
        s.all("click layout_home").has("tv_title: Ceiling light | tv_state: Off", "tv_title: Fall radar | tv_state: Nobody")
    }

    @Test
    fun detailShowsTheScenesTargetStates() {
        // iv_set opens the detail screen instead of running the scene, and rl_list counts the
        // devices the scene targets.
        val s = scenes().all("item recyclerView 0 iv_set")
        assertTrue(s.activity is SceneListActivity)
        assertEquals("Home", s.text("txt_title"))
        s.has("rl_list: 2 items", "tv_title: Ceiling light | tv_state: On", "tv_title: Bedside lamp | tv_state: On")
        s.all("back", "item recyclerView 1 iv_set")
        assertEquals("Sleep", s.text("txt_title"))
        s.has("rl_list: 1 items", "[iv_power] | tv_title: Ceiling light | tv_state: Off")
    }

    @Test
    fun newSceneNeedsANameAndSavesTheChosenStates() {
        val s = scenes().all("click iv_add", "click txt")
        s.has("toast: Cannot be empty")
        assertTrue(s.activity is SceneCreateOrEditActivity)
        // Toggling power on the first two rows sets their target states. Saving returns to the
        // list with Party appended last, and its detail shows the ceiling light Off and the
        // bedside lamp On.
        s.all("item rl_list 0 iv_power", "item rl_list 1 iv_power", "type edit_content Party", "click txt")
        assertTrue(s.activity is MainActivity)
        s.has("toast: Changed")
        assertEquals(listOf("Home", "Sleep", "Party"), s.titles())
        s.all("item recyclerView 2 iv_set").has("tv_title: Ceiling light | tv_state: Off", "tv_title: Bedside lamp | tv_state: On")
        assertEquals("Party", s.text("txt_title"))
    }

    @Test
    fun sortSavesAndCancelOrHidingRestores() {
        // Outside sort mode, a drag leaves the order alone.
        val s = scenes().all("drag recyclerView 0 1")
        assertEquals(listOf("Home", "Sleep"), s.titles())
        // In sort mode, neither iv_set nor cl opens a scene, so the app stays on MainActivity, and
        // pull-to-refresh is disabled.
        s.all("click iv_sort", "item recyclerView 0 iv_set", "item recyclerView 0 cl", "wait 2")
        assertTrue(s.activity is MainActivity)
        assertFalse(s.view("swipeRefreshLayout").isEnabled)
        // Cancel, or leaving the tab while sorting, restores the saved order and hides tv_ok.
        s.all("drag recyclerView 0 1", "click tv_cancel")
        assertEquals(listOf("Home", "Sleep"), s.titles())
        assertFalse(s.shown.contains("tv_ok"))
        s.all("click iv_sort", "drag recyclerView 0 1", "click layout_common", "click layout_scene")
        assertEquals(listOf("Home", "Sleep"), s.titles())
        assertFalse(s.shown.contains("tv_ok"))
        s.all("click iv_sort", "drag recyclerView 0 1", "click tv_ok").has("toast: Saved")
        assertTrue(s.view("swipeRefreshLayout").isEnabled)
        // The bedside lamp is still Off, so the cl tap in sort mode above ran no scene (Home would
        // set it On). The saved order Sleep, Home survives both the refresh and the tab change.
        s.all("refresh swipeRefreshLayout", "click layout_common").has("tv_title: Bedside lamp | tv_state: Off")
        assertEquals(listOf("Sleep", "Home"), s.all("click layout_scene").titles())
        s.all("click iv_sort", "drag recyclerView 0 1", "click tv_ok iv_sort", "drag recyclerView 0 1", "click tv_cancel")
        assertEquals(listOf("Home", "Sleep"), s.titles())
    }

    @Test
    fun aDraggedSceneOpensItselfBeforeTheListReturns() {
        // The drag makes the order Sleep, Home, and the row view at position 0 is captured before
        // saving.
        val s = scenes().all("click iv_sort", "drag recyclerView 0 1")
        val first = s.item("recyclerView", 0)
        // The captured row's iv_set is clicked right after tv_ok, before settle() lets the
        // post-save reload through. The detail screen must still open Sleep, the scene that row
        // showed after the drag.
        s.view("tv_ok").performClick()
        first.findViewById<View>(R.id.iv_set).performClick()
        s.settle()
        assertEquals("Sleep", s.text("txt_title"))
    }

    @Test
    fun refusedSortSaveEndsTheSpinnerWithoutSaving() {
        // A scene X is added while sorting, so the sorted list no longer matches the stored one.
        val s = scenes().all("click iv_sort", "click iv_add", "type edit_content X", "click txt")
        assertEquals(listOf("Home", "Sleep"), s.titles())
        s.run("refresh swipeRefreshLayout")
        assertTrue(s.spinning())
        // The save is not confirmed and no Saved toast appears. The spinner still stops, and the
        // reloaded list now ends with X.
        s.run("click tv_ok")
        assertFalse(s.shown.contains("toast: Saved"))
        assertFalse(s.spinning())
        assertEquals(listOf("Home", "Sleep", "X"), s.titles())
    }

    @Test
    fun adapterMovesAnItemStepByStep() {
        val a = SceneAdapter(2).apply { setDatas((1..4).map { SceneBean(it, "s$it", 0) }) }
        // onItemMove shifts the items between the two positions by one instead of swapping the
        // ends. Moving 0 to 3 on [1,2,3,4] gives [2,3,4,1], where a swap would give [4,2,3,1];
        // moving 3 to 1 then gives [2,1,3,4].
        a.onItemMove(0, 3)
        assertEquals(listOf(2, 3, 4, 1), a.datas.map { it.id })
        a.onItemMove(3, 1)
        assertEquals(listOf(2, 1, 3, 4), a.datas.map { it.id })
    }
}
