/*
 * Lays out three NumberPicker wheels side by side for hour, minute and second, each starting at 0
 * and showing two digits. setTime fills the wheels and the getters read their current values.
 */
package com.dorvodor.photographertools.common.controls

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.NumberPicker

/** A time picker with hour, minute and second wheels; the platform's picker has no seconds. */
class TimePicker(context: Context) : LinearLayout(context) {
    /**
     * Hours run 0 to 23; minutes and seconds run 0 to 59.
     */
    private val hourPicker = wheel(context, 23)
    private val minutePicker = wheel(context, 59)
    private val secondPicker = wheel(context, 59)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        addView(hourPicker)
        addView(minutePicker)
        addView(secondPicker)
    }

    private fun wheel(context: Context, max: Int): NumberPicker = NumberPicker(context).apply {
        minValue = 0
        maxValue = max
        // Pads to two digits, so 5 shows as "05".
        setFormatter { value -> String.format("%02d", value) }
    }

    fun setTime(hourOfDay: Int, minute: Int, second: Int) {
        hourPicker.value = hourOfDay
        minutePicker.value = minute
        secondPicker.value = second
    }

    fun getCurrentHour(): Int = hourPicker.value

    fun getCurrentMinute(): Int = minutePicker.value

    fun getCurrentSecond(): Int = secondPicker.value
}
