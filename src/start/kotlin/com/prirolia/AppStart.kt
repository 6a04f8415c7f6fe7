package com.prirolia

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.prirolia.activities.WelcomeActivity
import com.prirolia.sdk.interf.Platform
import com.prirolia.sdk.tool.Tool_ThreadPool
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.Request
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.concurrent.ThreadPoolExecutor
import kotlin.system.exitProcess

/**
 * The app's start under Robolectric, its host here: opens the launcher, WelcomeActivity, as Android
 * would, runs every screen it leads to and prints what the screen on top shows. Commands, one a
 * line on standard input, act on that screen, or on its dialog while one shows:
 *   type ID TEXT | click ID [ID...] | item ID N [ID] | long ID N | page ID N | pick ID N | drag ID FROM TO
 *   refresh ID | permit yes|no | back | recreate | wait SECONDS
 * ID names a view id (edit_username); N counts a list's items from 0. Several ids after click are
 * tapped in turn before the app gets its answers; recreate rebuilds the screen as a rotation does. The platform stand-in starts
 * from its seed data.
 */
class Screens(private val echo: Boolean = true) {
    private class Screen(val controller: ActivityController<out Activity>, val request: Intent?) {
        var shown = false
    }

    private val screens = ArrayList<Screen>()
    private var toasts = 0
    private var sms = 0

    /** What the last show() printed. */
    var shown = ""

    val activity: Activity
        get() = screens.last().controller.get()

    fun start(): Screens {
        Platform.reset()
        open(Intent(RuntimeEnvironment.getApplication(), WelcomeActivity::class.java), null)
        return settle().show()
    }

    private fun open(intent: Intent, request: Intent?) {
        val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        if (echo) println("-> ${type.simpleName}")
        screens.add(Screen(Robolectric.buildActivity(type, intent).setup(), request))
    }

    /** Runs the main looper and the pool's work, opens each screen started and closes each one finished. */
    fun settle(): Screens {
        while (true) {
            while ((Tool_ThreadPool.executors as ThreadPoolExecutor).activeCount > 0) Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
            val started = shadowOf(activity).nextStartedActivityForResult
            val finished = screens.lastOrNull { it.controller.get().isFinishing }
            if (started != null && started.intent.component == null) {
                if (echo) println("-> ${started.intent.action} ${started.intent.data}")
            } else if (started != null) {
                open(started.intent, if (started.requestCode >= 0) started.intent else null)
            } else if (finished != null) {
                if (!finished.shown) show(finished)
                screens.remove(finished)
                finished.controller.pause().stop().destroy()
                val done = shadowOf(finished.controller.get())
                if (finished.request != null) shadowOf(activity).receiveResult(finished.request, done.resultCode, done.resultIntent)
            } else {
                Thread.sleep(30)
                if ((Tool_ThreadPool.executors as ThreadPoolExecutor).activeCount == 0 && shadowOf(Looper.getMainLooper()).isIdle) return this
            }
        }
    }

    private val dialog
        get() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /** The view shown with that id: in the dialog first, on a pager only in its current page. */
    fun view(name: String): View {
        val id = activity.resources.getIdentifier(name, "id", activity.packageName)
        return (dialog?.window?.decorView?.let { find(it, id) } ?: find(activity.window.decorView, id)) ?: error("no view $name")
    }

