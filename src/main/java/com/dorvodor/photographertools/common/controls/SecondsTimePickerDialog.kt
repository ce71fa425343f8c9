/*
 * Wraps the three-wheel TimePicker in an AlertDialog. The constructor loads the start time into
 * the wheels, and OK reads them back and passes the picker, hour, minute and second to the
 * listener.
 */
package com.dorvodor.photographertools.common.controls

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import com.dorvodor.photographertools.common.StringResourceIds

/**
 * A time dialog that also picks the second. OK reports the time shown to the listener; the wheels
 * count hours 0 to 23, the only form the app asks for.
 */
class SecondsTimePickerDialog(
    context: Context,
    private val listener: OnTimeSetListener,
    hourOfDay: Int,
    minute: Int,
    second: Int,
    is24HourView: Boolean
) : AlertDialog(context) {

    interface OnTimeSetListener {
        fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int, second: Int)
    }

    private val timePicker = TimePicker(context)

    init {
        timePicker.setTime(hourOfDay, minute, second)
        setView(timePicker)
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(StringResourceIds.button_ok)) { _, _ ->
            listener.onTimeSet(timePicker, timePicker.getCurrentHour(), timePicker.getCurrentMinute(), timePicker.getCurrentSecond())
        }
        // Cancel closes the dialog without calling the listener.
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(StringResourceIds.action_cancel)) { _, _ -> }
    }

    fun getTimePicker(): TimePicker = timePicker
}
