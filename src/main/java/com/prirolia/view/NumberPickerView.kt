package com.prirolia.view

import android.content.Context
import android.util.AttributeSet
import android.widget.NumberPicker

class NumberPickerView(context: Context, attrs: AttributeSet? = null) : NumberPicker(context, attrs) {
    /**
     * A shorter label list first lowers the maximum to fit it (the day picker going from a month of
     * 31 days to February), as NumberPicker reads the label at the current value.
     */
    override fun setDisplayedValues(displayedValues: Array<String>?) {
        if (displayedValues != null && maxValue - minValue >= displayedValues.size) {
            maxValue = minValue + displayedValues.size - 1
        }
        super.setDisplayedValues(displayedValues)
    }
}
