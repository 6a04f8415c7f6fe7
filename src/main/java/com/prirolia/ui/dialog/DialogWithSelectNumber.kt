/*
 * Shows the number picker part of the common layout, set up entirely in the constructor, and
 * passes only the picked index to commit.
 */
package com.prirolia.ui.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.prirolia.interfaces.SimpleOnCallBackListener
import com.prirolia.view.NumberPickerView
import com.zhizun.smart.R

/**
 * Picks one of displayedValues, opened on index value; confirm calls commit back with the picked
 * index.
 */
class DialogWithSelectNumber(
    context: Context, title: String, displayedValues: Array<String>, min: Int, max: Int, value: Int, unit: String,
    private val commit: SimpleOnCallBackListener
) : DialogWithTip(context) {
    private val picker: NumberPickerView = findViewById(R.id.numberpicker)

    init {
        setTitle(title)
        findViewById<View>(R.id.layout_picker).visibility = View.VISIBLE
        picker.displayedValues = displayedValues
        picker.minValue = min
        picker.maxValue = max
        // value is a picker value between min and max, not a label.
        picker.value = value
        findViewById<TextView>(R.id.txt_unit).text = unit
    }

    fun setSubTitle(subTitle: String) = setMessage(subTitle)

    override fun onButton(position: Int) {
        // Either button closes the dialog, and cancel (0) sends nothing.
        dismiss()
        // Example: with min 0 and labels ["1h","2h"], picking "2h" sends 1.
        if (position == 1) commit.callBack(picker.value)
    }
}
