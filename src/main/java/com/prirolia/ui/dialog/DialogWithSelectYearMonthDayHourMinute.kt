/*
 * Bottom-anchored dialog for picking a date and a time, reported through a SimpleOnTimeListener
 * when confirmed. Two tabs switch between a year/month/day picker group and an hour/minute group.
 * The year and month pickers rebuild the day picker's range through dayDispose and clamp the
 * chosen day. The day picker writes back into the day field. Confirm reads the current value of
 * all five pickers, hands them to the listener and dismisses.
 */
package com.prirolia.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.prirolia.interfaces.SimpleOnTimeListener
import com.prirolia.other.R
import com.prirolia.screen.AutoDialog
import com.prirolia.utils.Tool_Utlis
import com.prirolia.view.NumberPickerView

class DialogWithSelectYearMonthDayHourMinute(context: Context, min_year: Int, max_year: Int, index_year: Int, index_month: Int, index_day: Int, val index_hour: Int, val index_minute: Int,
                                             val listener: SimpleOnTimeListener) : AutoDialog(context, R.style.dialog_sence), View.OnClickListener {


    /**
     * Running selection, seeded from the constructor; the year and month listeners read these to
     * size the day list.
     */
    private var year = index_year
    private var month = index_month
    private var day = index_day
    private var minYear = min_year
    private var maxYear = max_year

    private var txt_year: TextView? = null
    private var txt_time: TextView? = null
    private var txt_confirm: TextView? = null
    private var txt_cancel: TextView? = null

    private var layout: LinearLayout? = null
    private var layout_year: LinearLayout? = null
    private var layout_time: LinearLayout? = null

    private var numberpicker_year: NumberPickerView? = null

    private var numberpicker_month: NumberPickerView? = null

    private var numberpicker_day: NumberPickerView? = null

    private var numberpicker_hour: NumberPickerView? = null

    private var numberpicker_minute: NumberPickerView? = null

    /**
     * The content view must be set before initView, because initView looks up every view in this
     * layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_select_year_month_day_hour_minute)
        val window = window
        // Widens the window to full width, sizes it to its content and pins it to the bottom of
        // the screen.
        val lp = window!!.attributes
        lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        lp?.gravity = Gravity.BOTTOM
        window.attributes = lp
        initView()
    }

    private fun initView() {
        layout = findViewById(R.id.layout)
        numberpicker_year = findViewById(R.id.numberpicker_year)
        numberpicker_month = findViewById(R.id.numberpicker_month)
        numberpicker_day = findViewById(R.id.numberpicker_day)
        numberpicker_hour = findViewById(R.id.numberpicker_hour)
        numberpicker_minute = findViewById(R.id.numberpicker_minute)
        layout_year = findViewById(R.id.layout_year)
        layout_time = findViewById(R.id.layout_time)
        txt_year = findViewById(R.id.txt_year)
        txt_time = findViewById(R.id.txt_time)
        txt_confirm = findViewById(R.id.txt_confirm)
        txt_cancel = findViewById(R.id.txt_cancel)
        // Opens on the date tab, so the time group starts hidden.
        select(0)
        // One label per year from minYear to maxYear inclusive, e.g. 2000 to 2030 gives 31 labels.
        numberpicker_year?.displayedValues = Array(maxYear - minYear + 1) { index -> "${(index + minYear)}" }
        numberpicker_year?.minValue = minYear
        numberpicker_year?.maxValue = maxYear
        numberpicker_year?.value = year
        numberpicker_year?.setOnValueChangedListener { picker, oldVal, newVal ->
            year = newVal
            // The local day shadows the field, which is why the field is reached through the
            // qualified this.
            val day = dayDispose(newVal, month)
            numberpicker_day?.displayedValues = day
            numberpicker_day?.minValue = 1
            numberpicker_day?.maxValue = day.size - 1
            // Keeps the chosen day within the new month, e.g. day 31 with 32 labels stays, but a
            // switch to February in 2023 (29 labels, maximum 28) lowers it to 28.
            if (day.size - 1 < this@DialogWithSelectYearMonthDayHourMinute.day) {
                this@DialogWithSelectYearMonthDayHourMinute.day = day.size - 1
            }
            numberpicker_day?.value = this@DialogWithSelectYearMonthDayHourMinute.day
        }
        // Month labels are zero-padded, "01" to "12", while the picker values stay 1 to 12.
        numberpicker_month?.displayedValues = Array(12) { index -> String.format("%02d", (index + 1)) }
        numberpicker_month?.minValue = 1
        numberpicker_month?.maxValue = 12
        numberpicker_month?.value = month
        numberpicker_month?.setOnValueChangedListener { picker, oldVal, newVal ->
            month = newVal
            val day = dayDispose(year, newVal)
            numberpicker_day?.displayedValues = day
            numberpicker_day?.minValue = 1
            numberpicker_day?.maxValue = day.size - 1
            if (day.size - 1 < this@DialogWithSelectYearMonthDayHourMinute.day) {
                this@DialogWithSelectYearMonthDayHourMinute.day = day.size - 1
            }
            numberpicker_day?.value = this@DialogWithSelectYearMonthDayHourMinute.day
        }
        // Initial day range for the seeded year and month, before any picker has changed.
        val day = dayDispose(year, month)
        numberpicker_day?.displayedValues = day
        numberpicker_day?.minValue = 1
        numberpicker_day?.maxValue = day.size - 1
        numberpicker_day?.value = this@DialogWithSelectYearMonthDayHourMinute.day
        // Only the field is updated here; the picker itself keeps its own value for confirm.
        numberpicker_day?.setOnValueChangedListener { picker, oldVal, newVal ->
            this@DialogWithSelectYearMonthDayHourMinute.day = newVal
        }
        // Hour and minute get no change listener; their values are read only on confirm.
        numberpicker_hour?.displayedValues = Array(24) { index -> String.format("%02d", (index)) }
        numberpicker_hour?.minValue = 0
        numberpicker_hour?.maxValue = 23
        numberpicker_hour?.value = index_hour
        numberpicker_minute?.displayedValues = Array(60) { index -> String.format("%02d", (index)) }
        numberpicker_minute?.minValue = 0
        numberpicker_minute?.maxValue = 59
        numberpicker_minute?.value = index_minute
        txt_year?.setOnClickListener(this@DialogWithSelectYearMonthDayHourMinute)
        txt_time?.setOnClickListener(this@DialogWithSelectYearMonthDayHourMinute)
        txt_cancel?.setOnClickListener(this@DialogWithSelectYearMonthDayHourMinute)
        txt_confirm?.setOnClickListener(this@DialogWithSelectYearMonthDayHourMinute)
    }

    /**
     * Flag 0 highlights the date tab and shows its pickers; any other value switches to the time
     * group.
     */
    fun select(flag: Int) {
        if (flag == 0) {
            txt_year?.setTextColor(Tool_Utlis.getResColor(R.color.text_default_9))
            txt_time?.setTextColor(Tool_Utlis.getResColor(R.color.text_default_1))
            layout_year?.visibility = View.VISIBLE
            layout_time?.visibility = View.GONE
        } else {
            txt_year?.setTextColor(Tool_Utlis.getResColor(R.color.text_default_1))
            txt_time?.setTextColor(Tool_Utlis.getResColor(R.color.text_default_9))
            layout_year?.visibility = View.GONE
            layout_time?.visibility = View.VISIBLE
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.txt_cancel -> this.dismiss()
            R.id.txt_confirm -> {
                // Passes year, month, day, hour and minute straight from the pickers, with 0 for a
                // picker that was not found, and then dismisses.
                this@DialogWithSelectYearMonthDayHourMinute.listener.callBack(numberpicker_year?.value
                        ?: 0,
                        numberpicker_month?.value ?: 0, numberpicker_day?.value
                        ?: 0, numberpicker_hour?.value ?: 0, numberpicker_minute?.value
                        ?: 0)
                this.dismiss()
            }
            R.id.txt_year -> select(0)
            R.id.txt_time -> select(1)
        }
    }

    /**
     * Reads the title view from the content layout, so it is meant to run after onCreate has set
     * that layout.
     */
    fun setTitle(title: String) {
        findViewById<TextView>(R.id.txt_title).text = title
    }

    // Day labels for the month; holds one entry more than the month has days, so pickers use size - 1 as maximum.
    private fun dayDispose(year: Int, month: Int): Array<String> {
        val array: MutableList<String> = mutableListOf()
        // A month outside 1 to 12 matches no branch and yields an empty array.
        when (month) {
            1, 3, 5, 7, 8, 10, 12 ->
                for (i in 0..31) {
                    array.add("${i + 1}")
                }
            4, 6, 9, 11 ->
                for (i in 0..30) {
                    array.add("${i + 1}")
                }
            2 ->
                if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0)
                    for (i in 0..29) {
                        array.add("${i + 1}")
                    }
                else
                    for (i in 0..28) {
                        array.add("${i + 1}")
                    }
        }
        return array.toTypedArray()
    }
}
