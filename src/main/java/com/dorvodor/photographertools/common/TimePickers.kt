/*
 * Shows a time picker and reports the chosen time to a callback as an array of [hour, minute,
 * second]. Without the second picker, the platform TimePickerDialog is used in 24-hour mode and
 * the second is always 0. With it, SecondsTimePickerDialog supplies all three values. An optional
 * neutral button first sends the picker's current values through the same listener and then runs
 * the timeSet action.
 */
package com.dorvodor.photographertools.common

import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.widget.TimePicker
import com.dorvodor.photographertools.common.controls.SecondsTimePickerDialog

object TimePickers {
    /**
     * Adapts the seconds dialog's listener interface to the plain lambda callback, packing the
     * three values into one array.
     */
    class TimeSetAdapter(
        private val onTime: (Array<Int>) -> Unit
    ) : SecondsTimePickerDialog.OnTimeSetListener {
        override fun onTimeSet(
            view: com.dorvodor.photographertools.common.controls.TimePicker?,
            selectedHour: Int,
            selectedMinute: Int,
            selectedSecond: Int
        ) {
            onTime.invoke(arrayOf(selectedHour, selectedMinute, selectedSecond))
        }
    }

    /**
     * The platform dialog has no seconds, so 0 is sent in their place.
     */
    private fun forwardTime(callback: (Array<Int>) -> Unit, view: TimePicker?, selectedHour: Int, selectedMinute: Int) {
        callback.invoke(arrayOf(selectedHour, selectedMinute, 0))
    }

    /**
     * Reads the current hour and minute from the dialog's saved-state bundle under the keys "hour"
     * and "minute". They go through the same listener, so the callback receives [hour, minute, 0]
     * before timeSet runs. The view argument is passed as null.
     */
    private fun onLegacyTimeSet(
        dialog: TimePickerDialog,
        adapter: TimePickerDialog.OnTimeSetListener,
        timeSet: () -> Unit,
        pickerDialog: DialogInterface,
        whichButton: Int
    ) {
        val bundle = dialog.onSaveInstanceState()
        adapter.onTimeSet(null, bundle.getInt("hour"), bundle.getInt("minute"))
        timeSet()
    }

    /**
     * Reads the current values straight from the dialog's picker, then runs onTimeSet after the
     * callback has received them.
     */
    private fun onPickerTimeSet(
        dialog: SecondsTimePickerDialog,
        adapter: TimeSetAdapter,
        onTimeSet: () -> Unit,
        pickerDialog: DialogInterface,
        whichButton: Int
    ) {
        val picker = dialog.getTimePicker()
        adapter.onTimeSet(
            null,
            picker.getCurrentHour(),
            picker.getCurrentMinute(),
            picker.getCurrentSecond()
        )
        onTimeSet()
    }

    /**
     * The neutral button is added only when both timeSetTitle and timeSet are non-null, and the
     * title is set only when it is non-null. second is used only when hasSecondPicker is true.
     */
    fun showTimePicker(
        ctx: Context,
        title: String?,
        hourOfDay: Int,
        minute: Int,
        second: Int,
        callback: (Array<Int>) -> Unit,
        timeSetTitle: String?,
        timeSet: (() -> Unit)?,
        hasSecondPicker: Boolean = false
    ) {
        if (!hasSecondPicker) {
            val onTimeSetListener = TimePickerDialog.OnTimeSetListener { view: TimePicker?, selectedHour: Int, selectedMinute: Int -> forwardTime(callback, view, selectedHour, selectedMinute) }
            val picker = TimePickerDialog(ctx, onTimeSetListener, hourOfDay, minute, true)
            if (title != null) {
                picker.setTitle(title)
            }

            if (timeSetTitle != null && timeSet != null) {
                picker.setButton(
                    DialogInterface.BUTTON_NEUTRAL, timeSetTitle
                ) { pickerDialog, whichButton -> onLegacyTimeSet(picker, onTimeSetListener, timeSet, pickerDialog, whichButton) }
            }
            picker.show()
        } else {
            val onTimeSetListener = TimeSetAdapter(callback)
            val picker = SecondsTimePickerDialog(ctx, onTimeSetListener, hourOfDay, minute, second, true)
            if (title != null) {
                picker.setTitle(title)
            }

            if (timeSetTitle != null && timeSet != null) {
                picker.setButton(
                    DialogInterface.BUTTON_NEUTRAL, timeSetTitle
                ) { pickerDialog, whichButton -> onPickerTimeSet(picker, onTimeSetListener, timeSet, pickerDialog, whichButton) }
            }
            picker.show()
        }
    }
}