    private fun find(view: View, id: Int): View? = when {
        !view.isShown -> null
        view.id == id -> view
        view is ViewPager -> pages(view).firstNotNullOfOrNull { find(it, id) }
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), id) }
        else -> null
    }

    /** The pager's current page: its fragment is the one the adapter made visible. */
    private fun pages(pager: ViewPager) = (0 until pager.childCount).map { pager.getChildAt(it) }
        .filter { runCatching { FragmentManager.findFragment<Fragment>(it).userVisibleHint }.getOrDefault(true) }

    fun item(name: String, position: Int): View {
        val list = view(name)
        if (list !is RecyclerView) return (list as ViewGroup).getChildAt(position)
        list.scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idle()
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    fun run(line: String): Screens {
        if (echo) println("> $line")
        val w = line.trim().split(" ")
        when (w[0]) {
            "type" -> (view(w[1]) as TextView).text = line.trim().split(" ", limit = 3).getOrElse(2) { "" }
            "click" -> w.drop(1).forEach { view(it).performClick() }
            "item" -> item(w[1], w[2].toInt()).let { if (w.size > 3) find(it, it.resources.getIdentifier(w[3], "id", activity.packageName)) else it }!!.performClick()
            "long" -> item(w[1], w[2].toInt()).performLongClick()
            "page" -> (view(w[1]) as ViewPager).currentItem = w[2].toInt()
            "pick" -> NumberPicker::class.java.getDeclaredMethod("setValueInternal", Int::class.java, Boolean::class.java)
                .apply { isAccessible = true }.invoke(view(w[1]), w[2].toInt(), true)
            "refresh" -> (view(w[1]) as SwipeRefreshLayout).let {
                it.isRefreshing = true
                (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(it) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
            }
            "drag" -> (view(w[1]) as RecyclerView).let { list ->
                val helper = (0 until list.itemDecorationCount).map { list.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().first()
                val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback
                if (callback.isLongPressDragEnabled) {
                    val holder = list.getChildViewHolder(item(w[1], w[2].toInt()))
                    callback.onSelectedChanged(holder, ItemTouchHelper.ACTION_STATE_DRAG)
                    callback.onMove(list, holder, list.getChildViewHolder(item(w[1], w[3].toInt())))
                    callback.clearView(list, holder)
                }
            }
            "permit" -> shadowOf(activity).lastRequestedPermission.let {
                val granted = if (w[1] == "yes") PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
                if (w[1] == "yes") shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*it.requestedPermissions)
                activity.onRequestPermissionsResult(it.requestCode, it.requestedPermissions, IntArray(it.requestedPermissions.size) { granted })
            }
            "back" -> dialog?.cancel() ?: activity.onBackPressed()
            "recreate" -> screens.last().controller.recreate()
            "wait" -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(w[1].toLong()))
            else -> error("unknown command: ${w[0]}")
        }
        return settle().show()
    }

    /** Prints the screen on top: its views, its dialog, a new toast and a new SMS. */
    fun show() = show(screens.last())

    private fun show(screen: Screen): Screens {
        val activity = screen.controller.get()
        screen.shown = true
        val text = StringBuilder("== ${activity.javaClass.simpleName} ==\n")
        walk(activity.window.decorView).forEach { text.append(it).append('\n') }
        dialog?.let { d -> text.append("-- dialog --\n"); walk(d.window!!.decorView).forEach { text.append(it).append('\n') } }
        if (ShadowToast.shownToastCount() > toasts) text.append("toast: ${ShadowToast.getTextOfLatestToast()}\n")
        toasts = ShadowToast.shownToastCount()
        ShadowLog.getLogsForTag("SMS").drop(sms).forEach { text.append("SMS ${it.msg}\n") }
        sms = ShadowLog.getLogsForTag("SMS").size
        shown = text.toString()
        if (echo) print(shown)
        return this
    }

    /** One entry a view shown: "id: text", [id] for an image ("on" when selected), a list's items a line each. */
    private fun walk(view: View): List<String> {
        if (!view.isShown) return emptyList()
        val id = if (view.id > 0) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        val name = if (id != null) "$id: " else ""
        return when (view) {
            is NumberPicker -> listOf("$name${view.displayedValues?.getOrNull(view.value - view.minValue) ?: view.value}")
            is CompoundButton -> listOf("$name${view.text} [${if (view.isChecked) "x" else " "}]")
            is EditText -> listOf("$id=[${view.text}]")
            is TextView -> if (view.text.isNotEmpty()) listOf("$name${view.text}${if (view.isEnabled) "" else " (disabled)"}") else emptyList()
            is ImageView -> if (id != null) listOf("[$id${if (view.isSelected) " on" else ""}]") else emptyList()
            is RecyclerView -> listOf("$name${view.adapter?.itemCount ?: 0} items") + (0 until view.childCount).map { i ->
                "  #${view.getChildAdapterPosition(view.getChildAt(i))} " + walk(view.getChildAt(i)).joinToString(" | ")
            }
            is ViewPager -> pages(view).flatMap { walk(it) }
            is ViewGroup -> (0 until view.childCount).flatMap { walk(view.getChildAt(it)) }
            else -> emptyList()
        }
    }
}

/**
 * The start: README's start command runs main, which runs run() under Robolectric's runner.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun run() {
        val screens = Screens().start()
        if (System.console() == null) generateSequence(::readLine).filter { it.isNotBlank() }.forEach { screens.run(it) }
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore().run(Request.aClass(AppStart::class.java))
            result.failures.forEach { println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
